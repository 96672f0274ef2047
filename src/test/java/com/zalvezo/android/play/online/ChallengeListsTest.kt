package com.zalvezo.android.play.online

import android.view.View
import com.zalvezo.android.play.AppDriver
import com.zalvezo.android.play.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Play tab's lists in a process of their own: the app's stores outlive a test, so other tests' challenges stay out. */
@RunWith(RobolectricTestRunner::class)
class ChallengeListsTest {
    @After
    fun tearDown() = closeAll()

    /** Another player's search in the common list, an incoming challenge, no outgoing one; the common list hides and shows. */
    @Test
    fun challengeListsShownAndHidden() {
        val app = LoggedIn.start()
        val other = Opponent()
        other.post("/challenge/search", seek(47))
        other.post("/challenge/create", """{"recipientId":${app.userId},"gameOptions":{"time":"600","increment":"0","color":"white","rating":false,"chess960":false}}""")
        val both = { row(app.list(R.id.common_challenges_recycler_view), other.login) != null && row(app.list(R.id.incoming_challenges_recycler_view), other.login) != null }
        app.pushUntil(30) { both() }
        assertTrue(both() && app.shown(R.id.incoming_challenges_text) && !app.shown(R.id.no_common_challenges_text))
        assertTrue(!app.shown(R.id.outgoing_challenges_text) && !app.shown(R.id.current_challenges_text))
        assertEquals(emptyList<String>(), listOf(R.id.common_challenges_recycler_view, R.id.incoming_challenges_recycler_view).flatMap { AppDriver.hiddenTexts(app.list(it)) })

        val toggle = app.activity.findViewById<View>(R.id.show_common_challenges_button)
        toggle.performClick()
        assertTrue(!app.shown(R.id.common_challenges_body))
        toggle.performClick()
        assertTrue(app.shown(R.id.common_challenges_body))

        other.post("/challenge/cancel-search")
        app.pushUntil(30) { row(app.list(R.id.common_challenges_recycler_view), other.login) == null }
        assertNull(row(app.list(R.id.common_challenges_recycler_view), other.login))
    }
}
