/*
 * Models a Lightstreamer alert message for kotlinx.serialization as a subtype of
 * LightstreamerBaseResponse: a required command string, plus an optional error flag held as text
 * and optional alert arguments.
 */
package com.zalvezo.network.data.lightstreamer

import kotlinx.serialization.Serializable

@Serializable
data class LightstreamerAlertResponse(
    val command: String,
    private val isError: String? = null,
    val args: AlertData? = null,
) : LightstreamerBaseResponse() {

    /**
     * Every field defaults to null, so keys missing from the payload decode without error; only
     * gameId and the two player names are readable outside this class.
     */
    @Serializable
    data class AlertData(
        private val tournamentId: String? = null,
        private val sessionId: String? = null,
        private val type: String? = null,
        private val message: String? = null,
        private val pageId: String? = null,
        private val disableAutoOpening: Boolean? = null,
        private val oneSide: Boolean? = null,
        val gameId: Long? = null,
        val whitePlayerName: String? = null,
        val blackPlayerName: String? = null,
        private val isTournament: Boolean? = null,
    )
}
