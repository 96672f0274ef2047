/*
 * Data holder wrapping a single nullable login string value.
 */
package com.zalvezo.network

data class GetLogin(val login: String?)
