/*
 * Models a game-info reply decoded with kotlinx.serialization as a ResponseData subtype, nesting
 * PlayerInfo for each side and RatingChanges keyed by outcome. gameTime and timeInc are filled
 * from timeControlSource while the object is built.
 */
package com.zalvezo.network.data.receive

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties with a default may be absent from the JSON; any property without one must be present,
 * or decoding fails with a serialization exception.
 */
@Serializable
data class GetGameInfoResponse(
    val blackPlayer: PlayerInfo,
    val whitePlayer: PlayerInfo,
    val blackVsWhiteWinsCount: Float,
    val whiteVsBlackWinsCount: Float,
    val connectionUrl: String,
    val fallbackConnectionUrl: String,
    val creationDate: String? = null,
    val cpuRating: Int,
    val cpuLevel: Int,
    val cpuToken: String? = null,
    val createdAtDate: String,
    val createdAtTime: String,
    val enableTournamentChat: Boolean = false,
    val gameId: Long,
    val gameRatingType: String,
    val gameRatingTypeLocalized: String,
    val initialPos: String? = null,
    val isChatAvailable: Boolean,
    val isChess960: Boolean,
    val isCpu: Boolean,
    val isInProgress: Boolean,
    val isLastTournamentRound: Boolean = false,
    val isRatingCounted: Boolean,
    val isTournamentGame: Boolean,
    val isff: Boolean,
    val isOneSide: Boolean,
    val isOpponentHasRatingChallengesAbility: Boolean,
    val moves: String? = null,
    val movesCount: Int,
    val nextRoundStartInterval: Int? = null,
    val nextRoundStartTime: String? = null,
    val opponentId: Int = 0,
    val opponentName: String? = null,
    val pgnUrl: String? = null,
    val playingColor: String,
    val ratingChanges: RatingChanges,
    val score: Int,
    val stopReason: Int,
    val timeControl: String,
    val timeControlSource: List<Int>,
    val title: String,
    val token: String? = null,
    val tournamentId: Int,
    val showComputerAssistanceState: Boolean,
    val computerAssistanceState: String? = null,
    val showDigitalBoardLogs: Boolean = false,
) : ResponseData() {

    // Derived from timeControlSource unless sent explicitly; not part of equals/hashCode/toString.
    val gameTime: Int = timeControlSource[0]
    // Needs at least two entries in timeControlSource, or construction throws
    // IndexOutOfBoundsException; for example, [5, 3] gives gameTime 5 and timeInc 3.
    val timeInc: Int = timeControlSource[1]

    // Describes one player, and both blackPlayer and whitePlayer use it; avatar is the only
    // property that may be absent.
    @Serializable
    data class PlayerInfo(
        val avatar: String? = null,
        val gameRating: Int,
        val id: Int,
        val isGuest: Boolean,
        val name: String,
        val usingComputerAssistance: Boolean,
        val active: Boolean,
        val isCpu: Boolean,
        val url: String,
    )

    // The JSON keys "1", "-1" and "0" are mapped onto wWin, bWin and draw; each holds string keys
    // with integer values.
    @Serializable
    data class RatingChanges(
        @SerialName("1")
        val wWin: Map<String, Int>,
        @SerialName("-1")
        val bWin: Map<String, Int>,
        @SerialName("0")
        val draw: Map<String, Int>,
    )
}
