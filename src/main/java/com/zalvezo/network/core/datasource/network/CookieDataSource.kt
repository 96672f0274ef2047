/*
 * Declares reading cookies as a list and storing a given cookie list.
 */
package com.zalvezo.network.core.datasource.network

import com.zalvezo.network.data.LocalCookie

interface CookieDataSource {

    fun getCookies(): List<LocalCookie>

    fun setCookie(cookies: List<LocalCookie>)

}
