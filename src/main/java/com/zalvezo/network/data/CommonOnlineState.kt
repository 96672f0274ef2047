/*
 * Sealed root for online game lifecycle states, such as started, synced and ended.
 */
package com.zalvezo.network.data

sealed class CommonOnlineState
