/*
 * Implements the store database on SQLDelight's TransacterImpl and builds the queries object from
 * the same driver. It also defines schema version 1, whose create step makes the GamesInfo table.
 */
package com.zalvezo.play.store.sharedLogic

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import com.zalvezo.play.store.StoreDatabase
import com.zalvezo.store.GamesStoreDatabaseQueries

internal class StoreDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), StoreDatabase {
  override val gamesStoreDatabaseQueries: GamesStoreDatabaseQueries = GamesStoreDatabaseQueries(driver)

  object Schema : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long
      get() = 1

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // A null identifier skips statement caching, and 0 means the statement binds no parameters;
      // all four columns are nullable: two integer ids, an integer game type and the pgn text.
      driver.execute(null, """
          |CREATE TABLE GamesInfo (
          |  user_id INTEGER,
          |  game_id INTEGER,
          |  game_type INTEGER,
          |  pgn TEXT
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
