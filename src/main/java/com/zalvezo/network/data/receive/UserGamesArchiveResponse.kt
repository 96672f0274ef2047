/*
 * Decodes a games archive reply: a private status plus a page count and game list, each null when
 * absent.
 */
package com.zalvezo.network.data.receive

import kotlinx.serialization.Serializable

@Serializable
data class UserGamesArchiveResponse(
    private val status: Int,
    val pages: Int? = null,
    val games: List<ArchiveGameInfo>? = null
) : ResponseData()
