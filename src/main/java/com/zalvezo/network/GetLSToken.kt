/*
 * Data holder wrapping a single nullable ls_token string value.
 */
package com.zalvezo.network

data class GetLSToken(val ls_token: String?)
