/*
 * Kotlinx-serialization model of tournament data, nested as TournamentInfo, then
 * TournamentDescription, then TournamentGameInfo with its GameInfo list, plus a list of
 * InitialUserRating entries. When decoding, every property without a default must be present in
 * the input.
 */
package com.zalvezo.network.data.lightstreamer

import kotlinx.serialization.Serializable

@Serializable
data class TournamentInfo(
    val s: String,
    val ca: Boolean,
    val td: TournamentDescription
) {
    /**
     * teamTiebreakModifier is the only property with a default, so input that omits it still
     * decodes, with the value null.
     */
    @Serializable
    data class TournamentDescription(
        val r: TournamentGameInfo,
        val p: List<InitialUserRating>,
        val useEcuPointsCalculationAlgorithm: Boolean,
        val russianDescription: String,
        val englishDescription: String,
        val maxRating: Int,
        val minRating: Int,
        val maxAge: Int,
        val minAge: Int,
        val knockoutGameCount: Int,
        val enableKoTiebreakRound: Boolean,
        val swissTiebreakSystem: String,
        val teamTiebreakModifier: String? = null
    )

    @Serializable
    data class TournamentGameInfo(
        val s: String,
        val g: List<GameInfo>
    )

    @Serializable
    data class GameInfo(
        val id: Int,
        val w: Int,
        val b: Int,
        val r: String,
        val er: String
    )

    @Serializable
    data class InitialUserRating(
        val id: Int,
        val initialRating: Int
    )
}
