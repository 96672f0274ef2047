/*
 * Keeps a local store of current challenges in step with a Lightstreamer subscription and
 * announces each change as a ChallengeAction on a shared flow. For an added item, the handler
 * decodes it, fetches the full game info, starts the game over the web socket, stores it and emits
 * Add. For a deleted item, it removes the entry and emits Update then Delete. Both callbacks share
 * one mutex, so store changes and emissions follow arrival order. clearStore emits Clear with the
 * old count, then empties the store.
 */
package com.zalvezo.network.challenge.current.repository

import com.zalvezo.network.IOPlatformCoroutineScope
import com.zalvezo.network.challenge.ChallengeAction
import com.zalvezo.network.core.LightstreamerHandler
import com.zalvezo.network.core.LightstreamerManager
import com.zalvezo.network.core.WebSocketManagerProvider
import com.zalvezo.network.core.castExceptionOrNull
import com.zalvezo.network.core.datasource.lightstreamer.LightstreamerDataSource
import com.zalvezo.network.core.datasource.network.NetworkDataSource
import com.zalvezo.network.core.datastore.challenge.CurrentChallengeDataStore
import com.zalvezo.network.data.lightstreamer.LightstreamerResponse
import com.zalvezo.network.data.lightstreamer.MockChallenge
import com.zalvezo.network.data.receive.GetGameInfoResponse
import com.zalvezo.network.data.send.GetGameInfoRequest
import com.zalvezo.network.data.websocket.StartGameRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString

class CurrentChallengesRepositoryImpl(
    private val lightstreamerDataSource: LightstreamerDataSource,
    private val networkDataSource: NetworkDataSource,
    private val currentChallengeDataStore: CurrentChallengeDataStore,
    private val coroutineScope: CoroutineScope = IOPlatformCoroutineScope,
) : CurrentChallengesRepository {

    /**
     * With no replay and no buffer, emit suspends until every current collector takes the value.
     * An action emitted while nobody collects is lost, so earlier state is only available through
     * currentChallengesList.
     */
    private val _currentChallengesActionData = MutableSharedFlow<ChallengeAction>()
    override val currentChallengesActionData: Flow<ChallengeAction>
        get() = _currentChallengesActionData

    // Stream callbacks are handled one at a time, in the order they arrive.
    private val mutex = Mutex()

    override fun subscribeOnCurrentGames() {
        // subscribe on current games via Lightstreamer
        lightstreamerDataSource
            .subscribeOnCurrentGames(
                callback = object : LightstreamerHandler {

                    /**
                     * Called when an item is added on the Lightstreamer subscription.
                     */
                    override fun addItem(item: String, data: String) {
                        // UNDISPATCHED runs on the callback thread up to the first suspension, so
                        // the lock is requested in callback order. The mutex grants waiters in
                        // queue order, which keeps items ordered even though the network call
                        // suspends.
                        coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) { mutex.withLock {
                            // unescape the nested JSON before decoding it
                            val response = try {
                                // Strips quotes around nested objects and unescapes inner quotes,
                                // e.g. "{\"id\":1}" becomes {"id":1}. The last replace turns a
                                // leftover \\" into \".
                                LightstreamerManager.jsonConvertor
                                    .decodeFromString<LightstreamerResponse<MockChallenge>>(
                                        data
                                            .replace("\"{", "{")
                                            .replace("}\"", "}")
                                            .replace("\\\"", "\"")
                                            .replace("\\\\\"", "\\\"")
                                    )
                            } catch (e: IllegalArgumentException) {
                                // Only IllegalArgumentException is caught, which includes
                                // kotlinx.serialization decoding errors. The item is then skipped
                                // and nothing is emitted.
                                e.printStackTrace()
                                null
                            } ?: return@launch

                            // A non-numeric key, a failed network call or a null token throws in
                            // here. That ends this item before startGame or the store is reached,
                            // and runCatching captures the error. The game value is the success
                            // result.
                            runCatching {
                                // Getting full game info by game id from received item
                                // to get token request
                                val gameRequest = GetGameInfoRequest(id = response.key.toLong())
                                val game = networkDataSource.getGameInfo(gameRequest, false)

                                // Starts game
                                WebSocketManagerProvider.webSocketManager.startGame(
                                    request = StartGameRequest(
                                        gameid = game.gameId,
                                        player = game.playingColor.run {
                                            // "white" gives player 0, "black" gives 1, and any
                                            // other colour gives -1.
                                            when (this) {
                                                "white" -> 0
                                                "black" -> 1
                                                else -> -1
                                            }
                                        },
                                        token = game.token ?: throw IllegalArgumentException(
                                            "WebSocket token is null!"
                                        ),
                                    ),
                                )

                                // update store
                                currentChallengeDataStore
                                    .addItem(o = game)
                                    ?.run {
                                        // Add is emitted only when addItem returns a non-null
                                        // index, which happens after startGame has returned.
                                        _currentChallengesActionData.emit(
                                            value = ChallengeAction.Add(
                                                index = this
                                            )
                                        )
                                    }

                                game
                            }
                                .castExceptionOrNull()
                        } }
                    }

                    /**
                     * Called when an item is deleted on the Lightstreamer subscription.
                     */
                    override fun deleteItem(item: String, data: String) {
                        // unescape the nested JSON before decoding it
                        val response = try {
                            // Decoding runs directly on the callback thread, before any coroutine
                            // starts, so a malformed item returns without touching the mutex.
                            LightstreamerManager.jsonConvertor
                                .decodeFromString<LightstreamerResponse<MockChallenge>>(
                                    data
                                        .replace("\"{", "{")
                                        .replace("}\"", "}")
                                        .replace("\\\"", "\"")
                                        .replace("\\\\\"", "\\\"")
                                )
                        } catch (e: IllegalArgumentException) {
                            e.printStackTrace()
                            null
                        } ?: return

                        // Takes the same mutex as addItem, so a delete waits until an earlier add
                        // has finished its network call and store update.
                        coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) { mutex.withLock {
                            currentChallengeDataStore
                                .removeItemByKey(key = response.key.toLong())
                                ?.run {
                                    // Nothing is emitted when removeItemByKey returns null.
                                    // Otherwise Update goes out at the removed index, then Delete
                                    // at the size after removal. For example, removing index 1
                                    // with two items left emits Update(1), then Delete(2).
                                    _currentChallengesActionData.emit(
                                        value = ChallengeAction.Update(
                                            index = this
                                        )
                                    )

                                    _currentChallengesActionData.emit(
                                        value = ChallengeAction.Delete(
                                            index = currentChallengeDataStore.size
                                        )
                                    )
                                }
                        } }
                    }
                },
            )
    }

    override fun clearStore() {
        // Runs with default start and outside the mutex. Clear carries the size read before
        // removeAll, e.g. Clear(4) for four stored games.
        coroutineScope.launch {
            // clear local store
            _currentChallengesActionData.emit(
                value = ChallengeAction.Clear(
                    count = currentChallengeDataStore.size
                )
            )

            currentChallengeDataStore.removeAll()
        }
    }

    /**
     * Reads the store fresh on each access and keeps only GetGameInfoResponse entries.
     */
    override val currentChallengesList: List<GetGameInfoResponse>
        get() = currentChallengeDataStore.getAll().filterIsInstance<GetGameInfoResponse>()
}
