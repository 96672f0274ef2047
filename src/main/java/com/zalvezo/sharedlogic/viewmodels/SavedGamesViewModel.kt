/*
 * Keeps one observable list of stored games for each GamesType, backed by the games store and
 * scoped to the active user. Reads and deletions go to the store keyed by accountManager's active
 * user id. postGames then writes the sorted result into the flow that getDataByType returns for
 * that type. updateGameInfo and getGame use the store without refreshing any flow.
 */
package com.zalvezo.sharedlogic.viewmodels

import com.zalvezo.network.app.BaseViewModel
import com.zalvezo.sharedlogic.database.store.GamesStoreProvider
import com.zalvezo.sharedlogic.database.store.GamesType
import com.zalvezo.sharedlogic.database.store.StoredGame
import kotlinx.coroutines.flow.MutableStateFlow

class SavedGamesViewModel : BaseViewModel() {

    private val engineGamesData = MutableStateFlow<List<StoredGame>>(listOf())
    private val localGamesData = MutableStateFlow<List<StoredGame>>(listOf())
    private val onlineGamesData = MutableStateFlow<List<StoredGame>>(listOf())


    private val gamesStore = GamesStoreProvider.getGamesStore()

    /**
     * Loads every stored game of the given type and publishes it, so observers see it through
     * getDataByType.
     */
    fun getAllGames(gamesType: GamesType) =
        postGames(gamesStore.getGames(accountManager.getActiveUserId(), gamesType), gamesType)


    fun getGame(gameId: Long, gamesType: GamesType) =
        gamesStore.getGame(accountManager.getActiveUserId(), gameId, gamesType)

    fun updateGameInfo(pgn: String, gameId: Long, gamesType: GamesType) {
        gamesStore.updatePgn(accountManager.getActiveUserId(), gameId, pgn, gamesType)
    }

    fun deleteAllGames(gamesType: GamesType) {
        gamesStore.deleteGames(accountManager.getActiveUserId(), gamesType)
        // Posts an empty list directly instead of reading the store again.
        postGames(listOf(), gamesType)
    }

    fun deleteGame(gameId: Long, gamesType: GamesType) {
        gamesStore.removeGame(accountManager.getActiveUserId(), gameId, gamesType)
        // Reads the store again after the removal, so the flow shows only the games that remain.
        postGames(gamesStore.getGames(accountManager.getActiveUserId(), gamesType), gamesType)
    }

    fun getDataByType(gamesType: GamesType): MutableStateFlow<List<StoredGame>> {
        return when (gamesType) {
            GamesType.Online -> onlineGamesData
            GamesType.Engine -> engineGamesData
            GamesType.Local -> localGamesData
        }
    }

    private fun postGames(list: List<StoredGame>, type: GamesType) {
        // Sorts newest id first, so ids 3, 7, 5 become 7, 5, 3.
        val sortList = list.sortedByDescending { it.id }
        when (type) {
            GamesType.Online -> {
                onlineGamesData.value = sortList
            }
            GamesType.Engine -> {
                engineGamesData.value = sortList
            }
            GamesType.Local -> {
                localGamesData.value = sortList
            }
        }
    }
}
