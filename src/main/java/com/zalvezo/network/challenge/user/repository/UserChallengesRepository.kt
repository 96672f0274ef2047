/*
 * Exposes user challenges in two ways: a flow of change actions and a current list.
 * subscribeOnUserChallenges starts the feed that drives both.
 */
@file:JvmName("UserChallengesRepositoryKt")

package com.zalvezo.network.challenge.user.repository

import com.zalvezo.network.challenge.ChallengeAction
import com.zalvezo.network.data.lightstreamer.UserChallengeData
import kotlinx.coroutines.flow.Flow

interface UserChallengesRepository {

    val userChallengesActionData: Flow<ChallengeAction>

    val userChallengesList: List<UserChallengeData>

    fun subscribeOnUserChallenges()
}
