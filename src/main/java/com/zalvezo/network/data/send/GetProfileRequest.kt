/*
 * Serializable request with an optional id, null by default, and a constant field set to "id".
 */
package com.zalvezo.network.data.send

import kotlinx.serialization.Serializable

@Serializable
data class GetProfileRequest(val id: Long? = null): RequestData() {
    val field: String = "id"
}
