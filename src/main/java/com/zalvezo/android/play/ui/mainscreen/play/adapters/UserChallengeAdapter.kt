/*
 * Shows the entries of a ChallengeStore as challenge cards in a RecyclerView. getItemCount reads
 * the store's size, and onBindViewHolder reads the entry at the same position, so the adapter
 * keeps no copy of the data. Each bound card shows the user, rating, time control and avatar, with
 * icons chosen from the rating type and the rated flag.
 */
package com.zalvezo.android.play.ui.mainscreen.play.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.ItemMyChallengeBinding
import com.zalvezo.android.play.setAvatarImage
import com.zalvezo.network.data.UserProfile
import com.zalvezo.sharedlogic.play.ChallengeStore
import com.zalvezo.sharedlogic.play.UserChallengeUIData

class UserChallengeAdapter(private val store: ChallengeStore) :
    RecyclerView.Adapter<UserChallengeAdapter.ChallengeViewHolder>() {
    override fun onBindViewHolder(holder: ChallengeViewHolder, position: Int) {
        // The cast assumes every store entry is a UserChallengeUIData, and any other entry fails
        // here with a ClassCastException.
        holder.bind(store[position] as UserChallengeUIData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChallengeViewHolder {
        // attachToParent is false because the RecyclerView attaches the item view itself.
        val challengeCard = ItemMyChallengeBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ChallengeViewHolder(challengeCard)
    }

    override fun getItemCount(): Int {
        return store.size
    }

    inner class ChallengeViewHolder(private val challengeCard: ItemMyChallengeBinding) :
        RecyclerView.ViewHolder(challengeCard.root) {
        fun bind(challenge: UserChallengeUIData) {
            challengeCard.challengeItem.apply {
                userName.text = challenge.userName
                userRating.text = challenge.userRating
                challengeTime.setCompoundDrawablesWithIntrinsicBounds(
                    when (challenge.ratingType) {
                        UserProfile.RatingType.Bullet -> R.drawable.ic_challenge_bullet
                        UserProfile.RatingType.Blitz -> R.drawable.ic_challenge_blitz
                        UserProfile.RatingType.Chess960 -> R.drawable.ic_challenge_chess960
                        else -> R.drawable.ic_challenge_classic
                    },
                    0, 0, 0
                )
                challengeTime.text = challenge.controll
                userRating.setCompoundDrawablesWithIntrinsicBounds(
                    if (challenge.rating) {
                        R.drawable.ic_challenge_rated
                    } else {
                        R.drawable.ic_challenge_unrated
                    },
                    0, 0, 0
                )
                avatar.setAvatarImage(challenge.userAvatarPath)
                // The accept button is hidden on every bind, so a recycled card never shows it.
                acceptButton.isVisible = false
            }
        }
    }
}
