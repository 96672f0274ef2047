/*
 * Keeps the in-memory online game store in step with websocket messages and serves lookups and PGN
 * downloads. Construction launches a collector that runs on the given scope from then on. Start
 * messages add a game by pairing it with its stored challenge, end messages remove it, pings and
 * sync messages mutate existing entries in place, and the remaining messages are ignored.
 */
package com.zalvezo.network.onlinegame.repository

import com.zalvezo.network.core.WebSocketManagerProvider
import com.zalvezo.network.core.datasource.network.NetworkDataSource
import com.zalvezo.network.core.datasource.network.getNetworkDataSource
import com.zalvezo.network.core.datastore.OnlineGameInfoDataStore
import com.zalvezo.network.core.datastore.challenge.CurrentChallengeDataStore
import com.zalvezo.network.data.OnlineGameInfo
import com.zalvezo.network.data.send.GetGameInfoRequest
import com.zalvezo.network.data.websocket.EndGameResponse
import com.zalvezo.network.data.websocket.MoveMadeMessage
import com.zalvezo.network.data.websocket.PingMessage
import com.zalvezo.network.data.websocket.StartGameResponse
import com.zalvezo.network.data.websocket.SyncGameInfoResponse
import com.zalvezo.network.IOPlatformCoroutineScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OnlineGamesRepositoryImpl(
    private val currentChallengeDataStore: CurrentChallengeDataStore,
    private val onlineGameInfoDataStore: OnlineGameInfoDataStore,
    private val networkDataSource: NetworkDataSource = getNetworkDataSource(),
    private val coroutineScope: CoroutineScope = IOPlatformCoroutineScope
) : OnlineGamesRepository {

    init {
        // Collection begins as soon as the object is built.
        coroutineScope.launch {
            WebSocketManagerProvider.webSocketManager.messageData.collect { message ->
                when (message) {
                    is StartGameResponse -> onlineGameInfoDataStore.addItem(
                        OnlineGameInfo(
                            gameCommonInfo = (currentChallengeDataStore.get(message.gameid) ?: return@collect),
                            gameStartInfo = message
                        )
                    )

                    is EndGameResponse -> {
                        onlineGameInfoDataStore.removeItemByKey(message.gameid)
                    }

                    is PingMessage -> {
                        // Ping data updates only games already in the store, and a null list
                        // changes nothing.
                        message.games?.forEach { game ->
                            onlineGameInfoDataStore.get(game.id)?.game?.body?.current_pos =
                                game.current_pos
                        }
                    }

                    is SyncGameInfoResponse -> {
                        // Both game and role are replaced on the stored entry, and a game id that
                        // is not stored is ignored.
                        onlineGameInfoDataStore.get(message.gameid)?.let {
                            it.game = message.game
                        }
                        onlineGameInfoDataStore.get(message.gameid)?.let {
                            it.role = message.role
                        }
                    }

                    is MoveMadeMessage -> {}
                    else -> {}
                }
            }
        }
    }

    override fun updateGameLocalPosition(gameId: Long, fen: String) {
        onlineGameInfoDataStore.get(gameId)?.let {
            // Writes localCurrentPos, which pings never touch, so a server update does not
            // overwrite the locally set position.
            it.game?.body?.localCurrentPos = fen
        }
    }

    override fun get(gameId: Long): OnlineGameInfo? = onlineGameInfoDataStore.get(gameId)

    override suspend fun getGamePgn(gameId: Long): String? {
        // Returns null when the game info has no PGN URL, and otherwise returns the downloaded
        // text.
        return networkDataSource.getGameInfo(GetGameInfoRequest(gameId), false).pgnUrl?.let {
            networkDataSource.downloadPgn(it)
        }
    }
}
