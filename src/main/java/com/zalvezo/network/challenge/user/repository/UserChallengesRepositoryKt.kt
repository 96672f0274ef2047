/*
 * Supplies the repository; each call builds a new instance over the same data source and store,
 * with its own flow and mutex.
 */
@file:JvmName("UserChallengesRepositoryKt")
@file:JvmMultifileClass

package com.zalvezo.network.challenge.user.repository

import com.zalvezo.network.core.datasource.lightstreamer.lightstreamerDataSource
import com.zalvezo.network.core.datastore.challenge.UserChallengeDataStore

fun getUserChallengesRepository(): UserChallengesRepository =
    UserChallengesRepositoryImpl(
        lightstreamerDataSource,
        UserChallengeDataStore
    )
