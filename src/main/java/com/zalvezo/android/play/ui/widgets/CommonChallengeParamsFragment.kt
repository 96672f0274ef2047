/*
 * A matchmaking settings panel that turns each chosen time control into a ChallengeOptions request
 * for the shared PlayViewModel. It then tells the enclosing GameModeDialog whether a search began.
 * Single-challenge mode stays off in this class.
 */
package com.zalvezo.android.play.ui.widgets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalvezo.android.play.databinding.FragmentOnlineGameParamsBinding
import com.zalvezo.android.play.ui.dialogs.GameModeDialog
import com.zalvezo.network.data.ChallengeOptions
import com.zalvezo.sharedlogic.playViewModelInit
import com.zalvezo.sharedlogic.play.PlayViewModel

class CommonChallengeParamsFragment : ChallengeParamsFragment() {

    private lateinit var viewModel: PlayViewModel
    private var singleChallengeMode = false

    override fun getSingleChallengeMode(): Boolean {
        return singleChallengeMode
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding and view model are assigned before the superclass's onCreateView runs, so
        // both are set when it runs.
        binding = FragmentOnlineGameParamsBinding.inflate(inflater, container, false)
        viewModel = playViewModelInit(requireActivity())
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    /**
     * Starts matchmaking
     */
    override fun start() {
        super.start()
        val challenge = challenges.map{ createChallenge(it.time.toString(), it.inc.toString()) }
        // Matchmaking is requested only for a non-empty list. The dialog is told either way, with
        // false when there are no challenges.
        if (challenge.isNotEmpty()) {
            viewModel.findCommonChallenges(challenge)
        }
        (parentFragment as GameModeDialog).onSearchStarted(challenge.isNotEmpty())
    }

    /**
     * Creates ChallengeOptions sent to the matchmaker
     * @return new created ChallengeOptions
     */
    private fun createChallenge(time: String, inc: String): ChallengeOptions {
        // Arguments are positional. The first and ninth are null and the fifth is always false,
        // and the opponent rating bounds are truncated to Int.
        return ChallengeOptions(
            null,
            canPlayWithComputer,
            isRating,
            isChess960,
            false,
            includeCp,
            side,
            time,  // time
            null,
            inc,
            minOpponentRating.toInt(),
            maxOpponentRating.toInt()
        )
    }
}
