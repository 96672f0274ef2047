/*
 * Serializable payload asking for one page of online users, sorted and filtered by these fields;
 * nullable fields default to page one, descending order and friends first.
 */
package com.zalvezo.network.data.send

import kotlinx.serialization.Serializable

@Serializable
data class OnlineUsersListRequest(
    val page: Int? = 1,
    val sortBy: SortType? = null,
    val sortDesc: Boolean? = true,
    val showFriendsOnTop: Boolean? = true,
    val showFree: Boolean? = null,
    val showBusy: Boolean? = null,
    val name: String? = null
) : RequestData() {
    @Serializable
    enum class SortType(private val value : Int){
        Alphabetically(-2),
        Standart(0),
        Bullet(1),
        Blitz(2);
    }
}
