/*
 * Serializable request for one page of a user's game archive, defaulting to page 1 with no user
 * id, compared and hashed by both fields.
 */
package com.zalvezo.network.data.send

import kotlinx.serialization.Serializable

@Serializable
class UserGamesArchiveRequest(
    private val page: Int = 1,
    private val userId: Int? = null
) : RequestData() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserGamesArchiveRequest) return false

        if (page != other.page) return false
        if (userId != other.userId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = page
        // A null userId hashes as 0, so page 1 with no user gives 31*1+0 = 31.
        result = 31 * result + (userId ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserGamesArchiveRequest(page=$page, userId=$userId)"
    }
}
