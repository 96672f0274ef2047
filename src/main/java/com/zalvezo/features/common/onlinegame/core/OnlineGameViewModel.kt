/*
 * Joins one online game: it loads the game's details over HTTP, enters the game over the web
 * socket, and turns incoming socket messages into flow emissions for the screen. startGame has to
 * run first because it sets currentGame, and no message carrying a game id passes the filter until
 * that is set. gameInfo is set here only when a successful start response arrives, and the move,
 * offer, resign, sync and position methods do nothing until then. One-off events go out on
 * commonStatesData, while the latest move and offer are held in the two state flows.
 */
package com.zalvezo.features.common.onlinegame.core

import com.zalvezo.network.app.BaseViewModel
import com.zalvezo.network.core.castExceptionOrNull
import com.zalvezo.network.data.ErrorRequestState
import com.zalvezo.network.data.GameEndedState
import com.zalvezo.network.data.GameStartErrorState
import com.zalvezo.network.data.GameStartedState
import com.zalvezo.network.data.GameSyncState
import com.zalvezo.network.data.OnlineGameInfo
import com.zalvezo.network.data.PingMessageState
import com.zalvezo.network.data.receive.GetGameInfoResponse
import com.zalvezo.network.data.send.GetGameInfoRequest
import com.zalvezo.network.data.send.SendPersonalChallengeRequest
import com.zalvezo.network.data.websocket.EndGameResponse
import com.zalvezo.network.data.websocket.MakeMoveRequest
import com.zalvezo.network.data.websocket.MoveMadeMessage
import com.zalvezo.network.data.websocket.MoveTimeStampRequest
import com.zalvezo.network.data.websocket.OfferRequest
import com.zalvezo.network.data.websocket.OfferResponse
import com.zalvezo.network.data.websocket.PingMessage
import com.zalvezo.network.data.websocket.ResignRequest
import com.zalvezo.network.data.websocket.StartGameRequest
import com.zalvezo.network.data.websocket.StartGameResponse
import com.zalvezo.network.data.websocket.StartedGameResponse
import com.zalvezo.network.data.websocket.SyncGameInfoRequest
import com.zalvezo.network.data.websocket.SyncGameInfoResponse
import com.zalvezo.network.data.websocket.WebSocketResponse
import com.zalvezo.network.data.websocket.WebSocketResponseWithGameId
import com.zalvezo.network.onlinegame.repository.getOnlineGamesRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class OnlineGameViewModel : BaseViewModel() {

    /**
     * Used only by updatePosition, to store the position locally.
     */
    private val onlineGamesRepository = getOnlineGamesRepository()

    /**
     * No replay is configured, so a state emitted while nothing is collecting is not delivered
     * later.
     */
    val commonStatesData = MutableSharedFlow<Any>()
    /**
     * These state flows keep only the latest value, and setting a value equal to the current one
     * does not notify collectors again.
     */
    val moveMadeData = MutableStateFlow<MoveMadeMessage?>(null)
    val offerData = MutableStateFlow<OfferResponse?>(null)

    lateinit var gameInfo: OnlineGameInfo

    /**
     * Set by startGame or updateGameInfo, and read by the message filter to match game ids.
     */
    private lateinit var currentGame: GetGameInfoResponse


    /**
     * Collects for the whole life of the view model, so messages can arrive before startGame has
     * run and are dropped by the filter.
     */
    init {
        viewModelScope.launch {
            webSocketManager.messageData.collect { onWebSocketMessageReceived(it) }
        }
    }


    fun startGame(gameId: Long, isChessPlanetGame: Boolean) {
        viewModelScope.launch {
            runCatching {
                // currentGame is assigned before the socket request because the filter needs it to
                // accept the start response.
                currentGame = netManager.getGameInfo(GetGameInfoRequest(gameId), isChessPlanetGame)
                webSocketManager.startGame(
                    StartGameRequest(
                        cmd = "enter_game",
                        gameid = gameId,
                        // 0 = white, 1 = black, -1 = any
                        player = when (currentGame.playingColor) {
                            "white" -> 0
                            "black" -> 1
                            else -> -1
                        },
                        token = currentGame.token ?: throw IllegalArgumentException("WebSocket token is null!")
                    )
                )
                // Built from gameId directly because gameInfo does not exist yet, so sendTurnAlert
                // cannot be used here. A null token throws above, so this line is skipped and the
                // error is published through requestStateData.
                webSocketManager.sendTurnAlert(MoveTimeStampRequest("move_timestamp", gameId, getTimeInMillis()))
            }.castExceptionOrNull()?.let { requestStateData.value = ErrorRequestState(it) }
        }
    }

    fun offerToPlayAgain() {
        // The opponent is the player of the other color, and if playingColor is neither "white"
        // nor "black", the recipient is -1.
        val opponentId = when (currentGame.playingColor) {
            "white" -> gameInfo.blackPlayer.id
            "black" -> gameInfo.whitePlayer.id
            else -> -1
        }
        sendPersonalChallenge(
            recipientId = opponentId,
            gameOptions = SendPersonalChallengeRequest.GameOptions(
                time = gameInfo.gameTime.toString(),
                increment = gameInfo.timeInc.toString(),
                color = gameInfo.playingColor,
                rating = gameInfo.isRating,
                chess960 = gameInfo.isChess960
            )
        )
    }

    fun syncGame() {
        if (!isInProgress()) return
        viewModelScope.launch {
            webSocketManager.syncGame(SyncGameInfoRequest(gameid = gameInfo.gameId))
        }
    }

    /**
     * Reads gameInfo.gameId, so this works only after a successful start response.
     */
    fun sendTurnAlert(stamp: Long) {
        viewModelScope.launch {
            webSocketManager.sendTurnAlert(MoveTimeStampRequest(gameid = gameInfo.gameId, stamp = stamp))
        }
    }

    fun makeMove(request: MakeMoveRequest) {
        if (!isInProgress()) return
        viewModelScope.launch {
            webSocketManager.makeMove(request)
        }
    }

    fun makeOffer(request: OfferRequest) {
        if (!isInProgress()) return
        viewModelScope.launch {
            webSocketManager.makeOffer(request)
        }
    }

    fun resign(request: ResignRequest) {
        if (!isInProgress()) return
        viewModelScope.launch {
            webSocketManager.resign(request)
        }
    }

    fun updateGameInfo(gameInfo: GetGameInfoResponse) {
        currentGame = gameInfo
    }

    /**
     * Keeps the in-memory body and the repository copy on the same position.
     */
    fun updatePosition(fen: String) {
        if (!isInProgress()) return
        gameInfo.game.body.localCurrentPos = fen
        onlineGamesRepository.updateGameLocalPosition(gameInfo.gameId, fen)
    }

    fun isInProgress(): Boolean {
        return ::gameInfo.isInitialized && gameInfo.isInProgress
    }

    /**
     * gameInfo.role takes priority, then playingColor from currentGame, and -1 if neither is set.
     * For example, a black player before the start response gets 1.
     */
    fun getRole(): Int {
        return if (::gameInfo.isInitialized) gameInfo.role
        else if (!::currentGame.isInitialized) -1
        else when (currentGame.playingColor) {
            "white" -> 0
            "black" -> 1
            else -> -1
        }
    }

    private fun onWebSocketMessageReceived(message: WebSocketResponse) {
        if (!isMessageForThisGame(message)) return
        when (message) {
            is StartGameResponse -> {
                if (message.success) {
                    gameInfo = OnlineGameInfo(currentGame, message)
                    // A countdown of 0 means the game starts right away, so a turn timestamp is
                    // sent and the screen is told to sync.
                    if (message.game.countdown == 0) {
                        sendTurnAlert(getTimeInMillis())
                        viewModelScope.launch { commonStatesData.emit(GameSyncState) }
                    }
                } else {
                    viewModelScope.launch { commonStatesData.emit(GameStartErrorState) }
                }
            }
            is StartedGameResponse -> viewModelScope.launch { commonStatesData.emit(GameStartedState) }
            is SyncGameInfoResponse -> {
                // A sync response replaces both the whole game state and the role.
                gameInfo.game = message.game
                gameInfo.role = message.role
                viewModelScope.launch { commonStatesData.emit(GameSyncState) }
            }
            is MoveMadeMessage -> moveMadeData.value = message
            is EndGameResponse -> if (::gameInfo.isInitialized) {
                gameInfo.game.gameStatus = StartGameResponse.Game.GameStatus(message.score, message.reason)
                getGameInfo(gameInfo.gameId)
                viewModelScope.launch { commonStatesData.emit(GameEndedState) }
            }
            is PingMessage -> {
                // A ping can list several games, and only the entry whose id matches this game
                // updates current_pos and emits a state.
                message.games?.forEach { game ->
                    if (game.id == gameInfo.gameId) {
                        gameInfo.game.body.current_pos = game.current_pos
                        viewModelScope.launch { commonStatesData.emit(PingMessageState) }
                    }
                }
            }
            is OfferResponse -> offerData.value = message
            else -> {}
        }
    }

    /**
     * Ping messages pass once gameInfo exists, and messages with a game id pass only if the id
     * matches currentGame. Every other message type is dropped.
     */
    private fun isMessageForThisGame(message: WebSocketResponse): Boolean {
        return when (message) {
            is PingMessage -> ::gameInfo.isInitialized
            is WebSocketResponseWithGameId -> ::currentGame.isInitialized && message.gameid == currentGame.gameId
            else -> false
        }
    }
}
