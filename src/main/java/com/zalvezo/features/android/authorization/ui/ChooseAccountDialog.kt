/*
 * Shows a dialog that lists stored accounts and lets the user switch to one or remove one.
 * onCreateDialog builds a ChooseAccountDialogCommon from this fragment and its activity, and feeds
 * its allUsers into an ItemArrayAdapter. Row clicks come back through ItemCallback to
 * onChangeAccount or onDeleteAccount. Removal asks for confirmation before calling logout.
 * onRequestSuccess refreshes the list and informs the parent login view, and onRequestError shows
 * a snackbar. Both lateinit fields are set in onCreateDialog, so updateUsers and the row callbacks
 * need that to have run first.
 */
package com.zalvezo.features.android.authorization.ui

import android.os.Bundle
import android.app.Dialog
import androidx.lifecycle.lifecycleScope
import com.zalvezo.features.android.authorization.AuthorizationFragmentCallback
import com.zalvezo.features.common.authorization.ContractInterface
import com.zalvezo.features.common.authorization.MR
import com.zalvezo.features.common.authorization.User
import com.zalvezo.features.common.authorization.viewcommon.ChooseAccountDialogCommon
import com.beldano.android.ui.dialogs.CommonDialogFragment
import com.beldano.commonsrc.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope

class ChooseAccountDialog : CommonDialogFragment(), ItemCallback, ContractInterface.ChooseAccountDialog {

    private lateinit var chooseAccountDialogCommon: ContractInterface.ChooseAccountDialogCommon
    private lateinit var adapter: ItemArrayAdapter

    /**
     * lifecycleScope cancels its coroutines when the fragment's lifecycle is destroyed.
     */
    override val coroutineScope: CoroutineScope
        get() = lifecycleScope

    override fun onRequestSuccess() {
        // This refreshes the list first, and updateUsers closes this dialog if no account remains.
        // The cast below requires the parent fragment to implement LoginView.
        updateUsers()
        // notify the parent login screen that an account was removed
        (parentFragment as ContractInterface.LoginView).onDeleteAccount()
    }

    override fun onRequestError(exception: String) {
        // The error text is shown as it is, and only if the parent fragment still has a view.
        parentFragment?.view?.also { Snackbar.make(it, exception, Snackbar.LENGTH_LONG).show() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUseCallback(false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        chooseAccountDialogCommon = ChooseAccountDialogCommon(this, activity, this)

        // init the adapter for users
        val appContext = requireContext()
        val items = chooseAccountDialogCommon.allUsers

        // The host activity must implement AuthorizationFragmentCallback, which the adapter uses
        // to load avatars.
        val callback = getActivity() as AuthorizationFragmentCallback

        adapter = ItemArrayAdapter(appContext, android.R.layout.simple_list_item_1, items, callback, this)
        // The list listener looks up the tapped user by its position in allUsers and switches to
        // that account.
        val alertDialog = MaterialAlertDialogBuilder(requireContext())
            .setTitle(MR.strings.account_login_choose_account.resourceId)
            .setAdapter(adapter) { dialog, position -> // switch to the selected account
                onChangeAccount(chooseAccountDialogCommon.allUsers[position])
                dialog.dismiss() // close current dialog
            }
            .create()
        return alertDialog
    }

    private fun updateUsers() {
        // The list is rebuilt from allUsers. When the list is empty, the dialog closes instead of
        // showing no rows.
        adapter.clear()
        val allUsers = chooseAccountDialogCommon.allUsers
        if (allUsers.isNotEmpty()) {
            adapter.addAll(allUsers)
            adapter.notifyDataSetChanged()
        } else {
            dismiss()
        }
    }

    override fun onChangeAccount(item: User) {
        // After switching the active account, the host activity is finished and this dialog
        // closes.
        chooseAccountDialogCommon.chooseAccount(item.id)
        activity?.finish()
        dismiss()
    }

    override fun onDeleteAccount(item: User) {
        // Temporary accounts get a different warning message in the confirmation dialog.
        val isTemporaryAccount = chooseAccountDialogCommon.isTemporaryAccount(item.id)
        // Nothing is shown once the fragment has no context. Cancel does nothing, and Remove calls
        // logout for this user's id.
        context?.also { context ->
            MaterialAlertDialogBuilder(context)
                .setTitle(
                    String.format(
                        context.getString(MR.strings.dialog_user_delete_title.resourceId),
                        item.login
                    )
                )
                .setMessage(
                    context.getString(if (isTemporaryAccount) MR.strings.dialog_user_delete_network_hint.resourceId else MR.strings.dialog_user_delete_hint.resourceId)
                )
                .setNegativeButton(context.getString(R.string.button_cancel), null)
                .setPositiveButton(context.getString(R.string.button_remove)) { _, _ ->
                    chooseAccountDialogCommon.logout(item.id)
                }
                .show()
        }
    }

    companion object
}
