/*
 * Shows a list of UserInfo entries in a RecyclerView, each row giving the fields n, s, bu and bz
 * as text next to a challenge button. ListAdapter compares each submitted list with
 * UserInfoCallback off the main thread, then updates only the rows that changed. Tapping a row's
 * button passes that user's id to the callback given to the constructor.
 */
package com.zalvezo.android.play.ui.onlineusers.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zalvezo.android.play.databinding.ItemOnlineUserBinding
import com.zalvezo.network.data.receive.UserInfo

class OnlineUsersAdapter(val callback: OnItemClickedCallback) :
    ListAdapter<UserInfo, OnlineUsersAdapter.OnlineUsersViewHolder>(UserInfoCallback) {

    /**
     * Receives the id of the user whose challenge button was tapped; the adapter itself does
     * nothing else on a click.
     */
    interface OnItemClickedCallback {
        fun onChallengeClicked(userId: Int)
    }

    override fun onBindViewHolder(holder: OnlineUsersViewHolder, position: Int) =
        holder.bind(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnlineUsersAdapter.OnlineUsersViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the row view itself; passing parent
        // still lets the root's layout params come from it.
        val binding = ItemOnlineUserBinding.inflate(layoutInflater, parent, false)
        return OnlineUsersViewHolder(binding)
    }

    /**
     * Shows an online user's name and ratings with a button to challenge the user
     */
    inner class OnlineUsersViewHolder(private val challengeCard: ItemOnlineUserBinding) :
        RecyclerView.ViewHolder(challengeCard.root) {

        /**
         * The click listener is replaced on every bind, so a recycled row reports the id of the
         * user now bound rather than the one it showed before.
         */
        fun bind(user: UserInfo) {
            challengeCard.apply {
                // User name
                userName.text = user.n
                // User rating
                val ratingClassic = user.s.toString()
                userRatingClassic.text = ratingClassic
                val ratingBullet = user.bu.toString()
                userRatingBullet.text = ratingBullet
                val ratingBlitz = user.bz.toString()
                userRatingBlitz.text = ratingBlitz

                challengeButton.setOnClickListener {
                    callback.onChallengeClicked(user.id)
                }
            }
        }
    }

    /**
     * An equal id keeps a row as the same item, so it can be moved or updated in place; the row is
     * rebound only when oldItem == newItem is false.
     */
    object UserInfoCallback : DiffUtil.ItemCallback<UserInfo>() {
        override fun areItemsTheSame(oldItem: UserInfo, newItem: UserInfo): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: UserInfo, newItem: UserInfo): Boolean {
            return oldItem == newItem
        }
    }
}
