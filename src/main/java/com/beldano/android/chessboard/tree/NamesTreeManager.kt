package com.beldano.android.chessboard.tree

import android.app.Application

/**
 * Provides access to the names of openings
 */
object NamesTreeManager : BaseTreeManager() {
    fun init(application: Application) {
        // The name includes the extension; openTree joins it to the trees path.
        init(application, "Conkie.aqt")
    }

    /**
     * Returns name of opening for the last move played within position
     * @param fen last position of the game
     * @param move move in the form produced by Move.toFlashString
     */
    fun getOpeningName(fen: String, move: String): String {
        // Returns an empty string when the position is not in the tree or no move matches.
        if (tree.search(fen)) {
            for (i in 0 until tree.movesCount) {
                if (tree.getMove(i).toFlashString() == move) {
                    return tree.getOpeningName(i)
                }
            }
        }

        return ""
    }
}
