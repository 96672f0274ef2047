/*
 * Connects an online game screen to its view model. On creation it obtains the view model through
 * the owner and subscribes it to connection changes. It then asks the controller for the view and
 * links the offer handler to it. Several view model flows are collected in the controller's
 * coroutine scope, and each state becomes a call on the controller or the view. User actions go
 * the other way as requests tagged with the game id from the view model's gameInfo, which also
 * holds the clocks, role and status. Offer flags are kept in the offer handler.
 */
package com.zalvezo.features.common.onlinegame.core

import android.content.Context

import androidx.lifecycle.ViewModelStoreOwner

import com.zalvezo.features.common.onlinegame.MR
import com.zalvezo.network.CommonUtils
import com.zalvezo.network.data.DefaultLoaderState
import com.zalvezo.network.data.DefaultRequestState
import com.zalvezo.network.data.ErrorRequestState
import com.zalvezo.network.data.GameEndedState
import com.zalvezo.network.data.GameStartErrorState
import com.zalvezo.network.data.GameStartedState
import com.zalvezo.network.data.GameStopReason
import com.zalvezo.network.data.GameSyncState
import com.zalvezo.network.data.LoadingRequestState
import com.zalvezo.network.data.NoneConnectionState
import com.zalvezo.network.data.OffConnectionState
import com.zalvezo.network.data.OnConnectionState
import com.zalvezo.network.data.OnlineGameInfo
import com.zalvezo.network.data.PingMessageState
import com.zalvezo.network.data.SuccessRequestState
import com.zalvezo.network.data.receive.GetGameInfoResponse
import com.zalvezo.network.data.receive.SendPersonalChallengeResponse
import com.zalvezo.network.data.websocket.MakeMoveRequest
import com.zalvezo.network.data.websocket.OfferKind
import com.zalvezo.network.data.websocket.OfferRequest
import com.zalvezo.network.data.websocket.OfferType
import com.zalvezo.network.data.websocket.ResignRequest
import com.zalvezo.network.data.websocket.StartGameResponse
import com.zalvezo.network.database.accountmanager.AccountManagerProvider
import com.zalvezo.network.getMRString

import kotlinx.coroutines.launch

