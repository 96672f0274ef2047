/*
 * Serializable base type that the registration, reset and challenge reply classes extend.
 */
package com.zalvezo.network.data.receive

import kotlinx.serialization.Serializable

@Serializable
abstract class ResponseData
