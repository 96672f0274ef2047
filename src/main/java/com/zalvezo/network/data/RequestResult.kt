/*
 * A request outcome is either a typed Success response or a Fail holding a NetException.
 */
package com.zalvezo.network.data

import com.zalvezo.network.core.NetException

sealed interface RequestResult<out T> {
    data class Success<out T>(val response: T) : RequestResult<T>
    data class Fail(val exception: NetException) : RequestResult<Nothing>
}
