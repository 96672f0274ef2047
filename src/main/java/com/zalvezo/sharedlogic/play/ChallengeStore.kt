package com.zalvezo.sharedlogic.play

/**
 * Implementers supply getSize(); isEmpty() is derived from it unless overridden.
 */
interface ChallengeStore {
    fun getAll(): List<Any>
    fun isEmpty(): Boolean = getSize() == 0
    fun get(index: Int): Any
    fun getSize(): Int
}
