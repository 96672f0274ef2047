/*
 * Serializable request to join a tournament; the password defaults to null, so callers may leave
 * it out.
 */
package com.zalvezo.network.data.send

import kotlinx.serialization.Serializable

@Serializable
data class SignUpToTournamentRequest(
    val id: Int,
    val password: String? = null
) : RequestData()
