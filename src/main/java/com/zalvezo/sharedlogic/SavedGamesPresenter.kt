/*
 * Connects a saved-games controller to a SavedGamesViewModel for one fixed GamesType. On
 * construction it starts collecting the view model's stream for that type in the controller's
 * coroutine scope, passing each result to onGamesListChanged, and then requests all games. Every
 * other call is forwarded to the view model with the same type.
 */
package com.zalvezo.sharedlogic

import androidx.lifecycle.ViewModelStoreOwner

import com.zalvezo.sharedlogic.database.store.GamesType
import com.zalvezo.sharedlogic.database.store.StoredGame
import com.zalvezo.sharedlogic.viewmodels.SavedGamesViewModel

import kotlinx.coroutines.launch

class SavedGamesPresenter(
    _gamesType: GamesType,
    _savedGamesController: ContractInterface.SavedGamesController,
    owner: ViewModelStoreOwner?
) : ContractInterface.SavedGamesPresenter {
    private val gamesType = _gamesType
    /**
     * With a non-null owner this is the instance held by that owner's ViewModelStore; with null it
     * is a fresh, unscoped one.
     */
    private var gamesListViewModel: SavedGamesViewModel = gamesListViewModelInit(owner)
    internal var gamesListController = _savedGamesController

    /**
     * The collector is launched before the first load is requested.
     */
    init {
        observeViewModel()
        gamesListViewModel.getAllGames(_gamesType)
    }

    private fun observeViewModel() {
        gamesListController.coroutineScope.launch {
            gamesListViewModel.getDataByType(gamesType).collect { result ->
                gamesListController.onGamesListChanged(result)
            }
        }
    }

    override fun deleteGame(id: Long) {
        gamesListViewModel.deleteGame(id, gamesType)
    }

    override fun deleteAllGames() {
        gamesListViewModel.deleteAllGames(gamesType)
    }

    override fun getGame(id: Long): StoredGame? {
        return gamesListViewModel.getGame(id, gamesType)
    }

    override fun getGames() {
        gamesListViewModel.getAllGames(gamesType)
    }

    override fun updateGame(pgn: String, id: Long) {
        gamesListViewModel.updateGameInfo(pgn, id, gamesType)
    }
}
