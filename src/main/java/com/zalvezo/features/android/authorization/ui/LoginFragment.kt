/*
 * Login screen built on a social sign-in base fragment. The screen offers username and password
 * login, registration, temporary registration, account choice, password reset, Google, Facebook
 * and the privacy policy. initViews reads the presenter straight away. It sets button labels and
 * visibility from the presenter's launch-mode queries, then may start a Credential Manager
 * sign-in. Credentials that come back through the base-class callbacks are turned into
 * presenter.onUsualLogin or presenter.onSocialLogin calls. The presenter must therefore be
 * assigned before onCreateView runs.
 */
package com.zalvezo.features.android.authorization.ui

import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.credentials.Credential
import androidx.credentials.CustomCredential
import androidx.credentials.PasswordCredential
import androidx.fragment.app.DialogFragment
import com.zalvezo.features.android.authorization.R.raw
import com.zalvezo.features.android.authorization.databinding.FragmentLoginBinding
import com.zalvezo.features.common.authorization.ContractInterface
import com.zalvezo.features.common.authorization.MR
import com.zalvezo.features.common.authorization.SocialNetworkProvider
import com.beldano.android.ui.dialogs.PrivacyPolicyDialog
import com.beldano.android.utils.AndroidUtils
import com.beldano.commonsrc.R
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import org.json.JSONObject

class LoginFragment : SocialFragment(), ContractInterface.LoginView {

    override val layoutResource = -1

    private lateinit var binding: FragmentLoginBinding
    /**
     * Set from outside; reading it before assignment throws UninitializedPropertyAccessException,
     * and onCreateView reads it at once.
     */
    lateinit var presenter: ContractInterface.AuthViewCommon
    private lateinit var fieldLogin: EditText
    private lateinit var fieldPassword: EditText

