package com.zalvezo.network.data

import com.zalvezo.network.core.NetException

sealed interface RequestResult {
    /**
     * The response is untyped and may be null; callers cast it themselves.
     */
    data class Success(val response: Any?) : RequestResult
    data class Fail(val exception: NetException) : RequestResult
}
