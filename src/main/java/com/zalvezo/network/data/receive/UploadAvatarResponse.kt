/*
 * Decodes an avatar upload reply holding only a status, which is private and unreadable outside.
 */
package com.zalvezo.network.data.receive

import kotlinx.serialization.Serializable

@Serializable
data class UploadAvatarResponse(
    private val status: Int
) : ResponseData()
