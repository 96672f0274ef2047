/*
 * Data holder wrapping a single nullable cookies string value.
 */
package com.zalvezo.network

data class GetCookies(val cookies: String?)
