/*
 * Sends account, game-info, profile, notification-token and PGN requests to a versioned server API
 * through one shared Ktor HttpClient, and decodes each JSON reply into a typed response. One
 * cookie list, storedCookies, starts from the active account and is attached to the calls that
 * need a session. Login, social login, registration, temporary registration and activation replace
 * that list with the client's cookies for the simplified-signup address, once the reply has been
 * read. setCookie and getCookies let callers restore or save the list as LocalCookie values, and
 * setCookies copies each Ktor Cookie onto an outgoing request.
 */
package com.zalvezo.network.core.datasource.network

import com.zalvezo.network.CommonUtils
import com.zalvezo.network.core.netClient
import com.zalvezo.network.data.LocalCookie
import com.zalvezo.network.data.toKtorCookie
import com.zalvezo.network.data.toLocalCookie
import com.zalvezo.network.data.receive.ActivateTempAccountResponse
import com.zalvezo.network.data.receive.AuthorizationResponse
import com.zalvezo.network.data.receive.GetGameInfoResponse
import com.zalvezo.network.data.receive.GetUserProfileResponse
import com.zalvezo.network.data.receive.LogoutResponse
import com.zalvezo.network.data.receive.RegistrationResponse
import com.zalvezo.network.data.receive.ResetPasswordResponse
import com.zalvezo.network.data.receive.SocialAuthorizationResponse
import com.zalvezo.network.data.receive.TemporaryRegistrationResponse
import com.zalvezo.network.data.receive.TokenResponse
import com.zalvezo.network.data.send.ActivateTempAccountRequest
import com.zalvezo.network.data.send.GetGameInfoRequest
import com.zalvezo.network.data.send.GetProfileRequest
import com.zalvezo.network.data.send.LoginRequest
import com.zalvezo.network.data.send.LoginSocialRequest
import com.zalvezo.network.data.send.RegistrationRequest
import com.zalvezo.network.data.send.ResetPasswordRequest
import com.zalvezo.network.database.accountmanager.AccountManagerProvider
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.cookies.cookies
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.cookie
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType.Application.Json
import io.ktor.http.Cookie
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.contentType

/*
This class acts as a remote data source
 */
