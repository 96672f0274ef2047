/*
 * Exposes one shared repository wired to the singleton data stores.
 */
@file:JvmName("OnlineGamesRepositoryKt")

package com.zalvezo.network.onlinegame.repository

import com.zalvezo.network.core.datastore.OnlineGameInfoDataStore
import com.zalvezo.network.core.datastore.challenge.CurrentChallengeDataStore

/**
 * Created when this file's class is first loaded, and creating it starts the websocket collector.
 */
private val onlineGamesRepository: OnlineGamesRepository = OnlineGamesRepositoryImpl(
    currentChallengeDataStore = CurrentChallengeDataStore,
    onlineGameInfoDataStore = OnlineGameInfoDataStore
)

fun getOnlineGamesRepository(): OnlineGamesRepository = onlineGamesRepository
