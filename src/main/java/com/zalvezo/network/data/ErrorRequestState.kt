/*
 * The state of a request that failed, carrying its NetException.
 */
package com.zalvezo.network.data

import com.zalvezo.network.core.NetException

data class ErrorRequestState(val exception: NetException) : RequestStates()
