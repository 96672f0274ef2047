/*
 * Sealed root for connection states; subclasses must share its package and module.
 */
package com.zalvezo.network.data

sealed class ConnectionState
