/*
 * Stand-in for the Facebook SDK core (com.facebook; Facebook's login service can't be reached here).
 * Together with com.facebook.login.LoginManager it signs in one local test user, whose access token is
 * "test-facebook:<id>": the game-server stand-in accepts that token for that id. Only the members the
 * app calls are here.
 */
package com.facebook

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

/** The local test user that the stand-in signs in. */
internal object TestUser {
    const val ID = "1000001"
    const val NAME = "Test Player"
    const val EMAIL = "test.player@example.com"
}

class AccessToken(val token: String, val userId: String, val permissions: Set<String>)

class FacebookException(message: String?) : RuntimeException(message)

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

/** Routes a login result to the callback registered for it (see LoginManager.registerCallback). */
interface CallbackManager {
    object Factory {
        fun create(): CallbackManager = CallbackManagerImpl()
    }
}

internal class CallbackManagerImpl : CallbackManager {
    var callback: FacebookCallback<*>? = null
}

class GraphResponse(val jsonObject: JSONObject?, val error: FacebookException?)

/** A Graph API "me" request answered from the token's user; only the fields asked for are given. */
class GraphRequest private constructor(private val accessToken: AccessToken?, private val callback: GraphJSONObjectCallback) {
    var parameters: Bundle = Bundle()

    fun interface GraphJSONObjectCallback {
        fun onCompleted(obj: JSONObject?, response: GraphResponse?)
    }

    fun executeAsync() {
        val token = accessToken
        val response = if (token == null || token.token != "test-facebook:${token.userId}" || token.userId != TestUser.ID) {
            GraphResponse(null, FacebookException("Invalid OAuth access token"))
        } else {
            val fields = (parameters.getString("fields") ?: "id,name").split(',').map { it.trim() }
            val user = JSONObject()
            if ("id" in fields) user.put("id", TestUser.ID)
            if ("name" in fields) user.put("name", TestUser.NAME)
            if ("email" in fields && "email" in token.permissions) user.put("email", TestUser.EMAIL)
            GraphResponse(user, null)
        }
        Handler(Looper.getMainLooper()).post { callback.onCompleted(response.jsonObject, response) }
    }

    companion object {
        fun newMeRequest(accessToken: AccessToken?, callback: GraphJSONObjectCallback) = GraphRequest(accessToken, callback)
    }
}
