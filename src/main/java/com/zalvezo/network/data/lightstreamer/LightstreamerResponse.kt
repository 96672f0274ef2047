/*
 * Generic serializable message holding a command, a key and an optional payload of type T. Of its
 * fields, only key, value, gameType, rating, opponent and revengeOf are publicly readable.
 */
package com.zalvezo.network.data.lightstreamer

import com.zalvezo.network.data.UserProfile
import kotlinx.serialization.Serializable

/**
 * Only command and key lack defaults, so decoding needs just those two and leaves every other
 * absent field null.
 */
@Serializable
data class LightstreamerResponse<T>(
    private val command: String,
    val key: String,
    private val data: T? = null,
    val value: T? = null,
    private val left: String? = null,
    private val updateReason: String? = null,
    private val taskExecutionTime: String? = null,
    private val updateTime: String? = null,
    private val tournamentId: String? = null,
    val gameType: UserProfile.RatingType? = null,
    val rating: Int? = null,
    val opponent: Challenge.OpponentData? = null,
    val revengeOf: Int? = null,
) : LightstreamerBaseResponse()
