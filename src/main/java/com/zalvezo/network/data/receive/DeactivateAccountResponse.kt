/*
 * Serializable reply to an account deactivation request, carrying only a required status code.
 */
package com.zalvezo.network.data.receive

import kotlinx.serialization.Serializable

@Serializable
data class DeactivateAccountResponse(
    val status: Int
) : ResponseData()
