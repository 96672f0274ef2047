/*
 * Wraps the game server's HTTP API as suspend functions, one per endpoint, each returning the
 * decoded response type. Endpoint methods pass a path, an HTTP method and an optional body or
 * query map to nativeServerRequest. That function adds the server base and API version, then hands
 * off to nativeRequest, which builds the request on the shared httpClient, attaches the active
 * account's cookies and decodes the reply. downloadPgn skips the prefix to fetch a full link, and
 * uploadAvatar builds a multipart request by hand from nativeRequestBuilder.
 */
package com.zalvezo.network.core

import com.zalvezo.network.CommonUtils
import com.zalvezo.network.data.receive.GetGameInfoResponse
import com.zalvezo.network.data.receive.GetUserProfileResponse
import com.zalvezo.network.data.receive.OnlineUsersListResponse
import com.zalvezo.network.data.receive.SendPersonalChallengeResponse
import com.zalvezo.network.data.receive.StatusResponse
import com.zalvezo.network.data.receive.UserGamesArchiveResponse
import com.zalvezo.network.data.send.AcceptPersonalChallengeRequest
import com.zalvezo.network.data.send.CancelPersonalChallengeRequest
import com.zalvezo.network.data.send.CommonChallengeRequest
import com.zalvezo.network.data.send.DeclinePersonalChallengeRequest
import com.zalvezo.network.data.send.FindCommonChallengesRequest
import com.zalvezo.network.data.send.GetGameInfoRequest
import com.zalvezo.network.data.send.GetProfileRequest
import com.zalvezo.network.data.send.OnlineUsersListRequest
import com.zalvezo.network.data.send.SendPersonalChallengeRequest
import com.zalvezo.network.data.send.UploadAvatarRequest
import com.zalvezo.network.data.send.UserGamesArchiveRequest

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.Cookie
import io.ktor.http.HttpMethod
import com.zalvezo.network.core.datasource.network.setCookies
import com.zalvezo.network.database.accountmanager.AccountManagerProvider
import io.ktor.http.contentType

class NetManager {
    /**
     * One client per NetManager, reused by every request this instance makes.
     */
    private val httpClient: HttpClient = netClient()

    /**
     * Server URLs are this base, then serverApiVersion, then the endpoint path, so "/user/online"
     * becomes the base followed by "v2/user/online".
     */
    private val serverUrl = "https://api.example/api/"
    private val serverApiVersion = "v2"

    private var extractedCookies : List<Cookie> = listOf()

    /**
     * Each of these POSTs its request object as the JSON body and decodes the reply into the
     * declared response type.
     */
    suspend fun acceptCommonChallenge(content: CommonChallengeRequest?) = nativeServerRequest<StatusResponse>("/challenge/accept-common", HttpMethod.Post, content = content)

    suspend fun acceptPersonalChallenge(content: AcceptPersonalChallengeRequest?) = nativeServerRequest<StatusResponse>("/challenge/accept", HttpMethod.Post, content = content)

    suspend fun cancelPersonalChallenge(content: CancelPersonalChallengeRequest?) = nativeServerRequest<StatusResponse>("/challenge/cancel", HttpMethod.Post, content = content)

    suspend fun declinePersonalChallenge(content: DeclinePersonalChallengeRequest?) = nativeServerRequest<StatusResponse>("/challenge/decline", HttpMethod.Post, content = content)

    suspend fun findCommonChallenges(content: FindCommonChallengesRequest?) = nativeServerRequest<StatusResponse>("/challenge/search", HttpMethod.Post, content = content)

    /**
     * When isForFortfeit is true the path gains "/ff", so the call goes to "/game/details/ff"
     * instead of "/game/details".
     */
    suspend fun getGameInfo(content : GetGameInfoRequest?, isForFortfeit : Boolean) = nativeServerRequest<GetGameInfoResponse>("/game/details${if(isForFortfeit) "/ff" else ""}", HttpMethod.Post, content = content)

