/*
 * Checks that white's clock, started at a whole 600000 ms, still reads exactly 600000 after 100 ms
 * have run.
 */
package com.beldano.android.chessboard.clock

import org.junit.Assert.assertEquals
import org.junit.Test

/** The clock of the local, engine and online games. */
class GameClockTest {

    @Test
    fun aSideStartedOnAWholeSecondLosesNoTimeBeforeItsFirstSecondHasPassed() {
        val clock = GameClock(null)
        clock.setTimeWhite(600_000)
        clock.startWhite()
        Thread.sleep(100)
        val white = clock.timeWhite
        clock.stop()
        assertEquals(600_000L, white)
    }
}
