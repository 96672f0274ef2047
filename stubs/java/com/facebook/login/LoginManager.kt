/*
 * Stand-in for the Facebook login SDK (com.facebook.login; Facebook's login service can't be reached
 * here). Instead of Facebook's login screen it asks, in a dialog, whether to continue as the local test
 * user; "Continue" gives a LoginResult whose token is "test-facebook:<id>" (accepted by the game-server
 * stand-in), "Cancel" calls onCancel.
 */
package com.facebook.login

import android.app.AlertDialog
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.CallbackManagerImpl
import com.facebook.FacebookCallback
import com.facebook.TestUser

class LoginResult(val accessToken: AccessToken, val recentlyGrantedPermissions: Set<String>)

class LoginManager private constructor() {
    var currentAccessToken: AccessToken? = null
        private set

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        (callbackManager as CallbackManagerImpl).callback = callback
    }

    @Suppress("UNCHECKED_CAST")
    fun logInWithReadPermissions(fragment: Fragment, callbackManager: CallbackManager, permissions: Collection<String>) {
        val callback = (callbackManager as CallbackManagerImpl).callback as FacebookCallback<LoginResult>?
        AlertDialog.Builder(fragment.requireContext())
            .setTitle("Facebook")
            .setMessage("Continue as ${TestUser.NAME}?")
            .setPositiveButton("Continue") { _, _ ->
                val granted = permissions.toSet() + "public_profile"
                val token = AccessToken("test-facebook:${TestUser.ID}", TestUser.ID, granted)
                currentAccessToken = token
                callback?.onSuccess(LoginResult(token, granted))
            }
            .setNegativeButton("Cancel") { _, _ -> callback?.onCancel() }
            .setOnCancelListener { callback?.onCancel() }
            .show()
    }

    fun logOut() {
        currentAccessToken = null
    }

    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
