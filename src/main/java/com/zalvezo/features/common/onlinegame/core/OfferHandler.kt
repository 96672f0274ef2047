/*
 * Tracks draw, abort and takeback offers in an online game as six flags, incoming and outgoing,
 * and turns server offer messages into UI calls on an optional callback. handleOffer switches on
 * the command: new offers set incoming flags and show an alert, opponent revocations clear
 * incoming flags, opponent declines clear outgoing flags, and takebacks pass the move count on.
 * setPlayerRole must be called before messages arrive, since every sender check compares against
 * the stored role.
 */
package com.zalvezo.features.common.onlinegame.core

import android.content.Context
import com.zalvezo.features.common.onlinegame.MR
import com.zalvezo.network.data.websocket.OfferKind
import com.zalvezo.network.data.websocket.OfferResponse
import com.zalvezo.network.data.websocket.OfferType
import com.zalvezo.network.getMRString

class OfferHandler(private val context: Context?) {
    var incomingDrawOffer: Boolean = false
    var incomingAbortOffer: Boolean = false
    var incomingTakebackOffer: Boolean = false
    var outgoingDrawOffer: Boolean = false
    var outgoingAbortOffer: Boolean = false
    var outgoingTakebackOffer: Boolean = false
    /**
     * Stays -1 until setPlayerRole. The players field is compared against role + 1 and the player
     * field against the role itself, so role 0 treats players == 1 as its own offer.
     */
    private var playerRole = -1
    /**
     * When null, flags still change but no alert, toast or takeback call is made.
     */
    var callback: OfferHandlerCallback? = null

    fun setPlayerRole(playerRole: Int) {
        this.playerRole = playerRole
    }

    fun handleOffer(offerResponse: OfferResponse) {
        when (offerResponse.cmd) {
            OfferType.Offer -> {
                checkIncomingOffer(offerResponse)
            }
            OfferType.Revoke -> {
                // Only the opponent's revocation clears the incoming draw, abort or takeback flag and
                // dismisses the alert.
                if (playerRole + 1 != offerResponse.players) {
                    when (offerResponse.kind) {
                        OfferKind.Draw -> incomingDrawOffer = false
                        OfferKind.Abort -> incomingAbortOffer = false
                        OfferKind.TakeBack, OfferKind.TakeBack2 -> incomingTakebackOffer = false
                        else -> Unit
                    }
                    callback?.dismissOfferAlert()
                    callback?.showToast(getMRString(MR.strings.offer_opponent_revoke, context))
                }
            }
            OfferType.Decline -> {
                // Only a decline sent by the other player clears the matching outgoing flag.
                if (playerRole != offerResponse.player) {
                    declineOutgoingOffer(offerResponse)
                    callback?.showToast(getMRString(MR.strings.offer_opponent_decline, context))
                }
            }
            OfferType.Takeback -> {
                // Forwarded whatever the sender, with no flag change.
                callback?.onTakeBackMove(offerResponse.moves)
            }
        }
    }

    private fun checkIncomingOffer(offerRequest: OfferResponse) {
        // A players value of 0 only dismisses any open alert and leaves every flag as it is.
        if (offerRequest.players == 0) {
            callback?.dismissOfferAlert()
            return
        }
        if (playerRole + 1 == offerRequest.players) return

        when (offerRequest.kind) {
            OfferKind.Draw -> {
                incomingDrawOffer = true
                callback?.createAndShowOfferAlert(getMRString(MR.strings.offer_opponent_draw, context), OfferKind.Draw)
            }
            OfferKind.TakeBack, OfferKind.TakeBack2 -> {
                incomingTakebackOffer = true
                callback?.createAndShowOfferAlert(getMRString(MR.strings.offer_opponent_takeback, context), offerRequest.kind)
            }
            OfferKind.Abort -> {
                incomingAbortOffer = true
                // The comparison with false shows the alert only when a callback exists and
                // reports no unrequested exit; the abort flag is set either way.
                if (callback?.checkUnrequestedExit() == false) {
                    callback?.createAndShowOfferAlert(getMRString(MR.strings.offer_opponent_cancel, context), OfferKind.Abort)
                }
            }
            else -> Unit
        }
    }

    /**
     * Resets flags only; no alert is dismissed.
     */
    fun clearAllOffers() {
        incomingDrawOffer = false
        incomingAbortOffer = false
        incomingTakebackOffer = false
        outgoingDrawOffer = false
        outgoingAbortOffer = false
        outgoingTakebackOffer = false
    }

    fun isIncomingOffer(offerKind: OfferKind): Boolean {
        return when (offerKind) {
            OfferKind.Draw -> incomingDrawOffer
            // Both takeback kinds share one flag, so either query answers for both.
            OfferKind.TakeBack, OfferKind.TakeBack2 -> incomingTakebackOffer
            OfferKind.Abort -> incomingAbortOffer
            else -> false
        }
    }

    private fun declineOutgoingOffer(offerRequest: OfferResponse) {
        when (offerRequest.kind) {
            OfferKind.Draw -> outgoingDrawOffer = false
            OfferKind.TakeBack, OfferKind.TakeBack2 -> outgoingTakebackOffer = false
            OfferKind.Abort -> outgoingAbortOffer = false
            else -> Unit
        }
    }

    interface OfferHandlerCallback {
        fun createAndShowOfferAlert(message: String, offerType: OfferKind)
        fun checkUnrequestedExit(): Boolean
        fun onTakeBackMove(moves: Int)
        fun dismissOfferAlert()
        fun showToast(message: String)
    }

}
