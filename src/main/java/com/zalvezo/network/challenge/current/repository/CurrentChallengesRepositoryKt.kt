/*
 * Builds one CurrentChallengesRepositoryImpl when this file's top-level properties initialize and
 * returns that same instance to every caller of getCurrentChallengesRepository.
 */
package com.zalvezo.network.challenge.current.repository

import com.zalvezo.network.core.datasource.lightstreamer.lightstreamerDataSource
import com.zalvezo.network.core.datasource.network.getNetworkDataSource
import com.zalvezo.network.core.datastore.challenge.CurrentChallengeDataStore

private val currentChallengesRepository = CurrentChallengesRepositoryImpl(
    lightstreamerDataSource = lightstreamerDataSource,
    networkDataSource = getNetworkDataSource(),
    currentChallengeDataStore = CurrentChallengeDataStore,
)

fun getCurrentChallengesRepository(): CurrentChallengesRepository = currentChallengesRepository
