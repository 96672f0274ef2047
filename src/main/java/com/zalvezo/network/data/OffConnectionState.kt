/*
 * Single shared ConnectionState instance with no fields of its own.
 */
package com.zalvezo.network.data

object OffConnectionState : ConnectionState()
