/*
 * Time control of base seconds and increment, printed as whole minutes.
 */
package com.zalvezo.sharedlogic

data class ChallengeType(
    val time : Int, //in seconds
    val inc: Int
) {
    fun timeToString() = "${time/60} | $inc"
}
