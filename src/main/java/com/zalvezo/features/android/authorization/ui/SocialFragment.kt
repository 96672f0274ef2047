package com.zalvezo.features.android.authorization.ui

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.core.os.bundleOf
import androidx.credentials.Credential
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPasswordOption
import androidx.credentials.exceptions.GetCredentialException
import androidx.lifecycle.lifecycleScope
import com.beldano.android.ui.FragmentEx
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Base class for any fragment that has social sign-in buttons */
abstract class SocialFragment : FragmentEx() {
    private lateinit var credentialManager: CredentialManager
    private lateinit var facebookCallbackManager: CallbackManager

    /** Specifies whether email permission for the Facebook user must be requested or not */
    open val requestEmail: Boolean = false

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // prepare Facebook callback manager
        facebookCallbackManager = CallbackManager.Factory.create()
        // Registered in onCreate so the callback is in place before the login result is delivered
        // through facebookCallbackManager.
        LoginManager.getInstance().registerCallback(
            facebookCallbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) = completeFacebookSignIn(result)

                override fun onCancel() {
                    onSignInFailed()
                }

                override fun onError(error: FacebookException) {
                    onSignInFailed()
                    showMessage(error.message.orEmpty())
                }
            }
        )

        // prepare Google Credential manager
        credentialManager = CredentialManager.create(requireActivity())
    }

    /**
     * Implement this method if you need to do something on the response of the Credential manager
     */
    protected abstract fun onCredentialManagerGoogleSignIn(credential: Credential)

    /** Sign in with the Credential manager that suggests both password and Google sign-in options */
    protected fun signInWithCredentialManager() {
        // All device accounts are offered, not just previously authorized ones, and the user must
        // pick one. A missing manifest client id throws IllegalStateException.
        val getGoogleIdOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId(
                requireActivity().let { context ->
                    // server client id is read from the application manifest meta-data
                    context.packageManager
                        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
                        .getString("com.zalvezo.features.android.authorization.GOOGLE_SIGN_IN_ID_TOKEN")
                } ?: throw IllegalStateException()
            ).setAutoSelectEnabled(false)
            .build()
        // Empty sets place no restriction on user ids or providers; auto-select is off.
        val getPasswordOption = GetPasswordOption(emptySet(), false, emptySet())
        val getCredRequest = GetCredentialRequest.Builder()
            .addCredentialOption(getGoogleIdOption)
            .addCredentialOption(getPasswordOption)
            .build()
        // lifecycleScope cancels the pending request if the fragment is destroyed.
        lifecycleScope.launch {
            try {
                val result = credentialManager.getCredential(
                    request = getCredRequest,
                    context = requireContext(),
                )
                // Despite the callback name, this credential may be a saved password or a Google
                // ID token, so implementations must check its type.
                onCredentialManagerGoogleSignIn(result.credential)
            } catch (e: GetCredentialException) {
                // Failures here, including the user dismissing the prompt, are only printed;
                // onSignInFailed is not called.
                println(e.message)
            }
        }
    }

    /** Social login with the Credential manager - Google account prompt */
    protected fun signInWithGoogle() {
        val googleSignInOption = GetSignInWithGoogleOption.Builder(
            requireActivity().let { context ->
                // server client id is read from the application manifest meta-data
                context.packageManager
                    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
                    .getString("com.zalvezo.features.android.authorization.GOOGLE_SIGN_IN_ID_TOKEN")
            } ?: throw IllegalStateException()
        ).build()
        val getCredentialRequest = GetCredentialRequest.Builder()
            .addCredentialOption(googleSignInOption)
            .build()
        lifecycleScope.launch {
            try {
                val result = credentialManager.getCredential(
                    request = getCredentialRequest,
                    context = requireContext(),
                )
                onCredentialManagerGoogleSignIn(result.credential)
            } catch (e: GetCredentialException) {
                // A user cancelling the prompt also ends up here.
                onSignInFailed()
                showMessage(e.message.orEmpty())
            }
        }
    }

    /** Implement this method if you need to do something on the response of Facebook sign-in */
    protected abstract fun onFacebookSignIn(token: String, json: JSONObject)

    /** Sign in with Facebook SDK */
    protected fun signInWithFacebook() {
        // Only one permission is requested: "email" when requestEmail is set, otherwise
        // "public_profile".
        LoginManager.getInstance().logInWithReadPermissions(
            fragment = this,
            callbackManager = facebookCallbackManager,
            permissions = listOf(if (requestEmail) "email" else "public_profile")
        )
    }

    /** Complete login with Facebook SDK */
    private fun completeFacebookSignIn(result: LoginResult) {
        // prepare and make request to obtain Facebook user data
        GraphRequest.newMeRequest(result.accessToken) { json, _ ->
            json?.let {
                onFacebookSignIn(result.accessToken.token, json)
            } ?: onSignInFailed()
            // Logging out clears the Facebook SDK session, so the next attempt starts from a fresh
            // login; the token was already handed to onFacebookSignIn above.
            LoginManager.getInstance().logOut()
        }.run {
            // The Graph API returns only the default fields unless they are listed; email comes
            // back only if that permission was granted.
            parameters = bundleOf("fields" to "id,name,email")
            executeAsync()
        }
    }

    /** Handles failed sign in attempt */
    protected abstract fun onSignInFailed()

    companion object
}
