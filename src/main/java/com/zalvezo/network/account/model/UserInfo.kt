/*
 * Immutable pair of a user's id and login name.
 */
package com.zalvezo.network.account.model

data class UserInfo(val userId: Long, val login: String)
