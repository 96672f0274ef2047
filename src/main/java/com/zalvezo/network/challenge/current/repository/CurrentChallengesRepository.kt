package com.zalvezo.network.challenge.current.repository

import com.zalvezo.network.challenge.ChallengeAction
import com.zalvezo.network.data.receive.GetGameInfoResponse
import kotlinx.coroutines.flow.Flow

interface CurrentChallengesRepository {

    /**
     * Flow of [ChallengeAction] represents a data update of the socket message by the key.
     */
    val currentChallengesActionData: Flow<ChallengeAction>

    /**
     * Subscribes to current games updates from Lightstreamer.
     */
    fun subscribeOnCurrentGames()

    /**
     * Read from the data store on every access, so it reflects the store at that moment.
     */
    val currentChallengesList: List<GetGameInfoResponse>

    /**
     * Empties the local store of current challenges.
     */
    fun clearStore()

}
