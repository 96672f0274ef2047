/*
 * Replaces the first piece letter found in a move string with a chess symbol glyph, choosing white
 * or black glyphs from the move's form and a colour flag.
 */
package com.zalvezo.features.common.onlinegame.core

object GameUtils {

    fun getUnicodePiece(move: String, isWhite: Boolean): String {

        var color = 0

        // Black glyphs are used when exactly one of a "..." marker and isWhite holds: Nf3 with
        // isWhite true gives index 6+4, the black knight, while 1...Nf6 with isWhite true gives
        // index 4, the white knight.
        if ((move.contains("...")).xor(isWhite)) color = 6

        listOf("K", "Q", "R", "B", "N").forEach { piece ->
            if (move.contains(piece)) {
                return move.replace(piece, UnicodePiece.values()[color].toString())
            }
            color++
        }

        return move

    }

    enum class UnicodePiece {
        WhiteKing,
        WhiteQueen,
        WhiteRook,
        WhiteBishop,
        WhiteKnight,
        WhitePawn,
        BlackKing,
        BlackQueen,
        BlackRook,
        BlackBishop,
        BlackKnight,
        BlackPawn;

        override fun toString(): String =
            when (this) {
                WhiteKing -> "\u2654"
                WhiteQueen -> "\u2655"
                WhiteRook -> "\u2656"
                WhiteBishop -> "\u2657"
                WhiteKnight -> "\u2658"
                WhitePawn -> "\u2659"
                BlackKing -> "\u265A"
                BlackQueen -> "\u265B"
                BlackRook -> "\u265C"
                BlackBishop -> "\u265D"
                BlackKnight -> "\u265E"
                BlackPawn -> "\u265F"
            }
    }

}
