/*
 * Declares the account database and its factory, leaving construction and the schema to
 * AccountDatabaseImpl through extension functions on the interface's KClass. Callers build it with
 * a driver and the AccountInfo adapter.
 */
package com.zalvezo.network.database.account

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import com.zalvezo.network.AccountInfo
import com.zalvezo.network.AccountManagerDatabaseQueries
import com.zalvezo.network.database.account.netlibrary.getSchema
import com.zalvezo.network.database.account.netlibrary.newInstance

interface AccountDatabase {
    val accountManagerDatabaseQueries: AccountManagerDatabaseQueries

    companion object {
        /**
         * Lets callers write AccountDatabase(driver, adapter) as if calling a constructor.
         */
        operator fun invoke(
            driver: SqlDriver,
            AccountInfoAdapter: AccountInfo.Adapter,
        ): AccountDatabase = AccountDatabase::class.newInstance(
            driver, AccountInfoAdapter
        )

        /**
         * A getter, so each read returns the schema object from the implementation package.
         */
        val Schema: SqlSchema<QueryResult.Value<Unit>> get() = AccountDatabase::class.getSchema()
    }
}
