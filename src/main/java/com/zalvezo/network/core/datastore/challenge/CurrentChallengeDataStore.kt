/*
 * Singleton store of GetGameInfoResponse keyed by a nullable gameId. The Any overload casts its
 * argument, so passing any other type throws ClassCastException.
 */
package com.zalvezo.network.core.datastore.challenge

import com.zalvezo.network.core.datastore.BaseDataStore
import com.zalvezo.network.data.receive.GetGameInfoResponse

object CurrentChallengeDataStore : BaseDataStore() {
    fun getKey(item: GetGameInfoResponse): Long? = item.gameId
    override fun getKey(item: Any): Long? = getKey(item as GetGameInfoResponse)

    operator fun get(key: Long): GetGameInfoResponse? = super.get(key) as GetGameInfoResponse?
}
