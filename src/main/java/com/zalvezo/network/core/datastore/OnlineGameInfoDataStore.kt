/*
 * Singleton store of OnlineGameInfo keyed by gameId, with a typed get that casts the base lookup
 * result.
 */
package com.zalvezo.network.core.datastore

import com.zalvezo.network.data.OnlineGameInfo

object OnlineGameInfoDataStore : BaseDataStore() {

    fun getKey(item: OnlineGameInfo): Long = item.gameId

    override fun getKey(item: Any): Long = getKey(item as OnlineGameInfo)

    operator fun get(key: Long): OnlineGameInfo? = super.get(key) as OnlineGameInfo?
}
