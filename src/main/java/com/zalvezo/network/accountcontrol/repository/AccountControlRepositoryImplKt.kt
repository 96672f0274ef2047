/*
 * Each call creates a new network source and account source, so every repository sets cookies
 * independently at construction.
 */
package com.zalvezo.network.accountcontrol.repository

import android.content.Context

import com.zalvezo.network.core.database.getAccountDatabase
import com.zalvezo.network.core.datasource.account.AccountDataSourceImp
import com.zalvezo.network.core.datasource.network.NetworkDataSourceImp

fun getAccountControlRepository(context: Context): AccountControlRepository =
    AccountControlRepositoryImpl(
        NetworkDataSourceImp(),
        AccountDataSourceImp(getAccountDatabase(context), context)
    )
