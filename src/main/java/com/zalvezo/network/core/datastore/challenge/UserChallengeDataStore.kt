/*
 * Singleton store of UserChallengeData keyed by its nullable controll string. No typed get is
 * defined, so lookups return Any?.
 */
package com.zalvezo.network.core.datastore.challenge

import com.zalvezo.network.core.datastore.BaseDataStore
import com.zalvezo.network.data.lightstreamer.UserChallengeData

object UserChallengeDataStore : BaseDataStore() {
    fun getKey(item: UserChallengeData): String? = item.controll

    override fun getKey(item: Any): String? = getKey(item as UserChallengeData)
}
