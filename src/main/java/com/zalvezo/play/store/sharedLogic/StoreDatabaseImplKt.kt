/*
 * Supplies the extension functions that StoreDatabase's companion calls: one returns the
 * implementation's schema object and the other wraps the given driver in a StoreDatabaseImpl, with
 * JvmName fixing the facade class name.
 */
@file:JvmName("StoreDatabaseImplKt")

package com.zalvezo.play.store.sharedLogic

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import com.zalvezo.play.store.StoreDatabase

import kotlin.reflect.KClass

internal fun KClass<StoreDatabase>.getSchema(): SqlSchema<QueryResult.Value<Unit>> = StoreDatabaseImpl.Schema

internal fun KClass<StoreDatabase>.newInstance(driver: SqlDriver): StoreDatabase = StoreDatabaseImpl(driver)
