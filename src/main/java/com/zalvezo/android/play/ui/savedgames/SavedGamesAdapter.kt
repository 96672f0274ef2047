/*
 * Shows saved games as cards, each with the white and black player names beside their piece icons,
 * a description line and a date. The adapter hands its Callback to every view holder. Each card's
 * tap, share and delete actions report only the game's id back through that callback. Rows are
 * supplied through submitList, and GameInfoDiffCallback compares old and new items.
 */
package com.zalvezo.android.play.ui.savedgames

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zalvezo.android.play.databinding.ItemSavedGameBinding
import com.zalvezo.sharedlogic.formatLogin
import com.beldano.android.chessboardlibrary.R

class SavedGamesAdapter(private val callback: Callback) :
    ListAdapter<GameDescription, SavedGamesAdapter.GamesListAdapter>(GameInfoDiffCallback) {

    /**
     * Each holder receives the adapter's callback, so its click listeners need no reference back
     * to the adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GamesListAdapter {
        val binding = ItemSavedGameBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GamesListAdapter(callback, binding)
    }

    override fun onBindViewHolder(holder: GamesListAdapter, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    class GamesListAdapter(
        private val callback: Callback,
        private val challengeCard: ItemSavedGameBinding
    ) : RecyclerView.ViewHolder(challengeCard.root) {

        /**
         * Holders are recycled, so the listeners are set again on every bind; a click then reports
         * the id of the game shown now, not one bound earlier.
         */
        fun bind(game: GameDescription) {
            with (challengeCard) {
                user1Name.text = game.whiteName.formatLogin()
                // The four drawable slots are start, top, end and bottom, so the white icon sits
                // before the first name and the black icon after the second.
                user1Name.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_player_white, 0, 0, 0
                )
                user2Name.text = game.blackName.formatLogin()
                user2Name.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_player_black, 0
                )
                challengeDescription.text = game.gameDescription
                challengeDate.text = game.date

                root.setOnClickListener { callback.onItemClicked(game.gameId) }
                shareButton.setOnClickListener { callback.onShareButtonClicked(game.gameId) }
                deleteButton.setOnClickListener { callback.onDeleteButtonClicked(game.gameId) }
            }
        }
    }

    object GameInfoDiffCallback : DiffUtil.ItemCallback<GameDescription>() {

        override fun areItemsTheSame(oldItem: GameDescription, newItem: GameDescription) =
            oldItem == newItem

        override fun areContentsTheSame(oldItem: GameDescription, newItem: GameDescription) =
            oldItem.gameId == newItem.gameId
    }

    interface Callback {

        fun onItemClicked(gameId: Long)

        fun onShareButtonClicked(gameId: Long)

        fun onDeleteButtonClicked(gameId: Long)
    }
}
