package com.zalvezo.sharedlogic.database.store

import android.content.Context

import com.zalvezo.sharedlogic.database.DatabaseDriverFactory

object GamesStoreProvider {

    /**
     * Must run before gamesStore is read, otherwise UninitializedPropertyAccessException is
     * thrown. A second call replaces the store with one on a new driver.
     */
    fun init(context: Context) {
        gamesStore = GamesStore(DatabaseDriverFactory(context).create(), context)
    }

    /** Store for saving/retrieving local, engine and online stored games */
    private lateinit var gamesStore: GamesStore

    fun getGamesStore(): GamesStore = gamesStore
}
