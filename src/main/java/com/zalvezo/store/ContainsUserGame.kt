/*
 * Carries one game_id, which may be null; the data class supplies equality and copy.
 */
package com.zalvezo.store

data class ContainsUserGame(
    val game_id: Long?
)
