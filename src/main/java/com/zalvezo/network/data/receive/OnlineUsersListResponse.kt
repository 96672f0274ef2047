/*
 * Serializable ResponseData holding a status, a UserInfo list and page numbers; totalUsers,
 * imCount and gmCount are still serialized but private, so unreadable outside the class.
 */
package com.zalvezo.network.data.receive

import kotlinx.serialization.Serializable

@Serializable
data class OnlineUsersListResponse(
    val status: Int,
    val users: List<UserInfo>,
    val pages: Int,
    private val totalUsers: Int,
    val page: Int,
    private val imCount: Int,
    private val gmCount: Int
): ResponseData()
