/*
 * Finds a move's opening name: searches the tree for the FEN, then compares each listed move's
 * flash string with the given one.
 */
package com.beldano.android.chessboard.tree

import android.content.Context

internal class NamesTree(context: Context): BaseTree("Conkie.aqt", context) {
    fun getOpeningName(fen: String, move: String): String {
        val tree = tree
        if (tree.search(fen)) {
            for (i in 0 until tree.movesCount) {
                if (tree.getMove(i).toFlashString() == move) {
                    return tree.getOpeningName(i)
                }
            }
        }
        // Reached when the position or the move is absent.
        return ""
    }

    companion object
}
