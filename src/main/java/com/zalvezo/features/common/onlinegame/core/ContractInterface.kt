/*
 * Declares the contract among the three parts of an online game screen. The controller owns the
 * coroutine scope and builds the view. The view renders game start, end and moves, and also takes
 * offer alerts and toasts. The presenter holds game state, clock, moves and the offer flags. The
 * controller receives the presenter first and hands it to initView, which returns the view bound
 * to it.
 */
package com.zalvezo.features.common.onlinegame.core

import com.zalvezo.network.core.NetException
import com.zalvezo.network.data.GameStopReason
import com.zalvezo.network.data.OnlineGameInfo
import com.zalvezo.network.data.websocket.MoveMadeMessage
import com.zalvezo.network.data.websocket.OfferKind
import com.zalvezo.network.data.websocket.StartGameResponse
import kotlinx.coroutines.CoroutineScope

interface ContractInterface {

    /**
     * Extending OfferHandlerCallback lets an OfferHandler drive this view's alerts, toasts and
     * takeback handling directly.
     */
    interface OnlineGameView: OfferHandler.OfferHandlerCallback {
        fun startGame(onlineGameInfo: OnlineGameInfo)
        fun checkGame()
        fun endGame(onlineGameInfo: OnlineGameInfo)
        fun moveReceived(message: MoveMadeMessage)
        val presenter: OnlineGamePresenter
    }

    interface OnlineGameController {
        val coroutineScope: CoroutineScope
        fun showView()
        fun onConnectionChanged(isConnected: Boolean)
        fun onNetException(exception: NetException)
        fun onCloseView()
        fun onGameStartError(reason: String)
        fun initView(onlineGamePresenter: OnlineGamePresenter): OnlineGameView
    }

    interface OnlineGamePresenter {

        fun getGameStatus(): GameStopReason
        fun getGame(): StartGameResponse.Game
        fun getRole(): Int
        fun needSyncGame(needSync: Boolean)
        fun updatePosition(position: String)
        /**
         * Takes the player's new role and returns the game's stop reason.
         */
        fun endGame(role: Int): GameStopReason
        fun setClockInfo(clock: Long, lag: Int, isWhite: Boolean)
        fun makeMove(move: String)
        fun hasIncomingOffer(offerKind: OfferKind): Boolean
        fun hasOutgoingDrawOffer(): Boolean
        fun hasOutgoingAbortOffer(): Boolean
        fun makeOffer(offerKind: OfferKind)
        /**
         * Offer state is passed as a flat list of booleans, so setOffers and getAllOffers must
         * agree on the order of its entries.
         */
        fun setOffers(offers: ArrayList<Boolean>)
        fun getAllOffers(): ArrayList<Boolean>
        fun processDrawOffer(accepted: Boolean)
        fun cancelIncomingOffer()
        fun processAbortOffer(accepted: Boolean)
        fun offerToPlayAgain()
        fun resign()
        fun removeComments(pgn: String): String
        fun getGameInfo(): OnlineGameInfo
        fun declineOffer(offerKind: OfferKind)
        fun onTakeBackMove()
        fun clearAllOffers()
    }
}
