/*
 * Merges a game-info response and a start-game response into one view of an online game. Most
 * values are copied once when the object is built, but role and game stay mutable so later updates
 * can replace them.
 */
package com.zalvezo.network.data

import com.zalvezo.network.data.receive.GetGameInfoResponse
import com.zalvezo.network.data.websocket.StartGameResponse

class OnlineGameInfo(
    private val gameCommonInfo: GetGameInfoResponse,
    private val gameStartInfo: StartGameResponse,
) {
    val blackPlayer = gameCommonInfo.blackPlayer
    val whitePlayer = gameCommonInfo.whitePlayer
    val gameTime = gameCommonInfo.gameTime
    val timeInc = gameCommonInfo.timeInc
    val gameId = gameStartInfo.gameid
    val playingColor = gameCommonInfo.playingColor
    val isChess960 = gameCommonInfo.isChess960
    /**
     * Reread on each access, so it follows any new game; true only while the stop reason is None.
     */
    val isInProgress get() = game.gameStatus.reason == GameStopReason.None
    val isRating = gameCommonInfo.isRatingCounted
    val ratingChanges = gameCommonInfo.ratingChanges

    var role = gameStartInfo.role
    var game = gameStartInfo.game
}
