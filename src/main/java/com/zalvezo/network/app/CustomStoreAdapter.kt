package com.zalvezo.network.app

interface CustomStoreAdapter {
    fun addChallenge(challenge: Any)
    fun deleteChallenge(challenge: Any)
    fun updateChallenge(challenge: Any)
    fun clear()
    /**
     * True when the store returned by getStore() holds no items.
     */
    fun isEmptyStore(): Boolean {
        return getStore().itemCount == 0
    }

    fun getStore(): BaseStore
}