    suspend fun getOnlineUsersList(content : OnlineUsersListRequest?) = nativeServerRequest<OnlineUsersListResponse>("/user/online", HttpMethod.Post, content = content)

    suspend fun getUserGamesArchive(content: UserGamesArchiveRequest?) = nativeServerRequest<UserGamesArchiveResponse>("/user/games-archive", method = HttpMethod.Post, content = content)

    suspend fun sendPersonalChallenge(content: SendPersonalChallengeRequest?) = nativeServerRequest<SendPersonalChallengeResponse>("/challenge/create", HttpMethod.Post, content = content)

    /**
     * No content is passed, so the default EmptyContent is sent as the body; logout below works
     * the same way.
     */
    suspend fun cancelSearchCommonChallenges() = nativeServerRequest<StatusResponse>("/challenge/cancel-search", HttpMethod.Post)

    /**
     * Uses pgnUrl as the full address with no server prefix, still with session cookies and a JSON
     * content type, and passes the text body through CommonUtils.removeComments.
     */
    suspend fun downloadPgn(pgnUrl : String) : String { return CommonUtils.removeComments(nativeRequest(pgnUrl, HttpMethod.Get)) }

    suspend fun getUserProfile(content: GetProfileRequest) : GetUserProfileResponse {
        // This is a GET, so the single query parameter named by content.field carries content.id,
        // and no body is sent.
        val urlParams = mapOf(content.field to content.id)
        return nativeServerRequest("/user/details", HttpMethod.Get, urlParams)
    }

    suspend fun logout() = nativeServerRequest<StatusResponse>(path = "/account/logout", method = HttpMethod.Post)

    /**
     * Bypasses nativeRequest because the body is multipart form data rather than JSON.
     * nativeRequestBuilder supplies the URL and cookies, and the method is set here.
     */
    suspend fun uploadAvatar(file: UploadAvatarRequest) : StatusResponse{
        return httpClient.request(nativeRequestBuilder("/user/update-avatar").apply {
            setBody(MultiPartFormDataContent(formData {
                // The part's Content-Type is built from fileFormat, so a format of "png" yields
                // "image/png".
                append("\"file\"", file.fileInfo, Headers.build {
                    append(HttpHeaders.ContentType, "image/${file.fileFormat}")
                    append(HttpHeaders.ContentDisposition, "filename=\"${file.filename}\"")
                }
                )
            }))
            method = HttpMethod.Post
        }).body()
    }

    /**
     * Inline with reified T so the response type is known at runtime for body() to decode into.
     */
    private suspend inline fun <reified T : Any?>nativeServerRequest(
        path: String,
        method: HttpMethod,
        urlParam : Map<String, Any?> = mapOf(),
        content: Any? = EmptyContent,
    ): T {
        return nativeRequest("$serverUrl$serverApiVersion${path}", method, urlParam, content)
    }

    // GET sends urlParam as query parameters; other methods send content as the body
    private suspend inline fun <reified T : Any?>nativeRequest(
        pgnServerLink: String,
        method: HttpMethod,
        urlParam : Map<String, Any?> = mapOf(),
        content: Any? = EmptyContent,
    ): T {
        return httpClient.request(pgnServerLink) {
            setCookies(this)
            // Set on every request, GET included.
            contentType(ContentType.Application.Json)
            this.method = method
            if(method == HttpMethod.Get) {
                urlParam.entries.forEach { parameter(it.key, it.value) }
            } else {
                setBody(content)
            }
        }.body()
    }

    // Every call carries the active account's session cookies
    private fun setCookies(builder: HttpRequestBuilder) =
        builder.setCookies(AccountManagerProvider.accountManager.activeUserCookies)

    /**
     * Leaves the method, content type and body unset, so callers must supply them before sending.
     */
    private fun nativeRequestBuilder(path: String) = HttpRequestBuilder().apply {
        url("${serverUrl}${serverApiVersion}${path}")
        setCookies(this)
    }
}
