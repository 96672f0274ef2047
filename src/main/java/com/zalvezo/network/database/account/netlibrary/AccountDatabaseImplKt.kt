/*
 * Bridges the public AccountDatabase companion to the internal implementation by adding
 * newInstance and getSchema to the interface's KClass. Within the module, only these two functions
 * reach AccountDatabaseImpl.
 */
@file:JvmName("AccountDatabaseImplKt")

package com.zalvezo.network.database.account.netlibrary

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import com.zalvezo.network.AccountInfo
import com.zalvezo.network.database.account.AccountDatabase

import kotlin.reflect.KClass

/**
 * Forwards the driver and adapter unchanged to the implementation.
 */
internal fun KClass<AccountDatabase>.newInstance(
    driver: SqlDriver,
    AccountInfoAdapter: AccountInfo.Adapter,
): AccountDatabase = AccountDatabaseImpl(driver, AccountInfoAdapter)

internal fun KClass<AccountDatabase>.getSchema(): SqlSchema<QueryResult.Value<Unit>> = AccountDatabaseImpl.Schema
