/*
 * Creates a new AuthorizationRepositoryImpl on each call, pairing a new network data source with
 * an account data source built from the account database for the given context.
 */
package com.zalvezo.network.authorization.repository

import android.content.Context
import com.zalvezo.network.core.database.getAccountDatabase
import com.zalvezo.network.core.datasource.account.AccountDataSourceImp
import com.zalvezo.network.core.datasource.network.NetworkDataSourceImp

fun getAuthorizationRepository(context: Context): AuthorizationRepository = AuthorizationRepositoryImpl(
    networkDataSource = NetworkDataSourceImp(),
    accountDataSource = AccountDataSourceImp(getAccountDatabase(context = context), context),
)
