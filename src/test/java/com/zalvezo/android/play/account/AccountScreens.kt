package com.zalvezo.android.play.account

import android.app.Activity
import com.zalvezo.features.android.authorization.R.id as AuthId
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalvezo.android.play.AppDriver
import com.zalvezo.android.play.AppDriver.idleUntil
import com.zalvezo.android.play.R
import com.zalvezo.android.play.ui.MainActivity
import com.zalvezo.android.play.ui.auth.AuthorizationActivity
import com.zalvezo.android.play.ui.mainscreen.account.AccountFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.zalvezo.network.database.accountmanager.AccountManagerProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The login screen's and the Account tab's views as a user reaches them (helpers of the account tests). */

internal fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

internal fun Activity.click(id: Int) = check(findViewById<View>(id).performClick())

/** The first run: the main screen and the login screen that it opened. */
internal fun firstRun(): Pair<MainActivity, AuthorizationActivity> {
    AppDriver.prepare()
    val (main, auth) = AppDriver.startMain()
    return main.get() to auth!!.get()
}

/** Logs in on [auth] with [login] and "secret1" and hands the result back to [main]. */
internal fun logIn(main: Activity, auth: Activity, login: String) {
    auth.type(AuthId.login_name, login)
    auth.type(AuthId.login_password, "secret1")
    auth.click(AuthId.login_button_login)
    finished(main, auth)
}

/** Waits until [auth] finishes and hands its result back to [main]. */
internal fun finished(main: Activity, auth: Activity) {
    idleUntil { auth.isFinishing }
    assertTrue("the login screen closes", auth.isFinishing)
    AppDriver.returnResult(main, auth)
}

/** The first run with a new server account logged in: the main screen. */
internal fun signedIn(login: String = AppDriver.newServerAccount()): MainActivity {
    val (main, auth) = firstRun()
    logIn(main, auth, login)
    return main
}

/** The login screen that [main] (or one of its fragments) started. */
internal fun nextLoginScreen(main: Activity): AuthorizationActivity {
    val intent = requireNotNull(shadowOf(main).nextStartedActivityForResult) { "no login screen started" }.intent
    check(intent.component?.className == AuthorizationActivity::class.java.name)
    return Robolectric.buildActivity(AuthorizationActivity::class.java, intent).setup().get()
}

/** Opens the Account tab and returns its fragment once the profile shows. */
internal fun accountTab(main: MainActivity): AccountFragment {
    main.findViewById<BottomNavigationView>(R.id.bottom_app_bar).selectedItemId = R.id.navigation_account
    idleUntil(3) { false }
    return main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments
        .filterIsInstance<AccountFragment>().single()
}

/** The dialog fragment of [cls] shown in [activity] at any depth. */
internal fun <T : Fragment> FragmentActivity.shownFragment(cls: Class<T>): T {
    fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }
    idleUntil(2) { false }
    return cls.cast(all(supportFragmentManager.fragments).last { cls.isInstance(it) })
}

/** Presses [which] on the dialog shown last. */
internal fun pressOnLatestDialog(which: Int) {
    val dialog: Dialog = ShadowDialog.getLatestDialog()
    val button: Button = when (dialog) {
        is androidx.appcompat.app.AlertDialog -> dialog.getButton(which)
        is android.app.AlertDialog -> dialog.getButton(which)
        else -> error("no alert dialog: $dialog")
    }
    button.performClick()
    idleUntil(1) { false }
}

internal const val POSITIVE = DialogInterface.BUTTON_POSITIVE

/** The login screen opened by "add account" in the Account tab's user dialog. */
internal fun openAddAccount(main: MainActivity): AuthorizationActivity {
    val tab = accountTab(main)
    tab.requireView().findViewById<View>(com.zalvezo.android.play.R.id.home_user_name).performClick()
    val dialog = main.shownFragment(com.zalvezo.android.play.ui.dialogs.ChangeUserDialog::class.java).dialog!!
    dialog.findViewById<View>(com.zalvezo.android.play.R.id.add_account).performClick()
    idleUntil(1) { false }
    return nextLoginScreen(main)
}

internal fun addAccount(main: MainActivity, login: String) {
    val auth = openAddAccount(main)
    logIn(main, auth, login)
    assertEquals(login, AccountManagerProvider.accountManager.activeUserLogin)
}
