/*
 * Shows a dialog with the active account in a header row and every other stored account in a list,
 * with actions to switch, add or delete. The presenter comes from the parent fragment, so the
 * dialog must be shown as a child of an AccountController. Rows report taps through ItemCallback.
 * Switching and adding go to the presenter and then dismiss the dialog. Deleting asks for
 * confirmation, removes the user through the account manager and resubmits the list, which is
 * rebuilt from getAllUsers.
 */
package com.zalvezo.android.play.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.DialogChangeUserBinding
import com.zalvezo.android.play.setAvatarImage
import com.zalvezo.network.CommonUtils
import com.zalvezo.network.database.accountmanager.AccountManagerProvider
import com.zalvezo.sharedlogic.ContractInterface
import com.zalvezo.sharedlogic.formatLogin
import com.beldano.android.ui.dialogs.CommonDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalvezo.features.common.authorization.R as AuthorizationR
import com.beldano.commonsrc.R as CommonR

class ChangeUserDialog : CommonDialogFragment(), ItemCallback {
    /**
     * AccountManager class for work with user accounts in the database.
     */
    private val accountManager = AccountManagerProvider.accountManager

    /**
     * Presenter that adds and switches accounts.
     */
    private lateinit var presenter: ContractInterface.AccountPresenter

    /**
     * Parent adapter for an accounts list view items.
     */
    private lateinit var adapter: AccountAdapter
    private lateinit var dialogBinding: DialogChangeUserBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useCallback = false
    }

    override fun onCreateLayout(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        dialogBinding = DialogChangeUserBinding.inflate(inflater, null, false)
        // Requires a parent fragment that implements AccountController; otherwise the cast throws.
        presenter = (parentFragment as ContractInterface.AccountController).presenter
        // A temporary account shows only its first 8 login characters, which requires that login
        // to be at least 8 characters long.
        val login = if (accountManager.isActiveUserTemporaryAccount) accountManager.activeUserLogin.subSequence(0, 8) else accountManager.activeUserLogin
        dialogBinding.currentAccount.userName.text = login
        dialogBinding.currentAccount.userAvatar.setAvatarImage(CommonUtils.toUrlString(accountManager.activeUserProfileInfo?.avatar))
        // Tapping the current account only closes the dialog, since it is already active.
        dialogBinding.currentAccount.userAccount.setOnClickListener { dismiss() }
        dialogBinding.currentAccount.userAction.setIconResource(R.drawable.ic_edit)

        adapter = AccountAdapter(this)
        dialogBinding.accountsList.adapter = adapter
        // The active account sits in the header, so it is left out of this list.
        adapter.submitList(getUsersWithoutActive())
        dialogBinding.addAccount.setOnClickListener {
            presenter.addAccount()
            dismiss()
        }

        return dialogBinding.root
    }

    private fun getUsersWithoutActive(): List<User> {
        val users = getAllUsers().toMutableList()
        // The loop walks a copy, so removing from users cannot throw
        // ConcurrentModificationException. Every entry whose id matches is removed, including
        // duplicates.
        for (u in users.toList()) if (u.id == accountManager.activeUserId) users.remove(u)
        return users
    }

    private fun updateUsers() {
        adapter.submitList(getUsersWithoutActive())
    }

    override fun onChangeAccount(item: User) {
        presenter.changeAccount(item.id)
        dismiss()
    }

    override fun onDeleteAccount(item: User) {
        val tempAccount = accountManager.isTemporaryAccount(item.id) // read before the account is deleted
        // If the fragment is no longer attached, no confirmation dialog is shown.
        val activity = context ?: return
        MaterialAlertDialogBuilder(activity)
            .setTitle(String.format(getString(AuthorizationR.string.dialog_user_delete_title), item.login))
            .setMessage(getString(if (tempAccount) AuthorizationR.string.dialog_user_delete_network_hint else AuthorizationR.string.dialog_user_delete_hint))
            .setNegativeButton(getString(CommonR.string.button_cancel), null)
            .setPositiveButton(getString(CommonR.string.button_remove)) { _, _ ->
                accountManager.deleteUser(item.id)
                // The list is rebuilt from the account manager, so the deleted row disappears and
                // the active account stays excluded.
                updateUsers()
            }
            .show()
    }

    companion object {
    }
}

/**
 * Each stored login is mapped to a User. A null login becomes an empty string rather than dropping
 * the entry, and the avatar path is looked up separately for each id.
 */
fun getAllUsers(): List<User> {
    val accountManager = AccountManagerProvider.accountManager
    return accountManager.getAllLogins().map { logins ->
        User(
            logins.user_id,
            logins.login?.formatLogin() ?: "",
            accountManager.getAvatarPath(logins.user_id)
        )
    }
}
