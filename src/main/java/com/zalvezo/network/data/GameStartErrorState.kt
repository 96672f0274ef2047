/*
 * Singleton online state marking a failure to start a game.
 */
package com.zalvezo.network.data

object GameStartErrorState : CommonOnlineState()
