/*
 * Lists candidate moves from a move tree, using ListAdapter with a DiffUtil callback so each
 * submitted list is diffed against the previous one. Each row shows the move in PGN notation
 * worked out from its position FEN, the game count, success percentage, score and a description of
 * the score. Tapping the row or its button sends the FEN and move to Callback.makeMove.
 */
package com.beldano.android.chessboard.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.beldano.android.chessboard.tree.TreeMoveData
import com.beldano.android.chessboard.utils.ChessUtils
import com.beldano.android.chessboardlibrary.R
import com.beldano.gamer.Move
import java.util.Locale

class TreePanelAdapter(private val callback: Callback) :
    ListAdapter<TreeMoveData, TreePanelAdapter.TreeLineViewHolder>(TreePanelAdapter.TreeDataDiff) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TreeLineViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tree_line, parent, false)
        return TreeLineViewHolder(view)
    }

    override fun onBindViewHolder(holder: TreeLineViewHolder, position: Int) {
        val treeData = getItem(position)
        holder.bind(treeData)
    }

    interface Callback {
        fun makeMove(fen: String, move: Move)
    }

    object TreeDataDiff : DiffUtil.ItemCallback<TreeMoveData>() {
        override fun areItemsTheSame(oldItem: TreeMoveData, newItem: TreeMoveData): Boolean {
            // Identity is move plus score, so an entry whose score changes counts as a different
            // item and is removed and reinserted, not rebound in place.
            return oldItem.move == newItem.move && oldItem.score == newItem.score
        }

        override fun areContentsTheSame(oldItem: TreeMoveData, newItem: TreeMoveData): Boolean {
            // Equality comes from TreeMoveData's own equals.
            return oldItem == newItem
        }
    }

    /**
     * Declared inner so the holder can reach the adapter's callback.
     */
    inner class TreeLineViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val treeMove: TextView = view.findViewById(R.id.tree_move)
        private val treeGamesCount: TextView = view.findViewById(R.id.tree_games_count)
        private val treeSuccess: TextView = view.findViewById(R.id.tree_success)
        private val treeScore: TextView = view.findViewById(R.id.tree_score)
        private val treeSign: TextView = view.findViewById(R.id.tree_sign)
        private val treeMakeMoveButton: Button = view.findViewById(R.id.tree_line_move)

        fun bind(treeMoveData: TreeMoveData) {
            treeMove.text = ChessUtils.createPgnNotationForMove(treeMoveData.fen, treeMoveData.move)
            // Locale.US fixes the grouping separator as a comma whatever the device locale, so the
            // replace works; for example 1234567 becomes "1,234,567" and then "1 234 567".
            treeGamesCount.text = "%,d".format(
                Locale.US,
                treeMoveData.gamesCount
            ).replace(',', ' ')
            // A negative success value means there is no percentage to show, so the field is left
            // blank; 55 shows as "55%".
            with(treeMoveData.successValue) {
                treeSuccess.text = if (this >= 0) "$this%" else ""
            }
            treeScore.text = treeMoveData.scoreString
            treeSign.text = ChessUtils.getValueDescription(treeSign.context, treeMoveData.score, false)

            treeMakeMoveButton.setOnClickListener {
                callback.makeMove(treeMoveData.fen, treeMoveData.move)
            }

            itemView.setOnClickListener {
                callback.makeMove(treeMoveData.fen, treeMoveData.move)
            }
        }
    }
}
