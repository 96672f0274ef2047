package com.zalvezo.sharedlogic.database.store

/**
 * GamesStore persists ordinal values, so only append new entries here.
 */
enum class GamesType {
    /** Game came from online opponent */
    Online,
    /** Game came from an engine */
    Engine,
    /** Game came from local "hotseat" */
    Local
}
