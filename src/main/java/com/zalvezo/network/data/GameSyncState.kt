/*
 * Singleton online state marking that the game is synchronising.
 */
package com.zalvezo.network.data

object GameSyncState : CommonOnlineState()
