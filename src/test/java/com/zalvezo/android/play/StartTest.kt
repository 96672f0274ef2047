/*
 * Runs the program's first start end to end. A new server account with a picture is made, and the
 * main screen starts and opens a login screen. The test types the credentials there and hands the
 * login screen's result back to the main screen by hand. It then checks the toolbar, the four-item
 * bottom bar with Play selected, and the account item's icon tint mode, printing each screen's
 * texts and a screenshot path on the way.
 */
package com.zalvezo.android.play

import android.graphics.PorterDuff
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.core.view.MenuItemCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalvezo.android.play.AppDriver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The start (README): the first run opens the login screen; after a login the four tabs show with the Play tab and the account's picture. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @Test
    fun start() {
        AppDriver.prepare()
        val login = AppDriver.newServerAccount(withPicture = true)
        val (main, authController) = AppDriver.startMain()
        // The second value is forced non-null because on a first run the main screen is expected
        // to have started the login screen.
        val auth = authController!!.get()
        println("Login screen: " + AppDriver.texts(auth.window.decorView))
        println("Screenshot: " + AppDriver.screenshot(auth, "start-login"))
        auth.findViewById<EditText>(com.zalvezo.features.android.authorization.R.id.login_name).setText(login)
        auth.findViewById<EditText>(com.zalvezo.features.android.authorization.R.id.login_password).setText("secret1")
        auth.findViewById<Button>(com.zalvezo.features.android.authorization.R.id.login_button_login).performClick()
        idleUntil { auth.isFinishing }
        assertTrue("logged in", auth.isFinishing)
        // This runs only after the assertion, so the main screen gets the login screen's result
        // once that screen is finishing.
        AppDriver.returnResult(main.get(), auth)
        val activity = main.get()
        // The condition never holds, so nothing ends this wait early; it only gives queued work a
        // bounded chance to run before the views are checked.
        idleUntil(3) { false }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.main_toolbar).visibility)
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_app_bar)
        assertEquals(4, tabs.menu.size())
        assertEquals(R.id.navigation_play, tabs.selectedItemId)
        // a loaded picture keeps its colours (DST); the default icon is tinted
        val account = tabs.menu.findItem(R.id.navigation_account)
        idleUntil { MenuItemCompat.getIconTintMode(account) == PorterDuff.Mode.DST }
        assertEquals("the account's picture in the bottom bar", PorterDuff.Mode.DST, MenuItemCompat.getIconTintMode(account))
        println("Main screen: " + AppDriver.texts(activity.window.decorView))
        println("Screenshot: " + AppDriver.screenshot(activity, "start-main"))
    }
}