    /**
     * Should we request email at all
     */
    override val requestEmail: Boolean
        get() = presenter.socialData != null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLoginBinding.inflate(inflater, container, false)
        // Runs on every view creation, so the mode-based setup and the automatic Credential
        // Manager sign-in repeat each time the view is rebuilt.
        initViews()
        return binding.root
    }

    /**
     * Setup layout and event listeners
     */
    private fun initViews() = binding.apply {
        fieldLogin = loginName
        loginPassword.apply {
            imeOptions = EditorInfo.IME_ACTION_DONE
            // The keyboard Done action submits exactly like the login button and returns true to
            // consume the event; other actions fall through with false.
            setOnEditorActionListener { view, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AndroidUtils.hideKeyboard(view)
                    presenter.onUsualLogin(fieldLogin.text.toString(), fieldPassword.text.toString())
                    true
                } else {
                    false
                }
            }
        }.also { fieldPassword = it }

        loginButtonLogin.apply {
            setOnClickListener { view ->
                AndroidUtils.hideKeyboard(view)
                presenter.onUsualLogin(fieldLogin.text.toString(), fieldPassword.text.toString())
            }
            // If any user is already logged in, the label is "add", even in link mode. The link
            // label appears only when there are no users and the screen was launched to link.
            // Otherwise it reads "sign in".
            setText(
                if (!presenter.isNoLoggedInUsers()) {
                    R.string.button_add
                } else if (presenter.isLaunchedToLink()) {
                    MR.strings.account_login_link.resourceId
                } else {
                    R.string.button_sign_in
                }
            )
        }
        loginButtonRegister.apply {
            setOnClickListener { presenter.registerSocial() }
            // Register uses INVISIBLE, keeping its space in the layout, while the other
            // mode-dependent controls use GONE.
            visibility = if (!presenter.isLaunchedForCookie()) View.VISIBLE else View.INVISIBLE
        }
        loginNoRegistration.apply {
            setOnClickListener { presenter.tempRegister() }
            visibility = if (!presenter.isLaunchedToLink() && !presenter.isLaunchedForCookie()) View.VISIBLE else View.GONE
        }
        loginChooseAccount.apply {
            setOnClickListener { ChooseAccountDialog().show(childFragmentManager, "ChooseAccountDialog") }
            // Account choice appears only outside link and cookie modes and only when at least one
            // user is logged in.
            visibility = if (!presenter.isLaunchedToLink() && !presenter.isLaunchedForCookie() && !presenter.isNoLoggedInUsers()) View.VISIBLE else View.GONE
        }
        loginForgotPassword.apply {
            setOnClickListener { ResetPasswordDialog().show(parentFragmentManager, "ResetPasswordDialog") }
            visibility = if (!presenter.isLaunchedToLink() && !presenter.isLaunchedForCookie()) View.VISIBLE else View.GONE
        }
        loginButtonGoogle.apply {
            setOnClickListener { signInWithGoogle() }
        }
        loginButtonFacebook.apply {
            setOnClickListener { signInWithFacebook() }
        }
        loginPrivacy.setOnClickListener {
            showDialogEx("privacy_policy")
        }

        // In cookie mode the login is fixed to the active user, and only the controls of that
        // user's provider stay enabled. For example, a Facebook user gets a disabled password
        // field, login button and Google button. Credential Manager starts automatically only for
        // a Google user here, but always in the other modes.
        if (presenter.isLaunchedForCookie()) {
            val activeUserProvider = presenter.getActiveUserProvider()
            fieldLogin.setText(presenter.getActiveUserLogin())
            fieldLogin.isEnabled = false
            fieldPassword.isEnabled = activeUserProvider == SocialNetworkProvider.None
            loginButtonLogin.isEnabled = activeUserProvider == SocialNetworkProvider.None
            loginButtonGoogle.isEnabled = activeUserProvider == SocialNetworkProvider.Google
            loginButtonFacebook.isEnabled = activeUserProvider == SocialNetworkProvider.Facebook

            if (activeUserProvider == SocialNetworkProvider.Google) {
                signInWithCredentialManager()
            }
        } else {
            signInWithCredentialManager()
        }
    }

    override fun onCredentialManagerGoogleSignIn(credential: Credential) {
        if (credential is PasswordCredential) {
            presenter.onUsualLogin(credential.id, credential.password)
        } else if (credential is CustomCredential && credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
            // The user id is the "sub" field of the token's payload part
            val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
            // A JWT has the form header.payload.signature, so index 1 is the payload. It is
            // decoded as URL-safe Base64 into UTF-8 JSON.
            val payload = String(
                Base64.decode(googleIdTokenCredential.idToken.split(".")[1], Base64.URL_SAFE),
                Charsets.UTF_8
            )
            // optString yields an empty string when "sub" is absent, so the presenter may receive
            // an empty id.
            val id = JSONObject(payload).optString("sub")
            val email = googleIdTokenCredential.id
            // A missing display name is sent as an empty string. The token is passed along in its
            // raw encoded form.
            presenter.onSocialLogin(SocialNetworkProvider.Google, id, googleIdTokenCredential.idToken, googleIdTokenCredential.displayName ?: "", email)
        }
    }

    override fun onFacebookSignIn(token: String, jsonObject: JSONObject) {
        // Absent fields become empty strings and are passed to the presenter unchanged.
        val id = jsonObject.optString("id", "")
        val name = jsonObject.optString("name", "")
        val email = jsonObject.optString("email", "")
        presenter.onSocialLogin(SocialNetworkProvider.Facebook, id, token, name, email)
    }

    override fun onSignInFailed() {
        presenter.onSignInFailed()
    }

    override fun onDeleteAccount() {
        binding.loginChooseAccount.apply {
            // After an account deletion only the logged-in-users check is redone; the link and
            // cookie mode conditions applied in initViews are not rechecked here.
            visibility = if (!presenter.isNoLoggedInUsers()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun onCreateDialogEx(id: String, arguments: Bundle?): DialogFragment? {
        // "privacy_policy" must match the id passed to showDialogEx by the privacy link; any other
        // id goes to the base class.
        return when (id) {
            "privacy_policy" -> PrivacyPolicyDialog.newInstance(raw.privacy_policy)
            else -> super.onCreateDialogEx(id, arguments)
        }
    }

    companion object
}
