/*
 * Maps a login row to UserInfo, turning a null login into "".
 */
package com.zalvezo.network.account.model

import com.zalvezo.network.GetAllLogins

fun GetAllLogins.toUserInfo() = UserInfo(userId = user_id, login = login ?: "")
