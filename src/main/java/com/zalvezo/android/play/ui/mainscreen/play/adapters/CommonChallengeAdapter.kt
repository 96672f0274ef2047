/*
 * Shows open common challenges in a RecyclerView and keeps its rows in its own ChallengeStore
 * rather than in the ListAdapter's list. addChallenge, deleteChallenge, updateChallenge and clear
 * first change the store and then send the matching notify call, using the position the store
 * returns. onBindViewHolder and getItemCount read that same store, so the store and the
 * notifications must stay in step. Tapping Accept reports the challenge id through
 * OnItemClickedCallback and then removes that row locally.
 */
package com.zalvezo.android.play.ui.mainscreen.play.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zalvezo.android.play.CommonUtils
import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.ItemCommonChallengeBinding
import com.zalvezo.android.play.setAvatarImage
import com.zalvezo.network.app.ChallengeStore
import com.zalvezo.network.app.CustomStoreAdapter
import com.zalvezo.network.data.UserProfile
import com.zalvezo.network.data.lightstreamer.CommonChallenge

class CommonChallengeAdapter(
    private val callback: OnItemClickedCallback
) : ListAdapter<CommonChallenge, CommonChallengeAdapter.CommonChallengeViewHolder>(ChallengeDiffCallback), CustomStoreAdapter<CommonChallenge, String> {


    /**
     * Owned by this adapter and read by onBindViewHolder and getItemCount, so every change must go
     * through the methods below to match the notifications sent.
     */
    override val store: ChallengeStore = ChallengeStore()

    override fun addChallenge(challenge: CommonChallenge) {
        // A null position means no insert notification is sent.
        val position = store.addItem(challenge)
        if (position != null)
            notifyItemInserted(position)
    }

    override fun deleteChallenge(key: String) {
        val position = store.removeItemByKey(key)
        if (position != null) {
            // The store moved its last row into the freed slot.
            if (position < store.itemCount) notifyItemChanged(position)
            // Here itemCount is already the new size, which equals the old index of the last row.
            // With 5 rows and the key at 1, the size becomes 4, row 1 is redrawn and row 4 is
            // removed. If the key was at 4, only row 4 is removed.
            notifyItemRemoved(store.itemCount)
        }
    }

    override fun updateChallenge(challenge: CommonChallenge) {
        val position = store.updateItem(challenge)
        if (position != null)
            notifyItemChanged(position)
    }

    override fun clear() {
        // Read before removeAll, because the count is zero afterwards. On an empty store this
        // notifies a range of zero rows.
        val oldSize = store.itemCount
        store.removeAll()
        notifyItemRangeRemoved(0, oldSize)
    }

    /**
     * Declared inner so the Accept listener can call the adapter's deleteChallenge.
     */
    inner class CommonChallengeViewHolder(
        private val callback: OnItemClickedCallback,
        private val challengeCard: ItemCommonChallengeBinding
    ) : RecyclerView.ViewHolder(challengeCard.root) {

        fun bind(challenge: CommonChallenge) {

            challengeCard.userName.text = challenge.userName

            challengeCard.userRating.text = challenge.userRating.toString()

            // Any rating type other than the three listed falls back to the classic icon.
            val icon = when (challenge.ratingType) {
                UserProfile.RatingType.Blitz -> R.drawable.ic_challenge_blitz
                UserProfile.RatingType.Bullet -> R.drawable.ic_challenge_bullet
                UserProfile.RatingType.Chess960 -> R.drawable.ic_challenge_chess960
                else -> R.drawable.ic_challenge_classic
            }
            challengeCard.challengeTime.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            challengeCard.challengeTime.text = CommonUtils.formatChallengeTime(challenge.time, challenge.increment)

            challengeCard.userRating.setCompoundDrawablesWithIntrinsicBounds(if (challenge.rating) R.drawable.ic_challenge_rated else R.drawable.ic_challenge_unrated, 0, 0, 0)

            // An unknown color gives 0, which leaves the name with no left drawable.
            val side = when (challenge.color) {
                "white" -> R.drawable.ic_challenge_white
                "black" -> R.drawable.ic_challenge_black
                "auto" -> R.drawable.ic_challenge_auto_side
                else -> 0
            }
            challengeCard.userName.setCompoundDrawablesWithIntrinsicBounds(side, 0, 0, 0)

            // Fully qualified because the imported CommonUtils is the app class with the same
            // simple name.
            challengeCard.avatar.setAvatarImage(com.zalvezo.network.CommonUtils.toUrlString(challenge.userAvatar))

            challengeCard.acceptButton.setOnClickListener {
                // The callback is told first, and then the row is dropped by challengeId, which is
                // the key removeItemByKey searches by.
                callback.onAcceptClicked(challenge.challengeId)
                deleteChallenge(challenge.challengeId)
            }
        }

    }

    interface OnItemClickedCallback {
        fun onAcceptClicked(challengeId: String)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CommonChallengeViewHolder {
        return CommonChallengeViewHolder(
            callback,
            ItemCommonChallengeBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: CommonChallengeViewHolder, position: Int) {
        // The cast throws ClassCastException if the store holds another type at this position.
        holder.bind(
            store.items[position] as CommonChallenge
        )
    }

    override fun getItemCount(): Int {
        return store.itemCount
    }

}
