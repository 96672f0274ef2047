/*
 * Serializable user-id payload; a missing userId decodes as 0.
 */
package com.zalvezo.network.data.lightstreamer

import kotlinx.serialization.Serializable

@Serializable
data class MockChallenge(
    val userId: Long = 0,
)
