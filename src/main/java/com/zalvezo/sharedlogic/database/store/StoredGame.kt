/*
 * Holds one saved game's PGN text together with its id.
 */
package com.zalvezo.sharedlogic.database.store

data class StoredGame(val pgn: String, val id: Long)
