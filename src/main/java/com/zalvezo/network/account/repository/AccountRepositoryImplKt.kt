/*
 * Builds a repository backed by the account database and the same context on every call.
 */
package com.zalvezo.network.account.repository

import android.content.Context

import com.zalvezo.network.core.database.getAccountDatabase
import com.zalvezo.network.core.datasource.account.AccountDataSourceImp

fun getAccountRepository(context: Context): AccountRepository =
    AccountRepositoryImpl(AccountDataSourceImp(getAccountDatabase(context), context))
