/*
 * Keys PersonalChallenge items by challengeId; the cast in getKey throws for any other item type.
 */
package com.zalvezo.network.app

import com.zalvezo.network.data.lightstreamer.PersonalChallenge

class PersonalChallengeStore : BaseStore() {

    override fun getKey(item: Any): Any {
        return getKey(item as PersonalChallenge)
    }

    fun getKey(item: PersonalChallenge): String {
        return item.challengeId
    }
}
