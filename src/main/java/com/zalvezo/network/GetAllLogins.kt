/*
 * Data holder pairing a nullable login with a numeric user id.
 */
package com.zalvezo.network

data class GetAllLogins(val login: String?, val user_id: Long)