class NetworkDataSourceImp(
    private val httpClient: HttpClient = netClient(),
    private val serverUrl: String = "https://app-server.example/api/",
    private val serverApiVersion: String = "v2"
) : NetworkDataSource {

    /**
     * Read once, when the object is built, from the active account. After that, only the sign-in
     * style calls and setCookie replace it. All other calls read it without changing it.
     */
    private var storedCookies: List<Cookie> = AccountManagerProvider.accountManager.activeUserCookies

    /*
    Activate temporary account
     */
    override suspend fun activateTempAccount(signInData: ActivateTempAccountRequest): ActivateTempAccountResponse {
        val response = httpClient.post {
            // The apply block runs on the request builder, so the url, cookies, content type and
            // body all set up this one request. Setting method to Post matches the post call it
            // sits in.
            apply {
                url("$serverUrl$serverApiVersion/account/activate")
                setCookies(storedCookies)
                contentType(Json)
                method = HttpMethod.Post
                setBody(signInData)
            }
        }.body<ActivateTempAccountResponse>()
        // Runs only after the body has been decoded, so the reply has been received before the
        // client's cookie storage is read. It always reads the cookies stored for the
        // simplified-signup address, not for the activate address.
        storedCookies = extractCookie("$serverUrl$serverApiVersion/account/simplified-signup")
        return response
    }

    /*
    Get game info
     */
    override suspend fun getGameInfo(gameInfoRequest: GetGameInfoRequest, ff: Boolean): GetGameInfoResponse {
        return httpClient.post {
            apply {
                // The ff flag only adds a path suffix. With version v2, true gives
                // v2/game/details/ff and false gives v2/game/details.
                url("$serverUrl$serverApiVersion/game/details${if (ff) "/ff" else ""}")
                setCookies(storedCookies)
                contentType(Json)
                method = HttpMethod.Post
                setBody(gameInfoRequest)
            }
        }.body()
    }

    /*
    Login in
     */
    override suspend fun login(signInData: LoginRequest): AuthorizationResponse {
        // No stored cookies are sent here, because this call is what sets up the session.
        val response = httpClient.post {
            apply {
                url("$serverUrl$serverApiVersion/account/login")
                contentType(Json)
                method = HttpMethod.Post
                setBody(signInData)
            }
        }.body<AuthorizationResponse>()
        // Replaces the whole cookie list with what the client now holds for the simplified-signup
        // address. Any earlier cookies are dropped.
        storedCookies = extractCookie("$serverUrl$serverApiVersion/account/simplified-signup")
        return response
    }

    /*
    Login in via social network
     */
    override suspend fun loginSocial(signInData: LoginSocialRequest): SocialAuthorizationResponse {
        val response = httpClient.post {
            apply {
                url("$serverUrl$serverApiVersion/account/sn-login")
                contentType(Json)
                method = HttpMethod.Post
                setBody(signInData)
            }
        }.body<SocialAuthorizationResponse>()
        // Same refresh as after a password login, so later calls use the social-login session.
        storedCookies = extractCookie("$serverUrl$serverApiVersion/account/simplified-signup")
        return response
    }

    /*
    Register in
     */
    override suspend fun register(signUpData: RegistrationRequest): RegistrationResponse {
        val response = httpClient.post {
            apply {
                url("$serverUrl$serverApiVersion/account/signup")
                contentType(Json)
                method = HttpMethod.Post
                setBody(signUpData)
            }
        }.body<RegistrationResponse>()
        // After sign-up, later calls use the cookies the client holds for the simplified-signup
        // address.
        storedCookies = extractCookie("$serverUrl$serverApiVersion/account/simplified-signup")
        return response
    }

    /*
    Reset password
     */
    override suspend fun resetPassword(signUpData: ResetPasswordRequest): ResetPasswordResponse {
        return httpClient.post {
            apply {
                url("$serverUrl$serverApiVersion/account/reset-password")
                setCookies(storedCookies)
                contentType(Json)
                method = HttpMethod.Post
                setBody(signUpData)
            }
        }.body()
    }

    /*
    Download PGN content by url
     */
    override suspend fun downloadPgn(url: String): String {
        // The reply is read as plain text, and CommonUtils.removeComments is applied to it before
        // it is returned.
        return CommonUtils.removeComments(httpClient.get {
            url(url)
            // Session cookies go out only when the target has the same origin as the server. A PGN
            // link on another host gets a request with no stored cookies.
            if (isServerUrl(url)) {
                setCookies(storedCookies)
            }
            contentType(Json)
        }.body())
    }

    /*
    Checks whether the url points to the app server
     */
    private fun isServerUrl(url: String): Boolean {
        val target = Url(url)
        val server = Url(serverUrl)
        return target.protocol == server.protocol &&
            target.host.equals(server.host, ignoreCase = true) &&
            target.port == server.port
    }

    /*
    Get token
     */
    override suspend fun getToken(): TokenResponse {
        return httpClient.post {
            apply {
                // The request has no body, so only the attached cookies tell the server which user
                // is asking.
                url("$serverUrl$serverApiVersion/user/create-notifications-session")
                setCookies(storedCookies)
                contentType(Json)
                method = HttpMethod.Post
            }
        }.body()
    }

    /*
    Get user profile
     */
    override suspend fun getUserProfile(userRequest: GetProfileRequest): GetUserProfileResponse {
        return httpClient.get("$serverUrl$serverApiVersion/user/details") {
            apply {
                // Adds a query parameter whose name is userRequest.field and whose value is
                // userRequest.id.
                parameter(userRequest.field, userRequest.id)
                setCookies(storedCookies)
                contentType(Json)
            }
        }.body()
    }

    /*
    Logout
     */
    override suspend fun logout(): LogoutResponse {
        // storedCookies is not changed here, so the old list stays in memory until another sign-in
        // or setCookie replaces it.
        return httpClient.post {
            apply {
                url("$serverUrl$serverApiVersion/account/logout")
                setCookies(storedCookies)
                contentType(Json)
                method = HttpMethod.Post
            }
        }.body()
    }

    /*
    Registration of temporary user
     */
    override suspend fun tempRegister(): TemporaryRegistrationResponse {
        // Sent without cookies. The cookies read afterwards become the session of the new
        // temporary user.
        val response = httpClient.post {
            apply {
                url("$serverUrl$serverApiVersion/account/simplified-signup")
                contentType(Json)
                method = HttpMethod.Post
            }
        }.body<TemporaryRegistrationResponse>()
        storedCookies = extractCookie("$serverUrl$serverApiVersion/account/simplified-signup")
        return response
    }

    /**
     * Replaces the whole list, converting each LocalCookie to a Ktor Cookie. An empty list means
     * later requests carry no stored cookies.
     */
    override fun setCookie(cookies: List<LocalCookie>) {
        storedCookies = cookies.let {
            it.map { cookie -> cookie.toKtorCookie() }
        }
    }

    /**
     * Builds a new LocalCookie list from the current cookies on each call.
     */
    override fun getCookies() = storedCookies.map { it.toLocalCookie() }

    /*
    Extracts cookies from the web url
     */
    private suspend fun extractCookie(url: String) = httpClient.cookies(url)
}

/*
Sets received cookies for outgoing requests
 */
fun HttpRequestBuilder.setCookies(cookies: List<Cookie>) {
    // Each cookie is added to the request with its name, value, expiry, domain and path. A null
    // maxAge is passed as 0, and an empty list adds nothing.
    cookies.forEach {
        cookie(
            name = it.name,
            value = it.value,
            maxAge = it.maxAge ?: 0,
            expires = it.expires,
            domain = it.domain,
            path = it.path
        )
    }
}
