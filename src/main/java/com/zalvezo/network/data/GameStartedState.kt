/*
 * Singleton online state marking that a game has started.
 */
package com.zalvezo.network.data

object GameStartedState : CommonOnlineState()
