package com.zalvezo.sharedlogic.play

/**
 * Implementers supply size; isEmpty() is derived from it unless overridden.
 */
interface ChallengeStore {
    fun getAll(): List<Any>
    fun isEmpty(): Boolean = size == 0
    operator fun get(index: Int): Any
    val size: Int
}
