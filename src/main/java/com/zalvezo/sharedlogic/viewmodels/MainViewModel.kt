/*
 * Keeps the active user's online game archive mirrored in the local games store, and reacts to
 * account and streaming events. On creation it starts collecting request states, asks for the
 * archive, and then repeats the archive request every 20 seconds. An archive response that arrives
 * while the first-request flag is set also triggers requests for pages 2 through N. Each listed
 * game not yet in the store gets its info and PGN downloaded and saved in its own background
 * coroutine.
 */
package com.zalvezo.sharedlogic.viewmodels

import com.zalvezo.network.app.BaseViewModel
import com.zalvezo.network.app.GlobalHandler
import com.zalvezo.network.basePlatformCoroutineScope
import com.zalvezo.network.core.LightstreamerManager
import com.zalvezo.network.core.WebSocketManagerProvider
import com.zalvezo.network.data.RequestStates
import com.zalvezo.network.data.SuccessRequestState
import com.zalvezo.network.data.lightstreamer.SubscribeRequest
import com.zalvezo.network.data.receive.UserGamesArchiveResponse
import com.zalvezo.network.data.send.GetGameInfoRequest
import com.zalvezo.network.data.send.UserGamesArchiveRequest
import com.zalvezo.sharedlogic.database.store.GamesStoreProvider
import com.zalvezo.sharedlogic.database.store.GamesType
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainViewModel : BaseViewModel() {

    private val gamesStore = GamesStoreProvider.getGamesStore()

    /**
     * Limits the fan-out to further pages to the first archive response after each refresh starts;
     * the periodic loop sets it back to true.
     */
    private var isFirstArchiveRequest = true

    private val backgroundCoroutineScope = basePlatformCoroutineScope

    init {
        backgroundCoroutineScope.launch {
            requestStateData.collect{
                processResponses(it)
            }
        }

        getUserGamesArchive(
            UserGamesArchiveRequest()
        )

        backgroundCoroutineScope.launch {
            // The first refresh waits 20 seconds after the initial request sent above.
            delay(20_000)
            while (true) {
                isFirstArchiveRequest = true

                getUserGamesArchive(
                    UserGamesArchiveRequest()
                )
                delay(20_000)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the response collector, the refresh loop and any game downloads still running.
        backgroundCoroutineScope.cancel()
    }

    private fun processResponses(states: RequestStates) {
        if (states !is SuccessRequestState) return
        when {
            states.response is UserGamesArchiveResponse -> {
                if (isFirstArchiveRequest) {
                    isFirstArchiveRequest = false
                    (states.response as UserGamesArchiveResponse).pages?.toInt()?.let {
                        if (it >= 2) {
                            // With pages equal to 3, requests go out for pages 2 and 3; a value of
                            // 1 or null requests nothing more.
                            for (i in 2..it) {
                                getUserGamesArchive(
                                    UserGamesArchiveRequest(
                                        i
                                    )
                                )
                            }
                        }
                    }
                }

                (states.response as UserGamesArchiveResponse).games?.map {
                    // Games already stored for the active user as Online are skipped, so each
                    // refresh downloads only new ones.
                    if (!gamesStore.containsUserGame(accountManager.activeUserId, it.id.toLong(), GamesType.Online.ordinal.toLong())) {
                        backgroundCoroutineScope.launch {
                            try {
                                // Any failure while fetching or downloading drops only this game,
                                // and since nothing was stored it is checked again on the next
                                // refresh.
                                val gameInfo = netManager.getGameInfo(GetGameInfoRequest(it.id.toLong()), it.isOneSideGame)
                                // Without a PGN URL nothing is stored for the game.
                                gameInfo.pgnUrl?.let { pgnUrl ->
                                    val pgn = netManager.downloadPgn(pgnUrl)
                                    gamesStore.addGame(accountManager.activeUserId, it.id.toLong(), pgn, GamesType.Online)
                                }
                            } catch (e: Throwable) {
                                // a game that fails to load is skipped
                            }
                        }
                    }
                }
            }
        }
    }

    fun subscribeOnGlobalChanges() {
        // Nothing reacts to global events until this method is called.
        viewModelScope.launch {
            GlobalHandler.globalStateFlow.collect {
                when (it) {
                    is GlobalHandler.GlobalState.UserChanged -> {
                        // When the user changes or a user is added, the streaming connection is
                        // dropped and reopened, and the socket session is ended.
                        reconnectLightstreamer()
                        WebSocketManagerProvider.webSocketManager.endSession()
                    }

                    is GlobalHandler.GlobalState.UserAdded -> {
                        reconnectLightstreamer()
                        WebSocketManagerProvider.webSocketManager.endSession()
                    }

                    is GlobalHandler.GlobalState.LightStreamerConnected -> {
                        // Subscribing on each connect event means every reconnect gets a new
                        // subscription.
                        subscribeOnOnlineStatus()
                    }

                    else -> {}
                }
            }
        }
    }

    private fun subscribeOnOnlineStatus() {
        LightstreamerManager.subscribe(
            SubscribeRequest(
                "!personal:online-status",
                "RAW",
                snapshot = false
            )
        )
    }

    private fun reconnectLightstreamer() {
        LightstreamerManager.apply {
            disconnect()
            connect()
        }
    }

}
