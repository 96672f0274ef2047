/*
 * Runs the opening trees under Robolectric in this order: the files are copied from the assets,
 * both managers are initialised with the application, and then they are opened. The queries come
 * after that. Release runs in finally, so a failed assertion does not leave the trees open for
 * later tests. The assertions fix the book's first moves from the starting position and check the
 * level pick. They also require zero moves for a position outside the book and an empty name for a
 * move with no named opening.
 */
package com.beldano.android.chessboard.tree

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The opening trees as the app sets them up: copied out of the assets, opened by the managers,
 * then asked for book moves and opening names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OpeningsTreeManagerTest {

    @Test
    fun bookMovesAndOpeningNamesComeFromTheShippedTrees() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // copyTreeFiles must report true before the managers are initialised and opened.
        assertTrue(BaseTreeManager.copyTreeFiles(app, app, 2))
        OpeningsTreeManager.init(app)
        NamesTreeManager.init(app)
        OpeningsTreeManager.open()
        NamesTreeManager.open()
        try {
            val start = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1"
            // Move indexes run from 0 to getMovesCount minus 1; each one is read through
            // getMoveData and printed as from-to squares, such as e2e4.
            val moves = (0 until OpeningsTreeManager.getMovesCount(start))
                .map { OpeningsTreeManager.getMoveData(start, it).move.toFlashString() }
            assertEquals(listOf("e2e4", "d2d4", "c2c4", "g1f3"), moves)
            // At level 2800 the pick must be one of the four book moves above; which one is not
            // fixed.
            assertTrue(OpeningsTreeManager.getMoveByLevel(2800, start)!!.toFlashString() in moves)

            // found whatever the en passant field and move counters say
            val afterE4 = "rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b KQkq e3 0 1"
            assertEquals(4, OpeningsTreeManager.getMovesCount(afterE4))
            // A position with only the two kings is not in the book, so it has no moves.
            assertEquals(0, OpeningsTreeManager.getMovesCount("4k3/8/8/8/8/8/8/4K3 w - - 0 1"))

            val ruyLopez = "r1bqkbnr/pppp1ppp/2n5/4p3/4P3/5N2/PPPP1PPP/RNBQKB1R w KQkq - 2 3"
            assertEquals("Ruy Lopez", NamesTreeManager.getOpeningName(ruyLopez, "f1b5"))
            // A move with no named opening gives an empty string, not null.
            assertEquals("", NamesTreeManager.getOpeningName(ruyLopez, "a2a3"))
        } finally {
            OpeningsTreeManager.release()
            NamesTreeManager.release()
        }
    }
}
