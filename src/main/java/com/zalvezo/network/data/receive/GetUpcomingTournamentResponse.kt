package com.zalvezo.network.data.receive

import kotlinx.serialization.Serializable

/**
 * Response describing an upcoming tournament.
 */
@Serializable
data class GetUpcomingTournamentResponse(
    private val id: Int,
    private val name: String,
    private val description: String? = null,
    private val timeControl: String,
    private val maxParticipants: Int,
    private val pairingType: String,
    private val isScheduled: Boolean,
    private val roundCount: Int,
    private val isInvitational: Boolean,
    private val isInvited: Boolean,
    private val startTime: String? = null,
    private val hasPassword: Boolean,
    private val minRating: Int,
    private val maxRating: Int
) : ResponseData()
