/*
 * Models the server's reply to a start-game request, decoded with kotlinx.serialization. The
 * nested Game builds its transient fields at construction: per-side clock time and lag from the
 * clock array, and a GameStatus parsed from the status string.
 */
package com.zalvezo.network.data.websocket

import com.zalvezo.network.data.GameStopReason
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class StartGameResponse (
    private val cmd : String,
    override val gameid : Long,
    val success : Boolean,
    private val reason : String? = null,
    private val errmsg : String? = null,
    val role : Int = 3,
    val game : Game = Game.defaultGame

) : WebSocketResponseWithGameId() {

    @Serializable
    data class Game (
        private val status: String,
        private val chess960: Boolean,
        private val tournament: Boolean,
        val countdown: Int,
        private val clock: List<List<Long>>,
        val body: GameBody,
    ) {
        // Each clock entry is [time, lag]: index 0 for white, index 1 for black.
        @Transient
        var whiteClock : Long = clock[0][0]
        /**
         * Construction needs clock to hold at least two entries of at least two numbers each, or
         * the indexing throws.
         */
        @Transient
        var blackClock : Long = clock[1][0]

        @Transient
        var whiteLag : Int = clock[0][1].toInt()
        /**
         * Keeps the lag received at construction, while whiteLag stays mutable.
         */
        @Transient
        val maxWhiteLag : Int = whiteLag
        @Transient
        var blackLag : Int = clock[1][1].toInt()
        @Transient
        val maxBlackLag : Int = blackLag

        @Serializable
        data class GameBody (
            val initial_pos: String,
            var current_pos: String,
            val moves: String,
        ){
            @Transient
            var localCurrentPos = ""

            init {
                localCurrentPos = current_pos
            }
        }

        @Transient
        var gameStatus: GameStatus = GameStatus(status)

        companion object {
            // Serves as the game when the payload has none; its zeroed two-by-two clock satisfies
            // the indexing above.
            val defaultGame = Game("", false, false, 0,
                listOf(listOf(0, 0), listOf(0, 0)),
                GameBody("", "", "")
            )
        }

        @Serializable
        class GameStatus (
            private val name: String
        ) {
            private val fields: List<String> = name.split(';')

            constructor(gameStopState: Int, stopReason: Int): this("$gameStopState;$stopReason")

            /**
             * For "2;5" the split gives two fields, so the reason is GameStopReason.fromInt(5); a
             * name without ';' gives None.
             */
            val reason get() = if (fields.size == 2) {
                GameStopReason.fromInt(fields[1].toInt())
            } else {
                GameStopReason.None
            }

        }
    }

}