internal class OnlineGamePresenter(

    _onlineGameController: ContractInterface.OnlineGameController,
    private val context: Context,
    owner: ViewModelStoreOwner

) : ContractInterface.OnlineGamePresenter {

    private val onlineGameController: ContractInterface.OnlineGameController = _onlineGameController
    /**
     * Holds the six incoming and outgoing offer flags that getAllOffers and setOffers read and
     * write. Its callback is null until init assigns the view, which is why the calls below use
     * callback?.
     */
    val offerHandler = OfferHandler(context)
    private val onlineGameViewModel: OnlineGameViewModel
    private val onlineGameView: ContractInterface.OnlineGameView

    /**
     * The order matters. The view model must exist before it subscribes to connection changes. The
     * view must exist before it becomes the offer handler's callback. Collection starts last, so
     * collectors that reach onlineGameView find it assigned.
     */
    init {
        onlineGameViewModel = onlineGameViewModelInit(owner)
        onlineGameViewModel.subscribeOnConnectionChanges()
        onlineGameView = onlineGameController.initView(this)
        offerHandler.callback = onlineGameView
        observeViewModel()
    }

    /**
     * Sends nothing when the view model reports no game in progress, so offers made before or
     * after a game are dropped. The request carries the current gameInfo.gameId.
     */
    fun createOffer(offerType: OfferType, offerKind: OfferKind) {

        if (onlineGameViewModel.isInProgress()) {

            onlineGameViewModel.makeOffer(
                OfferRequest(
                    cmd = offerType,
                    gameid = onlineGameViewModel.gameInfo.gameId,
                    kind = offerKind
                )
            )
        }
    }

    /**
     * Sends an Offer command for the given kind. The parameter is an OfferKind despite its name.
     */
    override fun makeOffer(offerType: OfferKind) {

        createOffer(
            offerType = OfferType.Offer,
            offerKind = offerType
        )
    }

    /**
     * Same path as makeOffer, but with the Revoke command.
     */
    fun revokeOffer(offerType: OfferKind) {

        createOffer(
            offerType = OfferType.Revoke,
            offerKind = offerType
        )
    }

    /**
     * Same path as makeOffer, but with the Decline command.
     */
    override fun declineOffer(offerType: OfferKind) {

        createOffer(
            offerType = OfferType.Decline,
            offerKind = offerType
        )
    }

    /**
     * Launches six independent collectors in the controller's scope, and each lasts until that
     * scope ends. In this class it is called only from init. A second call would attach a second
     * set of collectors, and every state would then be handled twice.
     */
    fun observeViewModel() {

        val coroutineScope = onlineGameController.coroutineScope

        coroutineScope.launch {

            onlineGameViewModel.connectionStateData.collect { connectionState ->

                when (connectionState) {

                    // No connection state has been reported yet, so the controller is not told
                    // anything.
                    NoneConnectionState -> {}

                    OffConnectionState -> {

                        onlineGameController.onConnectionChanged(false)
                    }

                    OnConnectionState -> {

                        onlineGameController.onConnectionChanged(true)
                    }
                }
            }
        }

        coroutineScope.launch {

            onlineGameViewModel.commonStatesData.collect { commonOnlineState ->

                when (commonOnlineState) {

                    is GameStartedState -> {

                        // Если игра может быть начата, то показываем View
                        // И начинаем игру на View
                        onlineGameController.showView()

                        startGame()
                    }

                    is GameEndedState -> {

                        // Если пришёл GameEnded, то завершаем игру на View
                        // Перед этим показываем её на экране

                        onlineGameController.showView()

                        onlineGameView.endGame(
                            onlineGameInfo = getGameInfo()
                        )
                    }

                    is GameStartErrorState -> {

                        // The same error is treated two ways. A game the view model already
                        // considers in progress gets an error with a localized reason. Otherwise
                        // the screen is just shown.
                        if (onlineGameViewModel.isInProgress()) {

                            // Если пришла ошибка GameStartError, но мы считали что игра была начата,
                            // вызываем ошибку при открытии игры

                            onlineGameController.onGameStartError(
                                reason = getMRString(MR.strings.online_game_error_enter_game, context)
                            )

                        } else {

                            // Иначе просто открываем игру на экране

                            onlineGameController.showView()
                        }
                    }

                    is GameSyncState -> {

                        // Когда начался стэйт синхронизации игры, то тоже начинаем игру

                        onlineGameController.showView()

                        startGame()
                    }

                    is PingMessageState -> {

                        // Возвращаем вью что есть ответ на checkGame
                        onlineGameView.checkGame()
                    }
                }
            }
        }

        coroutineScope.launch {

            // Acts as a one-shot event. After a move is handled, the flow is reset to null, the
            // collector then receives that null, and let skips it. For example, move M leads to
            // one turn alert and one moveReceived, and the null that follows does nothing.
            onlineGameViewModel.moveMadeData.collect { moveMadeMessage ->

                moveMadeMessage?.let {

                    // The turn alert carries the current time and is sent before the view learns
                    // about the move.
                    onlineGameViewModel.sendTurnAlert(getTimeInMillis())

                    // Если обновился ход оппонента, отправляем TurnAlert и оповещаем вью
                    onlineGameView.moveReceived(message = it)

                    // Отменяем событие
                    onlineGameViewModel.moveMadeData.value = null
                }
            }
        }

        coroutineScope.launch {

            onlineGameViewModel.offerData.collect { offerResponse ->

                offerResponse?.let {

                    // Same one-shot pattern as moveMadeData. Each offer goes to the handler once,
                    // then the flow is cleared.
                    offerHandler.handleOffer(offerResponse = it)

                    // Отменяем событие
                    onlineGameViewModel.offerData.value = null
                }
            }
        }

        coroutineScope.launch {

            // Loader states are collected, but DefaultLoaderState leads to no action.
            onlineGameViewModel.loaderData.collect { loaderState ->

                when (loaderState) {

                    is DefaultLoaderState -> {}
                }
            }
        }

        coroutineScope.launch {

            onlineGameViewModel.requestStateData.collect { requestState ->

                when (requestState) {

                    is DefaultRequestState -> {}

                    is LoadingRequestState -> {}

                    is ErrorRequestState -> {

                        // Only exception code -2 marks the active user's cookie as expired. Every
                        // error, including that one, is still passed to onNetException.
                        if (requestState.exception.code == -2) {

                            AccountManagerProvider.accountManager.setActiveUserCookieExpired(true)
                        }

                        onlineGameController.onNetException(
                            exception = requestState.exception
                        )
                    }

                    is SuccessRequestState -> {

                        // Successful responses of other types are ignored here.
                        when (val response = requestState.response) {

                            is GetGameInfoResponse -> {

                                // Обновляем информацию об игре
                                onlineGameViewModel.updateGameInfo(response)
                            }

                            is SendPersonalChallengeResponse -> {

                                // Закрываем PersonalChallenge
                                onlineGameController.onCloseView()
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Clears the handler's flags and also closes any offer alert shown by the view.
     */
    override fun clearAllOffers() {

        // Очищаем оффера
        offerHandler.clearAllOffers()
        offerHandler.callback?.dismissOfferAlert()
    }

    override fun getRole() = onlineGameViewModel.getRole()

    /**
     * Writes straight into the game object shared through gameInfo, so getGame and getGameInfo
     * return the new clock and lag right away.
     */
    override fun setClockInfo(clock: Long, lag: Int, isWhite: Boolean) {

        if (isWhite) {

            onlineGameViewModel.gameInfo.game.whiteClock = clock
            onlineGameViewModel.gameInfo.game.whiteLag = lag

        } else {

            onlineGameViewModel.gameInfo.game.blackClock = clock
            onlineGameViewModel.gameInfo.game.blackLag = lag
        }
    }

    /**
     * Passes the role from gameInfo to the offer handler before the view starts, so the handler
     * and the view begin with the same role.
     */
    private fun startGame() {

        offerHandler.setPlayerRole(onlineGameViewModel.gameInfo.role)
        onlineGameView.startGame(onlineGameInfo = onlineGameViewModel.gameInfo)
    }

    /**
     * Only asks the view model to start a game. The view itself is started by the private overload
     * when GameStartedState or GameSyncState is collected.
     */
    fun startGame(timeCategory: Long, isRated: Boolean) {

        onlineGameViewModel.startGame(timeCategory, isRated)
    }

    /**
     * Unlike clearAllOffers, this does not dismiss an offer alert that is already shown. The
     * reason returned is read from the same status that getGameStatus uses.
     */
    override fun endGame(role: Int): GameStopReason {

        // Обновляем информацию об игре
        onlineGameViewModel.gameInfo.role = role

        // И очищаем все офферы
        offerHandler.clearAllOffers()

        // Возвращаем причину завершения игры
        return onlineGameViewModel.gameInfo.game.gameStatus.reason
    }

    /**
     * Resets only the incoming draw flag. The incoming abort and takeback flags stay as they are.
     */
    override fun cancelIncomingOffer() {

        offerHandler.incomingDrawOffer = false
        offerHandler.callback?.dismissOfferAlert()
    }

    override fun getGameStatus() = onlineGameViewModel.gameInfo.game.gameStatus.reason

    override fun updatePosition(fen: String) = onlineGameViewModel.updatePosition(fen)

    /**
     * Each move request carries the game id and a timestamp taken when it is built.
     */
    override fun makeMove(move: String) {

        onlineGameViewModel.makeMove(
            request = MakeMoveRequest(
                gameid = onlineGameViewModel.gameInfo.gameId,
                move = move,
                stamp = getTimeInMillis()
            )
        )
    }

    override fun processDrawOffer(offer: Boolean) {

        // The flag is stored before createOffer runs, so it changes even when no game is in
        // progress and no request is sent.
        offerHandler.outgoingDrawOffer = offer

        if (offer) {

            makeOffer(OfferKind.Draw)

        } else {

            revokeOffer(OfferKind.Draw)
        }
    }

    override fun hasOutgoingDrawOffer() = offerHandler.outgoingDrawOffer

    /**
     * Same pattern as processDrawOffer, applied to the abort flag.
     */
    override fun processAbortOffer(offer: Boolean) {

        offerHandler.outgoingAbortOffer = offer

        if (offer) {

            makeOffer(OfferKind.Abort)

        } else {

            revokeOffer(OfferKind.Abort)
        }
    }

    override fun hasOutgoingAbortOffer() = offerHandler.outgoingAbortOffer

    override fun resign() {

        onlineGameViewModel.resign(
            request = ResignRequest(gameid = onlineGameViewModel.gameInfo.gameId)
        )
    }

    override fun needSyncGame(sync: Boolean) {

        // Passing false does nothing. With true, the game is always synced, and the screen is
        // shown at once only when no game is in progress.
        if (sync) {

            onlineGameViewModel.syncGame()

            if (!onlineGameViewModel.isInProgress()) {

                onlineGameController.showView()
            }
        }
    }

    override fun hasIncomingOffer(offerKind: OfferKind) =
        offerHandler.isIncomingOffer(offerKind = offerKind)

    /**
     * The list order is incoming draw, abort, takeback, then outgoing draw, abort, takeback.
     * setOffers reads the same indices, so a list from here can be restored as is.
     */
    override fun getAllOffers(): ArrayList<Boolean> {

        return arrayListOf(
            offerHandler.incomingDrawOffer,
            offerHandler.incomingAbortOffer,
            offerHandler.incomingTakebackOffer,
            offerHandler.outgoingDrawOffer,
            offerHandler.outgoingAbortOffer,
            offerHandler.outgoingTakebackOffer
        )
    }

    /**
     * Needs at least six elements, and a shorter list makes the indexing throw. Values are
     * assigned without any check against the current game.
     */
    override fun setOffers(offers: ArrayList<Boolean>) {

        offerHandler.incomingDrawOffer = offers[0]
        offerHandler.incomingAbortOffer = offers[1]
        offerHandler.incomingTakebackOffer = offers[2]

        offerHandler.outgoingDrawOffer = offers[3]
        offerHandler.outgoingAbortOffer = offers[4]
        offerHandler.outgoingTakebackOffer = offers[5]
    }

    override fun getGame(): StartGameResponse.Game {

        return onlineGameViewModel.gameInfo.game
    }

    override fun getGameInfo(): OnlineGameInfo {

        return onlineGameViewModel.gameInfo
    }

    /**
     * Sends a fresh turn alert with the current time, then asks for a sync so the position can be
     * checked after the takeback.
     */
    override fun onTakeBackMove() {

        // Пересылаем новый TurnAlert
        onlineGameViewModel.sendTurnAlert(getTimeInMillis())

        // Вызываем для проверки синхронизации игры
        onlineGameViewModel.syncGame()
    }

    override fun removeComments(pgn: String) = CommonUtils.removeComments(pgn)

    override fun offerToPlayAgain() {

        // Forwards the request to the view model without changing any state kept here.
        onlineGameViewModel.offerToPlayAgain()
    }
}
