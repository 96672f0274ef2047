package com.zalvezo.sharedlogic.database.store

import android.content.Context

import app.cash.sqldelight.db.SqlDriver

import com.zalvezo.network.getLastEngineGameId
import com.zalvezo.network.getLastLocalGameId
import com.zalvezo.network.setLastEngineGameId
import com.zalvezo.network.setLastLocalGameId
import com.zalvezo.play.store.StoreDatabase
import com.zalvezo.store.GamesStoreDatabaseQueries

class GamesStore(driver: SqlDriver, _context: Context) {
    /** Sql queries */
    private val queries: GamesStoreDatabaseQueries = StoreDatabase(driver).gamesStoreDatabaseQueries
    private val context = _context

    /**
     * Returns requested stored game or null.
     *
     * @param userId Id of user.
     * @param gameId Id of requested game.
     * @param gamesType Type of requested game.
     *
     * @return [StoredGame]
     */
    fun getGame(userId: Long, gameId: Long, gamesType: GamesType): StoredGame? {
        // The type is stored as the enum ordinal, so reordering GamesType changes which stored
        // rows each value matches.
        return queries.getGame(userId, gameId, gamesType.ordinal.toLong())
            .executeAsOneOrNull()?.let { tempGame ->
                if (tempGame.pgn != null && tempGame.game_id != null) {
                    // A row with a null pgn or game_id is returned as null, the same as a missing
                    // row.
                    StoredGame(tempGame.pgn!!, tempGame.game_id!!)
                } else {
                    null
                }
            }
    }

    /**
     * Returns list of requested stored games or empty list.
     *
     * @param userId Id of user.
     * @param gamesType Type of requested games.
     *
     * @return [List]<[StoredGame]>
     */
    fun getGames(userId: Long, gamesType: GamesType): List<StoredGame> {
        // Rows with a null pgn or game_id are dropped rather than failing the whole list.
        return queries.getGamesByType(userId, gamesType.ordinal.toLong())
            .executeAsList().mapNotNull { tempGamesByType ->
                if (tempGamesByType.pgn != null && tempGamesByType.game_id != null) {
                    StoredGame(tempGamesByType.pgn!!, tempGamesByType.game_id!!)
                } else {
                    null
                }
            }
    }

    /**
     * Deletes all games of certain type of the given user from store.
     *
     * @param userId Id of user.
     * @param gamesType Type of requested games.
     */
    fun deleteGames(userId: Long, gamesType: GamesType) {
        queries.deleteGamesByType(userId, gamesType.ordinal.toLong())
    }
    /**
     * Adds a game pgn to store. Updates game pgn if it already exists.
     *
     * @param userId Id of user.
     * @param gameId Id of game.
     * @param pgn Full pgn of game.
     * @param gamesType Type of requested game.
     */
    fun addGame(userId: Long, gameId: Long, pgn: String, gamesType: GamesType) {
        // Inserts new game or replaces existing one.
        if (!isEmpty() && containsUserGame(
                userId, gameId, gamesType.ordinal.toLong()
            )
        ) {
            // Update existing game.
            queries.setPgn(pgn, userId, gameId, gamesType.ordinal.toLong())
        } else {
            // Create new game.
            queries.insertGameInfo(userId, gameId, pgn, gamesType.ordinal.toLong())
        }
    }

    /**
     * Updates game pgn. Will not update if game does not exist.
     *
     * @param userId Id of user.
     * @param gameId Id of game.
     * @param pgn Full pgn of game.
     * @param gamesType Type of requested game.
     */
    fun updatePgn(userId: Long, gameId: Long, pgn: String, gamesType: GamesType) {
        // A missing game is left absent, unlike addGame, which inserts it.
        if (!isEmpty() && containsUserGame(
                userId, gameId, gamesType.ordinal.toLong()
            )
        ) {
            queries.setPgn(pgn, userId, gameId, gamesType.ordinal.toLong())
        }
    }

    /**
     * @param userId Id of user.
     * @param gameId Id of requested game.
     * @param type Type of requested game.
     *
     * @return [Boolean] true if store contains given user gameId, otherwise false.
     */
    fun containsUserGame(userId: Long, gameId: Long, type: Long): Boolean {
        // A missing row gives null, which never equals gameId, so the result is false.
        return queries.containsUserGame(userId, gameId, type)
            .executeAsOneOrNull()?.game_id == gameId
    }

    /** @return [Boolean] true if store does not contain any games. */
    fun isEmpty(): Boolean = queries.columnCount().executeAsOne() == 0.toLong()

    /**
     * Deletes a specific game from the store.
     *
     * @param userId Id of user.
     * @param gameId Id of game.
     * @param gamesType Type of game.
     */
    fun removeGame(userId: Long, gameId: Long, gamesType: GamesType) {
        queries.deleteGame(userId, gameId, gamesType.ordinal.toLong())
    }

    /**
     * @return [Long] new id for an offline engine game.
     */
    fun createNewEngineGameId(): Long {
        // Returns the value before the increment and saves the next one. For example, a stored 5
        // returns 5 and saves 6.
        var currentId = getLastEngineGameId(context)
        setLastEngineGameId(++currentId, context)
        return (currentId - 1)
    }

    /**
     * @return [Long] new id for an offline local game.
     */
    fun createNewLocalGameId(): Long {
        var currentId = getLastLocalGameId(context)
        setLastLocalGameId(++currentId, context)
        return (currentId - 1)
    }
}
