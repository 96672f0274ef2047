package com.zalvezo.android.play.ui.mainscreen.play.adapters

import androidx.recyclerview.widget.DiffUtil
import com.zalvezo.network.data.lightstreamer.CommonChallenge

/**
 * Rows count as the same challenge when challengeId matches. Content changes are detected with
 * equals.
 */
object ChallengeDiffCallback : DiffUtil.ItemCallback<CommonChallenge>() {
    override fun areItemsTheSame(oldItem: CommonChallenge, newItem: CommonChallenge): Boolean {
        return oldItem.challengeId == newItem.challengeId
    }

    override fun areContentsTheSame(oldItem: CommonChallenge, newItem: CommonChallenge): Boolean {
        return oldItem == newItem
    }
}
