/*
 * Stand-in for the Google sign-in credential provider (androidx.credentials:credentials-play-services-auth,
 * which needs Google Play services). androidx.credentials finds it through the manifest meta-data
 * "androidx.credentials.CREDENTIAL_PROVIDER_KEY" of the service CredentialProviderMetadataHolder.
 * For a Google ID option it asks, in a dialog, whether to continue as the local test user and answers
 * with a GoogleIdTokenCredential whose unsigned ID token is "<header>.<payload>.test-google" (payload:
 * iss "test-google", sub, email, name, aud = the server client id), which the game-server stand-in
 * checks. It stores no passwords and creates no credentials.
 */
package androidx.credentials.playservices

import android.app.AlertDialog
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.CancellationSignal
import android.util.Base64
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import org.json.JSONObject
import java.util.concurrent.Executor

class CredentialProviderPlayServicesImpl(private val context: Context) : CredentialProvider {

    override fun isAvailableOnDevice() = true

    override fun onGetCredential(
        context: Context, request: GetCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
    ) {
        val clientId = request.credentialOptions.firstNotNullOfOrNull {
            when (it) {
                is GetGoogleIdOption -> it.serverClientId
                is GetSignInWithGoogleOption -> it.serverClientId
                else -> null
            }
        }
        if (clientId == null) {
            executor.execute { callback.onError(NoCredentialException("no stored credentials")) }
            return
        }
        AlertDialog.Builder(context)
            .setTitle("Google")
            .setMessage("Continue as $NAME ($EMAIL)?")
            .setPositiveButton("Continue") { _, _ ->
                val credential = GoogleIdTokenCredential.Builder()
                    .setId(EMAIL).setIdToken(idToken(clientId)).setDisplayName(NAME).build()
                executor.execute { callback.onResult(GetCredentialResponse(credential)) }
            }
            .setNegativeButton("Cancel") { _, _ -> executor.execute { callback.onError(GetCredentialCancellationException()) } }
            .setOnCancelListener { executor.execute { callback.onError(GetCredentialCancellationException()) } }
            .show()
    }

    override fun onCreateCredential(
        context: Context, request: CreateCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>
    ) {
        executor.execute { callback.onError(CreateCredentialUnsupportedException()) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>
    ) {
        executor.execute { callback.onResult(null) }
    }

    private fun idToken(clientId: String): String {
        fun part(json: JSONObject) = Base64.encodeToString(json.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        val header = JSONObject().put("alg", "none").put("typ", "JWT")
        val payload = JSONObject().put("iss", "test-google").put("aud", clientId).put("sub", SUB)
            .put("email", EMAIL).put("name", NAME)
        return "${part(header)}.${part(payload)}.test-google"
    }

    companion object {
        /** The local test user. */
        const val SUB = "100000000000000000001"
        const val EMAIL = "test.player@example.com"
        const val NAME = "Test Player"
    }
}

/** Carries the provider's manifest meta-data; it is never started. */
class CredentialProviderMetadataHolder : Service() {
    override fun onBind(intent: Intent?) = null
}
