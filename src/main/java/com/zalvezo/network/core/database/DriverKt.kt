/*
 * Wraps AndroidSqliteDriver, which uses the given schema to create or open the named database
 * file.
 */
package com.zalvezo.network.core.database

import android.content.Context
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

fun getSqlDriver(schema: SqlSchema<QueryResult.Value<Unit>>, context: Context, name: String): SqlDriver =
    AndroidSqliteDriver(schema, context, name)
