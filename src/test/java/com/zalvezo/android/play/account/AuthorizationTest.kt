/*
 * Drives the login screen through its tasks from a first run: a refused then accepted login,
 * registration with field checks, and playing without registration and later linking the temporary
 * account. It also covers password reset, choosing or deleting stored accounts, two social
 * sign-ins and the privacy policy. The shared account helpers reach the screen and hand its result
 * back. Outcomes are checked in the views, in the account manager, and against the server through
 * sessionAlive.
 */
package com.zalvezo.android.play.account

import android.view.View
import com.zalvezo.features.android.authorization.R.id as AuthId
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.zalvezo.android.play.AppDriver
import com.zalvezo.android.play.AppDriver.idleUntil
import com.zalvezo.features.android.authorization.ui.ChooseAccountDialog
import com.zalvezo.features.android.authorization.ui.ResetPasswordDialog
import com.zalvezo.network.core.datasource.network.NetworkDataSourceImp
import com.zalvezo.network.data.send.GetProfileRequest
import com.zalvezo.network.database.accountmanager.AccountManagerProvider
import com.beldano.android.ui.dialogs.PrivacyPolicyDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The login screen's tasks, each from the program's first run against the game-server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AuthorizationTest {
    private val accounts get() = AccountManagerProvider.accountManager

    /**
     * Appends System.nanoTime in base 36 so each run gets a fresh name. For example, a nanoTime of
     * 1000000 gives "lfls", so unique("r") is "rlfls".
     */
    private fun unique(prefix: String) = prefix + System.nanoTime().toString(36)

    /** Whether the stored session of the active account is one the server knows. */
    @Before
    fun prepare() = AppDriver.prepare()

    /**
     * Blocks on a profile request that names no login; a status of 0 counts as the session being
     * accepted.
     */
    private fun sessionAlive() = runBlocking { NetworkDataSourceImp().getUserProfile(GetProfileRequest(null)).status == 0 }

    @Test
    fun logInShowsTheServersRefusalThenSignsIn() {
        val login = AppDriver.newServerAccount()
        val (main, auth) = firstRun()
        auth.type(AuthId.login_name, login)
        auth.type(AuthId.login_password, "wrong1")
        auth.click(AuthId.login_button_login)
        // The refusal is searched among all texts of the screen's view tree, so it does not matter
        // which view shows it.
        idleUntil { "Wrong login or password" in AppDriver.texts(auth.window.decorView) }
        assertTrue(AppDriver.texts(auth.window.decorView).toString(), "Wrong login or password" in AppDriver.texts(auth.window.decorView))
        assertFalse(auth.isFinishing)
        // The same login screen is reused after the refusal; the fields are overwritten and the
        // right password is sent.
        logIn(main, auth, login)
        assertEquals(login, accounts.activeUserLogin)
        assertTrue(sessionAlive())
    }

    @Test
    fun registerRefusesBadInputThenCreatesTheAccount() {
        val (main, auth) = firstRun()
        auth.click(AuthId.login_button_register)
        idleUntil(2) { false }
        assertEquals("Register", auth.supportActionBar!!.title)
        auth.type(AuthId.register_activity_login, "")
        auth.type(AuthId.register_activity_password, "abc")
        auth.type(AuthId.register_activity_password_confirm, "abd")
        auth.type(AuthId.register_activity_rating, "3500")
        // Each field has one fault: an empty login, a 3-character password below the minimum of 6,
        // a confirmation differing in its last letter, and a rating of 3500 above the limit of
        // 3000.
        auth.click(AuthId.register_button)
        idleUntil(1) { false }
        // Reads the error a TextInputLayout shows, or null when it shows none.
        val error = { id: Int -> auth.findViewById<TextInputLayout>(id).error?.toString() }
        assertEquals("This field is required", error(AuthId.register_activity_login_layout))
        assertEquals("The password needs at least 6 characters", error(AuthId.register_activity_password_layout))
        assertEquals("The passwords do not match", error(AuthId.register_activity_password_confirm_layout))
        assertEquals("Enter a rating between 0 and 3000", error(AuthId.register_activity_rating_layout))
        assertFalse(auth.isFinishing)
        val login = unique("r")
        auth.type(AuthId.register_activity_login, login)
        auth.type(AuthId.register_activity_email, "$login@mail.example")
        auth.type(AuthId.register_activity_password, "secret1")
        auth.type(AuthId.register_activity_password_confirm, "secret1")
        auth.type(AuthId.register_activity_rating, "1700")
        auth.click(AuthId.register_button)
        finished(main, auth)
        assertEquals(login, accounts.activeUserLogin)
        idleUntil { accounts.activeUserProfileInfo != null }
        // The rating typed at registration, 1700, is expected as the current value of the
        // profile's first rating.
        assertEquals(1700, accounts.activeUserProfileInfo!!.ratings!!.first().current)
    }

    @Test
    fun playWithoutRegistrationThenLinkFromTheAccountTab() {
        val (main, auth) = firstRun()
        auth.click(AuthId.login_no_registration)
        finished(main, auth)
        // Only the temporary state is checked here. Linking to a real account starts from the
        // Account tab's activate button.
        assertTrue(accounts.isActiveUserTemporaryAccount)
        val tab = accountTab(main)
        val activate = tab.requireView().findViewById<View>(com.zalvezo.android.play.R.id.home_user_activate)
        assertTrue(activate.isShown)
        activate.performClick()
        val link = nextLoginScreen(main)
        // The login screen opened by activate is expected to show the register form directly, and
        // no rating is typed in it.
        idleUntil(2) { false }
        val login = unique("l")
        link.type(AuthId.register_activity_login, login)
        link.type(AuthId.register_activity_email, "$login@mail.example")
        link.type(AuthId.register_activity_password, "secret1")
        link.type(AuthId.register_activity_password_confirm, "secret1")
        link.click(AuthId.register_button)
        finished(main, link)
        idleUntil { accounts.activeUserProfileInfo?.login == login }
        assertEquals(login, accounts.activeUserLogin)
        assertFalse(accounts.isActiveUserTemporaryAccount)
        // The activate view found before linking must now be hidden, so the tab updates that view
        // in place.
        assertFalse(activate.isShown)
        assertTrue(sessionAlive())
    }

    @Test
    fun resetPasswordAnswersForKnownAndUnknownAddresses() {
        val login = AppDriver.newServerAccount()
        val (_, auth) = firstRun()
        auth.click(AuthId.login_forgot_password)
        val dialog = auth.shownFragment(ResetPasswordDialog::class.java).dialog!!
        // With an empty prefix, unique yields only the base-36 time, giving an address the server
        // should not know.
        dialog.findViewById<android.widget.EditText>(AuthId.dialog_user_recovery_email).setText("nobody-${unique("")}@mail.example")
        dialog.findViewById<View>(AuthId.dialog_user_recover_button).performClick()
        val field = dialog.findViewById<TextInputLayout>(AuthId.dialog_user_recovery_email_layout)
        idleUntil { field.error != null }
        assertNotNull(field.error)
        // The address built from the server account's login is expected to be known, which
        // switches the dialog to its success view.
        dialog.findViewById<android.widget.EditText>(AuthId.dialog_user_recovery_email).setText("$login@mail.example")
        dialog.findViewById<View>(AuthId.dialog_user_recover_button).performClick()
        val success = dialog.findViewById<View>(AuthId.dialog_user_recovery_success)
        idleUntil { success.isShown }
        assertTrue(success.isShown)
    }

    @Test
    fun chooseOrDeleteAStoredAccount() {
        val first = AppDriver.newServerAccount()
        val second = AppDriver.newServerAccount()
        val main = signedIn(first)
        val firstId = accounts.activeUserId
        addAccount(main, second)
        // Keeps the active account's cookies to show that deleting another account leaves them
        // untouched.
        val secondCookies = accounts.activeUserCookies
        // the login screen again (add an account): the stored ones are offered there
        val auth = openAddAccount(main)
        auth.click(AuthId.login_choose_account)
        val chooser = auth.shownFragment(ChooseAccountDialog::class.java)
        val list = (chooser.dialog as androidx.appcompat.app.AlertDialog).listView
        idleUntil(1) { false }
        // Rows are built straight from the adapter for every position, so the check does not
        // depend on which rows the ListView has laid out.
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        assertEquals(listOf(first, second), rows.map { it.findViewById<android.widget.TextView>(AuthId.user_name).text.toString() })
        // delete the first (not the active one): it is logged out on the server, the active one stays logged in
        rows[0].findViewById<View>(AuthId.user_action).performClick()
        pressOnLatestDialog(POSITIVE)
        idleUntil { accounts.getAllLogins().size == 1 }
        assertEquals(listOf(second), accounts.getAllLogins().map { it.login })
        assertEquals(secondCookies, accounts.activeUserCookies)
        assertTrue("the active account's session survives", sessionAlive())
        assertFalse(firstId == accounts.activeUserId)
        // choose the one left: the login screen closes with it active
        list.adapter.getView(0, null, list).findViewById<View>(AuthId.user_account).performClick()
        idleUntil { auth.isFinishing }
        assertTrue(auth.isFinishing)
        assertEquals(second, accounts.activeUserLogin)
    }

    @Test
    fun googleSignInEndsInTheServersSocialLogin() = socialSignIn(AuthId.login_button_google)

    @Test
    fun facebookSignInEndsInTheServersSocialLogin() = socialSignIn(AuthId.login_button_facebook)

    /** The provider's stand-in asks whether to continue as its test user; the server then logs in, or asks for a social sign-up first. */
    private fun socialSignIn(button: Int) {
        val (main, auth) = firstRun()
        auth.click(button)
        idleUntil(2) { false }
        pressOnLatestDialog(POSITIVE)
        // Either outcome ends the wait. The screen finishes when the server already knows the test
        // user; the register form appears when it does not.
        idleUntil { auth.isFinishing || auth.findViewById<View>(AuthId.register_button).isShown }
        if (!auth.isFinishing) {
            // the server knows no account for this test user yet: the form comes without password fields
            assertFalse(auth.findViewById<View>(AuthId.register_activity_password).isShown)
            auth.type(AuthId.register_activity_login, unique("s"))
            val email = auth.findViewById<TextInputLayout>(AuthId.register_activity_email_layout)
            if (email.isShown) {
                // the provider gave no e-mail address: the form asks for a valid one
                auth.type(AuthId.register_activity_email, "no-address")
                auth.click(AuthId.register_button)
                // The error is expected right after the click, and the form stays open for the
                // corrected address typed next.
                assertEquals("Enter a valid e-mail address", email.error)
                auth.type(AuthId.register_activity_email, unique("s") + "@mail.example")
            }
            auth.click(AuthId.register_button)
        }
        finished(main, auth)
        assertTrue(sessionAlive())
        idleUntil { accounts.activeUserProfileInfo != null }
        assertNotNull(accounts.activeUserProfileInfo)
    }

    @Test
    fun privacyPolicyShowsInADialog() {
        val (_, auth) = firstRun()
        auth.click(AuthId.login_privacy)
        val dialog = auth.shownFragment(PrivacyPolicyDialog::class.java) as DialogFragment
        assertTrue(dialog.dialog!!.isShowing)
        // Walks the dialog's view tree level by level. Each step maps the current level to the
        // children of its ViewGroups, and an empty level ends the sequence. The flattened levels
        // must hold exactly one WebView.
        val web = generateSequence(listOf(dialog.dialog!!.window!!.decorView)) { level ->
            level.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null }
        }.flatten().filterIsInstance<WebView>().single()
        val shadow = shadowOf(web)
        // The page may be loaded with or without a base URL, so the data of either recorded call
        // is read.
        val html = shadow.lastLoadDataWithBaseURL?.data ?: shadow.lastLoadData?.data
        assertTrue(html, html!!.contains("Privacy policy"))
    }
}
