/*
 * Implements the account database on a SQLDelight driver, exposing one query holder built from the
 * same driver and adapter. Its nested schema creates the single AccountInfo table that every
 * AccountManager query reads and writes.
 */
package com.zalvezo.network.database.account.netlibrary

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import com.zalvezo.network.AccountInfo
import com.zalvezo.network.AccountManagerDatabaseQueries
import com.zalvezo.network.database.account.AccountDatabase

internal class AccountDatabaseImpl(
    driver: SqlDriver,
    AccountInfoAdapter: AccountInfo.Adapter,
) : TransacterImpl(driver), AccountDatabase {
    /**
     * The adapter converts column values the queries read and write, such as profile_info.
     */
    override val accountManagerDatabaseQueries: AccountManagerDatabaseQueries = AccountManagerDatabaseQueries(
        driver, AccountInfoAdapter
    )

    internal object Schema : SqlSchema<QueryResult.Value<Unit>> {
        // Version 1 is the version the create script below builds.
        override val version: Long = 1

        override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            // A null identifier means the statement is not cached, and 0 is the number of bound
            // parameters. New rows default to isCookiesExpired = 1 and isTemporaryAccount = 0, so
            // an inserted user counts as expired until the flag is cleared.
            driver.execute(
                null, """
          |CREATE TABLE AccountInfo (
          |  user_id INTEGER PRIMARY KEY,
          |  login TEXT,
          |  provider TEXT,
          |  ls_token TEXT,
          |  cookies TEXT,
          |  isCookiesExpired INTEGER DEFAULT 1 NOT NULL,
          |  isTemporaryAccount INTEGER DEFAULT 0 NOT NULL,
          |  profile_info TEXT,
          |  UNIQUE(user_id)
          |)
          """.trimMargin(), 0
            )
            return QueryResult.Unit
        }

        // Runs no statements and returns at once for any pair of versions.
        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.Value<Unit> = QueryResult.Unit
    }
}
