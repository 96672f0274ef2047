/*
 * Keys CommonChallenge items by challengeId; the cast in getKey throws for any other item type.
 */
package com.zalvezo.network.app

import com.zalvezo.network.data.lightstreamer.CommonChallenge

class ChallengeStore : BaseStore() {

    override fun getKey(item: Any): Any {
        return getKey(item as CommonChallenge)
    }

    fun getKey(item: CommonChallenge): String {
        return item.challengeId
    }
}
