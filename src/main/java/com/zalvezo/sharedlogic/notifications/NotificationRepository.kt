/*
 * Turns game events from two live feeds into notification data and passes each one to the
 * callback. Creating the instance starts two collectors in the given scope. One listens for global
 * state changes and subscribes to the personal Lightstreamer channel each time a connected state
 * arrives. The other listens to web socket messages. Both feeds go through the overloaded
 * createNotificationData functions, and a null result means no notification. The web socket cases
 * read from the online games repository.
 */
package com.zalvezo.sharedlogic.notifications

import com.zalvezo.network.app.GlobalHandler
import com.zalvezo.network.core.LightstreamerClient
import com.zalvezo.network.core.LightstreamerHandler
import com.zalvezo.network.core.LightstreamerManager
import com.zalvezo.network.core.WebSocketManagerProvider
import com.zalvezo.network.data.lightstreamer.LightstreamerAlertResponse
import com.zalvezo.network.data.lightstreamer.LightstreamerBaseResponse
import com.zalvezo.network.data.lightstreamer.SubscribeRequest
import com.zalvezo.network.data.websocket.EndGameResponse
import com.zalvezo.network.data.websocket.MoveMadeMessage
import com.zalvezo.network.data.websocket.StartGameResponse
import com.zalvezo.network.data.websocket.WebSocketResponse
import com.zalvezo.network.onlinegame.repository.OnlineGamesRepository
import com.zalvezo.network.onlinegame.repository.getOnlineGamesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import kotlin.reflect.typeOf

class NotificationRepository(
    private val coroutineScope: CoroutineScope,
    private val callback: NotificationCallback,
    private val onlineGamesRepository: OnlineGamesRepository = getOnlineGamesRepository()
) {

    /**
     * Both collectors start from the constructor, so they run for as long as the scope passed in
     * stays active.
     */
    init {
        subscribeOnGlobalChanges()
        subscribeOnWebSocketNotifications()
    }

    private fun subscribeOnWebSocketNotifications() {
        coroutineScope.launch {
            // collect keeps this coroutine suspended for as long as the flow stays open; each
            // message is mapped, and only non-null results reach the callback.
            WebSocketManagerProvider.webSocketManager.messageData.collect {
                val notificationData = createNotificationData(it)

                if (notificationData != null) {
                    callback.raiseNotification(notificationData)
                }
            }
        }
    }

    private fun subscribeOnGlobalChanges() {
        coroutineScope.launch {
            GlobalHandler.globalStateFlow.collect {
                // Every other global state is ignored, and each LightStreamerConnected emission
                // makes a new subscribe call.
                if (it is GlobalHandler.GlobalState.LightStreamerConnected) {
                    subscribeOnLightstreamerNotifications()
                }
            }
        }
    }

    internal fun subscribeOnLightstreamerNotifications() {
        // Subscribes to the personal channel in RAW mode with the fields command, isError and
        // args.
        LightstreamerManager.subscribe(
            SubscribeRequest(
                "!personal:channel",
                "RAW",
                listOf("command", "isError", "args"),
                false,
                object : LightstreamerHandler {
                    // This is the only handler with its own logic; addItem and deleteItem just use
                    // the interface defaults.
                    override fun updateItem(item: String, data: String) {
                        val client: LightstreamerClient = LightstreamerManager
                        val response: LightstreamerBaseResponse? = try {
                            val jsonConvertor: Json = client.jsonConvertor
                            // Unwrap JSON objects that arrive as quoted, escaped strings
                            val normalized = data
                                .replace("\"{", "{")
                                .replace("}\"", "}")
                                .replace("\\\"", "\"")
                                .replace("\\\\\"", "\\\"")
                            // For example, {"args":"{\"gameId\":\"5\"}"} becomes
                            // {"args":{"gameId":"5"}} after the replacements, and is then decoded
                            // with the LightstreamerAlertResponse serializer.
                            jsonConvertor.decodeFromString(
                                jsonConvertor.serializersModule.serializer(typeOf<LightstreamerAlertResponse>()),
                                normalized
                            ) as LightstreamerBaseResponse?
                        } catch (e: IllegalArgumentException) {
                            // SerializationException extends IllegalArgumentException, so a
                            // malformed payload is logged here and dropped as null.
                            e.printStackTrace()
                            null
                        }
                        (response as LightstreamerAlertResponse?)?.let {
                            // updateItem is not a suspend function, so the mapping and the
                            // callback run in a coroutine on the repository's scope.
                            coroutineScope.launch {
                                val notificationData = createNotificationData(it)

                                if (notificationData != null) {
                                    callback.raiseNotification(notificationData)
                                }
                            }
                        }
                    }

                    override fun addItem(item: String, data: String) {
                        super.addItem(item, data)
                    }

                    override fun deleteItem(item: String, data: String) {
                        super.deleteItem(item, data)
                    }
                }
            )
        )
    }

    private suspend fun createNotificationData(webSocketResponse: WebSocketResponse): NotificationData? {
        when (webSocketResponse) {
            is EndGameResponse -> {
                // Waits one second before looking up the PGN; if the repository has no PGN for the
                // game, no notification is sent.
                delay(1000)
                // The reason is read back from a GameStatus built from the score and the reason,
                // so any mapping that GameStatus applies is used here.
                val reason = StartGameResponse.Game.GameStatus(webSocketResponse.score, webSocketResponse.reason).reason
                val gamePgn = onlineGamesRepository.getGamePgn(webSocketResponse.gameid) ?: return null
                return GameEndedData(
                    webSocketResponse.gameid,
                    reason,
                    gamePgn
                )
            }
            is MoveMadeMessage -> {
                // No notification is sent if the game is unknown or has no game, body or
                // localCurrentPos.
                val localCurrentPos =
                    onlineGamesRepository.get(webSocketResponse.gameid)?.game?.body?.localCurrentPos ?: return null

                return MoveMadeData(
                    webSocketResponse.gameid,
                    localCurrentPos,
                    webSocketResponse.move
                )
            }
            else -> return null
        }
    }

    /**
     * Only the "game:started" command produces data; every other command returns null.
     */
    private fun createNotificationData(lightstreamerAlertResponse: LightstreamerAlertResponse): NotificationData? {
        when (lightstreamerAlertResponse.command) {
            "game:started" -> {
                // Missing args, or a missing field inside args, give no notification.
                lightstreamerAlertResponse.args?.let {
                    // For example, args with gameId "5" and both player names give
                    // GameStartedData(5, white name, black name).
                    return GameStartedData(
                        (it.gameId ?: return null).toLong(),
                        it.whitePlayerName ?: return null,
                        it.blackPlayerName ?: return null
                    )
                }
                // This line is reached when args is null.
                return null
            }
            else -> return null
        }
    }
}
