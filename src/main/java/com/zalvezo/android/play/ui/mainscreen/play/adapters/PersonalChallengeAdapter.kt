/*
 * Shows personal challenges, either incoming or outgoing according to AdapterType, from its own
 * PersonalChallengeStore held as a BaseStore. Adding, deleting, updating and clearing each change
 * the store first and then notify with the position it returns. onBindViewHolder and getItemCount
 * read the same store. Each row fills the nested challengeItem views and hides their accept
 * button. The positive and negative buttons report challengeInfo.id through OnItemClickedCallback,
 * and the outgoing type hides the positive button.
 */
package com.zalvezo.android.play.ui.mainscreen.play.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zalvezo.android.play.CommonUtils
import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.ItemPersonalChallengeBinding
import com.zalvezo.android.play.setAvatarImage
import com.zalvezo.network.app.BaseStore
import com.zalvezo.network.app.CustomStoreAdapter
import com.zalvezo.network.app.PersonalChallengeStore
import com.zalvezo.network.data.UserProfile
import com.zalvezo.network.data.lightstreamer.PersonalChallenge

class PersonalChallengeAdapter(
    private val adapterType: AdapterType,
    private val callback: OnItemClickedCallback
) : ListAdapter<PersonalChallenge, PersonalChallengeAdapter.PersonalChallengeViewHolder>(PersonalChallengeDiffCallback), CustomStoreAdapter<PersonalChallenge, String> {

    /**
     * Held as BaseStore; only addItem, removeItemByKey, updateItem, removeAll, items and itemCount
     * are used here.
     */
    override val store: BaseStore = PersonalChallengeStore()

    override fun addChallenge(challenge: PersonalChallenge) {
        // A null position means no notification is sent.
        val position = store.addItem(challenge)
        if (position != null)
            notifyItemInserted(position)
    }

    override fun deleteChallenge(key: String) {
        val position = store.removeItemByKey(key)
        if (position != null) {
            // The store moved its last row into the freed slot.
            if (position < store.itemCount) notifyItemChanged(position)
            // After removal, itemCount equals the old last index. With 3 rows and the key at 0,
            // row 0 is redrawn with the moved row and row 2 is removed. If the key was at 2, only
            // row 2 is removed.
            notifyItemRemoved(store.itemCount)
        }
    }

    override fun updateChallenge(challenge: PersonalChallenge) {
        val position = store.updateItem(challenge)
        if (position != null)
            notifyItemChanged(position)
    }

    override fun clear() {
        // Captured before removeAll, since itemCount is zero afterwards.
        val oldSize = store.itemCount
        store.removeAll()
        notifyItemRangeRemoved(0, oldSize)
    }

    /**
     * Two rows count as the same challenge when challengeId matches, and as unchanged only when
     * the whole objects are equal.
     */
    object PersonalChallengeDiffCallback : DiffUtil.ItemCallback<PersonalChallenge>() {

        override fun areItemsTheSame(oldItem: PersonalChallenge, newItem: PersonalChallenge): Boolean {
            return oldItem.challengeId == newItem.challengeId
        }

        override fun areContentsTheSame(oldItem: PersonalChallenge, newItem: PersonalChallenge): Boolean {
            return oldItem == newItem
        }
    }

    inner class PersonalChallengeViewHolder(
        private val challengeCard: ItemPersonalChallengeBinding
    ) : RecyclerView.ViewHolder(challengeCard.root) {

        fun bind(challenge: PersonalChallenge) {

            // This is only ever set to GONE, never back to VISIBLE. Because adapterType is fixed
            // for each adapter, every holder of an outgoing adapter hides the button and no
            // incoming one does.
            if (adapterType == AdapterType.OutgoingType)
                challengeCard.buttonPositive.visibility = View.GONE

            // The nested item's accept button is always hidden; these rows act through the
            // positive and negative buttons instead.
            challengeCard.challengeItem.acceptButton.visibility = View.GONE

            challengeCard.challengeItem.userName.text = challenge.opponentInfo.n

            challengeCard.challengeItem.userRating.text = challenge.opponentRating.toString()

            // Types other than Blitz, Bullet and Chess960 show the classic icon.
            val icon = when (challenge.challengeType) {
                UserProfile.RatingType.Blitz -> R.drawable.ic_challenge_blitz
                UserProfile.RatingType.Bullet -> R.drawable.ic_challenge_bullet
                UserProfile.RatingType.Chess960 -> R.drawable.ic_challenge_chess960
                else -> R.drawable.ic_challenge_classic
            }
            challengeCard.challengeItem.challengeTime.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            challengeCard.challengeItem.challengeTime.text = CommonUtils.formatChallengeTime(challenge.challengeInfo.g.t, challenge.challengeInfo.g.i)

            challengeCard.challengeItem.userRating.setCompoundDrawablesWithIntrinsicBounds(
                if (challenge.challengeInfo.g.r) R.drawable.ic_challenge_rated else R.drawable.ic_challenge_unrated,
                0,
                0,
                0
            )

            // Any value other than white, black or auto gives 0, so no side icon is drawn.
            val side = when (challenge.challengeInfo.g.c) {
                "white" -> R.drawable.ic_challenge_white
                "black" -> R.drawable.ic_challenge_black
                "auto" -> R.drawable.ic_challenge_auto_side
                else -> 0
            }
            challengeCard.challengeItem.userName.setCompoundDrawablesWithIntrinsicBounds(side, 0, 0, 0)

            challengeCard.challengeItem.avatar.setAvatarImage(com.zalvezo.network.CommonUtils.toUrlString(challenge.opponentInfo.a))

            // Both listeners only report the id; unlike the common adapter, they do not remove the
            // row themselves.
            challengeCard.buttonPositive.setOnClickListener {
                callback.clickedOnPositive(challenge.challengeInfo.id)
            }
            challengeCard.buttonNegative.setOnClickListener {
                callback.clickedOnNegative(challenge.challengeInfo.id)
            }
        }
    }

    interface OnItemClickedCallback {
        /**
         * Has an empty default body, so an implementer may override only clickedOnNegative.
         */
        fun clickedOnPositive(challengeId: Long) {}
        fun clickedOnNegative(challengeId: Long)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PersonalChallengeViewHolder {
        return PersonalChallengeViewHolder(
            ItemPersonalChallengeBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: PersonalChallengeViewHolder, position: Int) {
        // The cast throws if the store holds another type at this position.
        holder.bind(
            store.items[position] as PersonalChallenge
        )
    }

    override fun getItemCount(): Int {
        return store.itemCount
    }

    /**
     * Fixed for each adapter instance; bind only checks for OutgoingType.
     */
    enum class AdapterType {
        OutgoingType,
        IncomingType
    }
}
