/*
 * Serializable ResponseData wrapping a generic list, kept private so callers cannot read it
 * directly.
 */
package com.zalvezo.network.data.receive

import kotlinx.serialization.Serializable

@Serializable
data class ListOfResponds<T>(
    private val list: List<T>
): ResponseData()
