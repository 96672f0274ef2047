/*
 * Data-class request state; equality compares only its private state label.
 */
package com.zalvezo.network.data

data class DefaultRequestState(private val state: String = "default") : RequestStates()
