/*
 * Holds one tournament record decoded by kotlinx.serialization, each property read from the input
 * key of the same name.
 */
package com.zalvezo.network.data.lightstreamer

import kotlinx.serialization.Serializable

/**
 * Decoding fails if any key other than ig is missing, since only ig has a default; an absent ig
 * becomes null.
 */
@Serializable
internal data class Tournament(
    val id: Int,
    val rn: String,
    val en: String,
    val c: String,
    val p: Int,
    val rc: Int,
    val t: String,
    val i: String,
    val t60: Int,
    val tcs: String,
    val pt: String,
    val gt: String,
    val r: Boolean,
    val s: Boolean,
    val ip: Boolean,
    val it: Boolean,
    val ig: Boolean? = null,
    val pr: Boolean,
    val inv: Boolean,
    val imnp: Boolean,
    val il: Boolean,
    val lcn: String,
    val lrg: String,
    val rd: String,
    val ed: String,
    val mnr: Int,
    val mxr: Int,
    val mna: Int,
    val mxa: Int
)
