/*
 * Turns the shared challenge-parameters dialog into a challenge sent straight to one recipient.
 * The recipient id travels in the fragment arguments and is read in onCreateView, where the rating
 * controls are also hidden. When a challenge is started, the parent's prepared time and increment
 * are combined with the chosen side, rating and Chess960 options and sent through the online-users
 * view model, and then the dialog closes.
 */
package com.zalvezo.android.play.ui.widgets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.zalvezo.network.data.send.SendPersonalChallengeRequest
import com.zalvezo.sharedlogic.ChallengeType
import com.zalvezo.sharedlogic.onlineUsersViewModelInit
import com.zalvezo.sharedlogic.viewmodels.OnlineUsersViewModel
import kotlin.properties.Delegates

class PersonalChallengeParamsFragment : ChallengeParamsFragment() {

    /**
     * Delegates.notNull throws if this is read before onCreateView assigns it, so start must not
     * run before the view is created.
     */
    private var recipientId: Int by Delegates.notNull()

    private lateinit var viewModel: OnlineUsersViewModel

    val singleChallengeMode: Boolean = true

    companion object {

        private const val RECIPIENT_ID = "recipient_id"

        /**
         * The id is stored in the arguments bundle rather than a field, so it is still there when
         * the system recreates the fragment.
         */
        fun newInstance(recipientId: Int) = PersonalChallengeParamsFragment().apply {
            arguments = bundleOf(RECIPIENT_ID to recipientId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = onlineUsersViewModelInit(requireActivity())
        super.onCreateView(inflater, container, savedInstanceState)

        // Falls back to -1 when there are no arguments or the key is absent.
        recipientId = arguments?.getInt(RECIPIENT_ID, -1) ?: -1

        // binding is provided by super.onCreateView, so these lines must stay after that call.
        binding.apply {
            chessPlanetGames.isVisible = false
            ratingText.isVisible = false
            ratingSlider.isVisible = false
        }

        return binding.root
    }

    override fun start(challenge: ChallengeType) {
        super.start(challenge)
        // If prepareChallenge returns null, nothing is sent, but the dialog is still dismissed.
        prepareChallenge()?.let { timeInc ->
            with(timeInc) {
                viewModel.sendPersonalChallenge(recipientId, createChallenge(time.toString(), inc.toString()))
            }
        }
        dismiss()
    }

    /**
     * Time and increment are sent as strings; side, isRating and isChess960 come from the parent's
     * current selections.
     */
    private fun createChallenge(time: String, inc: String) = SendPersonalChallengeRequest.GameOptions(
        time = time,
        increment = inc,
        color = side,
        rating = isRating,
        chess960 = isChess960,
    )
}
