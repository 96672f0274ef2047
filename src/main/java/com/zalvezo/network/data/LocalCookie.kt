/*
 * Keeps a Ktor cookie as a serializable value and converts it both ways. Only expires changes
 * shape, from GMTDate to epoch milliseconds and back.
 */
package com.zalvezo.network.data

import io.ktor.http.Cookie
import io.ktor.http.CookieEncoding
import io.ktor.util.date.GMTDate
import kotlinx.serialization.Serializable

/**
 * A Ktor cookie as it is stored with the account (JSON); expires is in epoch milliseconds.
 */
@Serializable
data class LocalCookie(
    val name: String,
    val value: String,
    val encoding: CookieEncoding = CookieEncoding.URI_ENCODING,
    val maxAge: Int? = null,
    val expires: Long? = null,
    val domain: String? = null,
    val path: String? = null,
    val secure: Boolean = false,
    val httpOnly: Boolean = false,
    val extensions: Map<String, String?> = emptyMap(),
)

/**
 * A null expires stays null; otherwise the millisecond count becomes a GMTDate.
 */
fun LocalCookie.toKtorCookie() =
    Cookie(name, value, encoding, maxAge, expires?.let { GMTDate(it) }, domain, path, secure, httpOnly, extensions)

/**
 * Arguments are positional, so they must follow the LocalCookie constructor order; expires is
 * turned into its millisecond timestamp.
 */
fun Cookie.toLocalCookie() =
    LocalCookie(name, value, encoding, maxAge, expires?.timestamp, domain, path, secure, httpOnly, extensions)
