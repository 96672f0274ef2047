/*
 * Request state that carries the ResponseData of a successful request.
 */
package com.zalvezo.network.data

import com.zalvezo.network.data.receive.ResponseData

data class SuccessRequestState(val response: ResponseData) : RequestStates()
