/*
 * Declares the database entry point that exposes the games-store queries. Its companion supplies
 * the schema and builds instances through extension functions on the interface's KClass, so the
 * implementation can stay internal.
 */
package com.zalvezo.play.store

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import com.zalvezo.play.store.sharedLogic.getSchema
import com.zalvezo.play.store.sharedLogic.newInstance
import com.zalvezo.store.GamesStoreDatabaseQueries

interface StoreDatabase {
    val gamesStoreDatabaseQueries: GamesStoreDatabaseQueries

    companion object {
        val Schema: SqlSchema<QueryResult.Value<Unit>>
            get() = StoreDatabase::class.getSchema()

        operator fun invoke(driver: SqlDriver): StoreDatabase = StoreDatabase::class.newInstance(driver)
    }
}
