/*
 * Serializable request data carrying one Long id, serialized even though the property is private.
 */
package com.zalvezo.network.data.send

import kotlinx.serialization.Serializable

@Serializable
data class GetGameInfoRequest(private val id: Long): RequestData()
