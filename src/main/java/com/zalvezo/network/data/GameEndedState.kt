/*
 * Singleton online state marking that a game has ended.
 */
package com.zalvezo.network.data

object GameEndedState : CommonOnlineState()
