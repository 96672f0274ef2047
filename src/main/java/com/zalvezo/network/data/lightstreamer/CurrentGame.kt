/*
 * Serializable record whose twelve property names are also its serial keys, since none is renamed;
 * every field is required and non-null, as none has a default.
 */
package com.zalvezo.network.data.lightstreamer

import kotlinx.serialization.Serializable

@Serializable
data class CurrentGame(
    val wi: Int,
    val bi: Int,
    val wn: String,
    val bn: String,
    val t: Int,
    val i: Int,
    val wr: Int,
    val br: Int,
    val wg: Boolean,
    val bg: Boolean,
    val wact: Boolean,
    val bact: Boolean
)
