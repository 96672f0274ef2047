/*
 * Holds one process-wide AccountManager. init must run before any read, or the lateinit field
 * throws; calling it again replaces the manager.
 */
package com.zalvezo.network.database.accountmanager

import android.app.Application

object AccountManagerProvider {
    private lateinit var manager: AccountManager

    val accountManager: AccountManager
        @JvmName("accountManager") get() = manager

    fun getAccountManager(): AccountManager = manager

    fun init(application: Application?) {
        // Throws when application is null.
        manager = AccountManager(requireNotNull(application).applicationContext)
    }
}
