package com.zalvezo.network.database.accountmanager

import android.app.Application

object AccountManagerProvider {
    /**
     * Reading this before init throws UninitializedPropertyAccessException. A null application
     * makes init throw IllegalArgumentException.
     */
    lateinit var accountManager: AccountManager
        private set

    fun init(application: Application?) {
        accountManager = AccountManager(requireNotNull(application).applicationContext)
    }
}
