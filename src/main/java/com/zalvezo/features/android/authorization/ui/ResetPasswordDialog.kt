/*
 * Dialog that takes an email and passes it to a shared PasswordResetDialogCommon, which is given
 * this dialog and reports back through onRequestSuccess or onRequestError. On success the form is
 * replaced by a confirmation text; on error the message appears on the email field and the form
 * stays open for another try.
 */
package com.zalvezo.features.android.authorization.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.zalvezo.features.android.authorization.databinding.DialogResetPasswordBinding
import com.zalvezo.features.common.authorization.ContractInterface
import com.zalvezo.features.common.authorization.viewcommon.PasswordResetDialogCommon
import com.beldano.android.ui.dialogs.CommonDialogFragment
import kotlinx.coroutines.CoroutineScope

class ResetPasswordDialog : CommonDialogFragment(), ContractInterface.PasswordResetDialog {

    private lateinit var passwordResetDialogCommon: ContractInterface.PasswordResetDialogCommon
    private lateinit var binding: DialogResetPasswordBinding

    /**
     * Work launched in this scope is tied to the dialog's lifecycle and is cancelled when the
     * dialog is destroyed.
     */
    override val coroutineScope: CoroutineScope
        get() = lifecycleScope

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useCallback = false
    }


    override fun onCreateLayout(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        binding = DialogResetPasswordBinding.inflate(inflater, null, false)
        // Created during layout inflation, so the helper exists before either button can be
        // clicked.
        passwordResetDialogCommon = PasswordResetDialogCommon(this, requireActivity(), this)

        binding.dialogUserRecoverButton.setOnClickListener {
            // The email text is passed without trimming.
            passwordResetDialogCommon.resetPassword(binding.dialogUserRecoveryEmail.text.toString())
        }
        binding.dialogUserCancelButton.setOnClickListener { dismiss() }
        return binding.root
    }


    override fun onRequestSuccess(message: String) {
        binding.dialogUserRecoverySuccess.visibility = View.VISIBLE
        // Hiding the button and the email field prevents a second request, while the cancel button
        // stays available to close the dialog.
        binding.dialogUserRecoverButton.visibility = View.GONE
        binding.dialogUserRecoveryEmailLayout.visibility = View.GONE
    }


    override fun onRequestError(exception: String) {
        binding.dialogUserRecoveryEmailLayout.error = exception
        // The message is not cleared on a later attempt: a later error replaces it, and success
        // hides the whole field.
        binding.dialogUserRecoveryEmailLayout.isErrorEnabled = true
    }

    companion object
}
