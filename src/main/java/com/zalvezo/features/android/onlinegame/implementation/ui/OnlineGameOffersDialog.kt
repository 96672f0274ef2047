/*
 * Bottom sheet offering draw, abort, resign and take-back actions during an online game. On view
 * creation it reads the move-sent flag from its arguments, takes the presenter from its parent
 * fragment, and labels the buttons from the presenter's current offer state. Every button makes
 * one presenter call and then dismisses the sheet.
 */
package com.zalvezo.features.android.onlinegame.implementation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.zalvezo.features.android.onlinegame.databinding.DialogPlayActionsBinding
import com.zalvezo.features.common.onlinegame.MR
import com.zalvezo.features.common.onlinegame.core.ContractInterface.OnlineGamePresenter
import com.zalvezo.features.common.onlinegame.core.ContractInterface.OnlineGameView
import com.zalvezo.network.data.websocket.OfferKind
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar

/**
 * Shows available options during an online game (offer draw, resign etc.).
 */
class OnlineGameOffersDialog : BottomSheetDialogFragment() {
    private lateinit var binding: DialogPlayActionsBinding
    private lateinit var presenter: OnlineGamePresenter
    private var moveSent = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogPlayActionsBinding.inflate(layoutInflater, container, false)

        // Missing arguments default to false.
        moveSent = arguments?.getBoolean(KEY_MOVE_SENT) ?: false

        // The sheet must be shown as a child of a fragment implementing OnlineGameView, or this
        // cast fails.
        presenter = (parentFragment as OnlineGameView).presenter
        setOfferButtons()
        return binding.root
    }

    private fun setOfferButtons() {
        val binding = binding
        val presenter = presenter
        // Offer state is read once during setup, and a click sends its opposite: an active draw
        // offer is revoked with false, an absent one made with true.
        val isDrawActive = presenter.hasOutgoingDrawOffer()
        binding.offerDrawLabel.text = context?.getString(
            if (isDrawActive) {
                MR.strings.dialog_offer_revoke_draw.resourceId
            } else {
                MR.strings.dialog_offer_draw.resourceId
            }
        )
        binding.offerDraw.setOnClickListener {
            presenter.processDrawOffer(!isDrawActive)
            dismiss()
        }
        // The abort button toggles the same way, using the outgoing abort-offer state.
        val isCancelActive = presenter.hasOutgoingAbortOffer()
        binding.cancelGameLabel.text = context?.getString(
            if (isCancelActive) {
                MR.strings.dialog_offer_revoke_cancel.resourceId
            } else {
                MR.strings.dialog_offer_cancel.resourceId
            }
        )
        binding.cancelGame.setOnClickListener {
            presenter.processAbortOffer(!isCancelActive)
            dismiss()
        }
        binding.resign.setOnClickListener {
            presenter.resign()
            Snackbar.make(
                binding.root,
                MR.strings.online_game_player_resigned.resourceId,
                Snackbar.LENGTH_LONG
            ).show()
            dismiss()
        }
        binding.takeBack.setOnClickListener {
            // The moveSent argument picks between the two take-back offer kinds.
            if (moveSent) {
                presenter.makeOffer(OfferKind.TakeBack)
            } else {
                presenter.makeOffer(OfferKind.TakeBack2)
            }
            dismiss()
        }
    }

    companion object {
        private const val KEY_MOVE_SENT = "key_move_sent"

        fun newInstance(moveSent: Boolean): OnlineGameOffersDialog {
            return OnlineGameOffersDialog().apply {
                arguments = bundleOf(KEY_MOVE_SENT to moveSent)
            }
        }
    }
}
