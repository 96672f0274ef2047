/*
 * A kotlinx-serializable record with an integer id plus string and integer fields, each keyed by
 * its property name.
 */
package com.zalvezo.network.data.lightstreamer

import kotlinx.serialization.Serializable

@Serializable
data class UserTournament(
    val id: Int,
    val t: String,
    val i: String,
    val tcs: String,
    val nt: String,
    val r: Int,
    val a: Int,
)
