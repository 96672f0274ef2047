package com.zalvezo.network.app

interface CustomStoreAdapter<T, K> {
    fun addChallenge(challenge: T)
    fun deleteChallenge(key: K)
    fun updateChallenge(challenge: T)
    fun clear()
    /**
     * True when the store holds no items.
     */
    fun isEmptyStore(): Boolean {
        return store.itemCount == 0
    }

    val store: BaseStore
}
