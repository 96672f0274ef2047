package com.zalvezo.network.data.receive

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Property names match the short keys used in the serialized form.
@Serializable
data class UserInfo(
    @SerialName("id") val id: Int,
    @SerialName("n") val n: String,
    @SerialName("s") val s: Int,
    @SerialName("bu") val bu: Int,
    @SerialName("bz") val bz: Int,
    @SerialName("gu") private val gu: Boolean,
    @SerialName("act") private val act: Boolean,
    @SerialName("ca") private val ca: Boolean,
    @SerialName("rb") private val rb: Int,
)
