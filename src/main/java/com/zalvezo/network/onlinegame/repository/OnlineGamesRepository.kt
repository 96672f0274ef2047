/*
 * Looks up online games, updates their local position, and fetches their PGN.
 */
package com.zalvezo.network.onlinegame.repository

import com.zalvezo.network.data.OnlineGameInfo

interface OnlineGamesRepository {
    fun get(gameId: Long): OnlineGameInfo?
    fun updateGameLocalPosition(gameId: Long, fen: String)

    suspend fun getGamePgn(gameId: Long): String?
}
