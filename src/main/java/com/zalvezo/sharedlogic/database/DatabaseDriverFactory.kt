/*
 * Opens the SQLDelight store database as an Android SQLite file named store.db, with the generated
 * schema creating it when needed.
 */
package com.zalvezo.sharedlogic.database

import android.content.Context

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

import com.zalvezo.play.store.StoreDatabase

class DatabaseDriverFactory(private val context: Context) {
    /** Creates an Android specific SQLite database driver */
    fun create(): SqlDriver {
        return AndroidSqliteDriver(StoreDatabase.Schema, context, "store.db")
    }
}
