/*
 * Has the same nullable pgn and game_id shape as GetGame, but is a separate type.
 */
package com.zalvezo.store

data class GetGamesByType(
    val pgn : String?,
    val game_id : Long?
)
