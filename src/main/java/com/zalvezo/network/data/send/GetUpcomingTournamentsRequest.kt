/*
 * Serializable request carrying a type string, with a private constant field set to "type".
 */
package com.zalvezo.network.data.send

import kotlinx.serialization.Serializable

@Serializable
data class GetUpcomingTournamentsRequest(private val type: String): RequestData() {
    private val field: String = "type"
}
