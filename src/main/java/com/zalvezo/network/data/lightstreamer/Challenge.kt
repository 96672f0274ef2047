/*
 * Declares kotlinx.serialization models for a challenge record: Challenge holds identifiers, a
 * nested GameOptions and two counters, and OpponentData is a separate nested model.
 */
package com.zalvezo.network.data.lightstreamer

import kotlinx.serialization.Serializable

/**
 * Private constructor properties are still serialized; w and rOf default to 0 when absent from the
 * input.
 */
@Serializable
data class Challenge(
    val id: Long,
    private val cId: Int,
    private val oId: Int,
    private val cpId: String,
    private val c: String,
    val g: GameOptions,
    private val w: Int = 0,
    private val rOf: Int = 0,
) {
    /**
     * t, i, cf, r and disableAutoOpening have no defaults, so decoding fails if any is missing.
     */
    @Serializable
    data class GameOptions(
        val t: Int,
        val i: Int,
        private val cf: Boolean,
        val r: Boolean,
        private val f: Boolean = false,
        val c: String = "auto",
        private val disableAutoOpening: Boolean,
        private val initialPosition: String? = null,
        private val startMoveForIncrement: String? = null,
    )

    /**
     * Only id, n and rb are required; the other fields fall back to their defaults.
     */
    @Serializable
    data class OpponentData(
        private val id: Long,
        val n: String,
        private val rb: Int,
        val a: String = "",
        private val gu: Boolean = false,
        private val act: Boolean = false,
        private val cpu: Boolean = false,
        private val usec: Boolean = false,
    )
}
