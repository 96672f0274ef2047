/*
 * Concrete challenge dialog that passes the collected parameters to the shared PlayViewModel. The
 * view model is obtained before the base class builds the layout. start sends a one-element
 * challenge list to findCommonChallenges and then dismisses the dialog.
 */
package com.zalvezo.android.play.ui.widgets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import com.zalvezo.network.data.ChallengeOptions
import com.zalvezo.sharedlogic.ChallengeType
import com.zalvezo.sharedlogic.playViewModelInit
import com.zalvezo.sharedlogic.play.PlayViewModel

class CommonChallengeParamsDialog : ChallengeParamsFragment() {

    private lateinit var viewModel: PlayViewModel

    override fun onCreateLayout(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        viewModel = playViewModelInit(requireActivity())
        return super.onCreateLayout(inflater, savedInstanceState)
    }

    override fun start(challenge: ChallengeType) {
        super.start(challenge)
        // super.start runs first so that minOpponentRating and maxOpponentRating hold the slider
        // values that createChallenge reads.
        viewModel.findCommonChallenges(mutableListOf(createChallenge(challenge.time.toString(), challenge.inc.toString())))
        dismiss()
    }

    /**
     * Arguments are positional, so their order must follow the ChallengeOptions constructor. Time
     * and increment are passed as strings, and the ratings are truncated to Int.
     */
    private fun createChallenge(time: String, increment: String) = ChallengeOptions(
        "",
        canPlayWithComputer,
        isRating,
        isChess960,
        false,
        includeCp,
        side,
        time,
        null,
        increment,
        minOpponentRating.toInt(),
        maxOpponentRating.toInt()
    )
}
