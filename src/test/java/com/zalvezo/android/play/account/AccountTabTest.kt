/*
 * Drives the Account tab through four user tasks: reading ratings and a rating's details,
 * switching and removing stored accounts, signing out, and picking a new avatar from the gallery.
 * Each task starts from a prepared run with a newly signed-in server account. Checks read both the
 * tab's views and the account manager's stored state. Before asserting, each check waits until the
 * view shows the expected value.
 */
package com.zalvezo.android.play.account

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalvezo.android.play.AppDriver
import com.zalvezo.android.play.AppDriver.idleUntil
import com.zalvezo.android.play.R
import com.zalvezo.android.play.ui.dialogs.ChangeUserDialog
import com.zalvezo.android.play.ui.dialogs.ChooseAvatarDialog
import com.zalvezo.android.play.ui.dialogs.RatingInfoDialog
import com.zalvezo.android.play.ui.mainscreen.account.AccountFragment
import com.zalvezo.network.core.datasource.network.NetworkDataSourceImp
import com.zalvezo.network.data.send.GetProfileRequest
import com.zalvezo.network.database.accountmanager.AccountManagerProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The Account tab's tasks, each from the program's start against the game-server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountTabTest {
    /**
     * This is a getter, not a stored value, so every use reads whatever accountManager the
     * provider holds at that moment.
     */
    private val accounts get() = AccountManagerProvider.accountManager

    @Before
    fun prepare() = AppDriver.prepare()

    /**
     * Reads a TextView of the tab by id; requireView throws if the fragment has no view yet.
     */
    private fun AccountFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun profileRatingsAndRatingDetails() {
        val login = AppDriver.newServerAccount()
        val main = signedIn(login)
        val tab = accountTab(main)
        // The test waits on one rating first. The other five and the header are read only once the
        // classic rating shows the start value of 1500.
        idleUntil { tab.text(R.id.classic_rating) == "1500" }
        assertEquals(login, tab.text(R.id.home_user_name))
        assertEquals("1500", tab.text(R.id.home_user_rating))
        val six = listOf(R.id.classic_rating, R.id.blitz_rating, R.id.bullet_rating, R.id.chess960_rating, R.id.computer_rating, R.id.head_to_head_rating)
        assertEquals(List(6) { "1500" }, six.map { tab.text(it) })
        tab.requireView().findViewById<TextView>(R.id.blitz_rating).performClick()
        val details = main.shownFragment(RatingInfoDialog::class.java).dialog!!
        assertEquals("1500", details.findViewById<TextView>(R.id.current_rating_count).text.toString())
        assertEquals("0", details.findViewById<TextView>(R.id.won_count).text.toString())
        assertEquals(emptyList<String>(), AppDriver.hiddenTexts(details.window!!.decorView))
    }

    @Test
    fun switchAddAndRemoveAccounts() {
        val first = AppDriver.newServerAccount()
        val second = AppDriver.newServerAccount()
        val main = signedIn(first)
        addAccount(main, second)
        val tab = accountTab(main)
        idleUntil { tab.text(R.id.home_user_name) == second }
        assertEquals(second, tab.text(R.id.home_user_name))
        // switch to the first account
        val list = openUsers(tab)
        assertEquals(1, list.adapter!!.itemCount)
        // With two stored accounts the test expects one row, so position 0 is the inactive
        // account, here first.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.user_account).performClick()
        idleUntil { tab.text(R.id.home_user_name) == first }
        assertEquals(first, accounts.activeUserLogin)
        assertEquals(first, tab.text(R.id.home_user_name))
        // remove the second from this device
        val again = openUsers(tab)
        // After the switch first is active, so row 0 is now second. Its action button asks for
        // confirmation, which the positive button answers.
        again.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.user_action).performClick()
        pressOnLatestDialog(POSITIVE)
        assertEquals(listOf(first), accounts.getAllLogins().map { it.login })
        assertEquals(0, again.adapter!!.itemCount)
    }

    @Test
    fun signOutReturnsToTheLoginScreen() {
        val main = signedIn()
        // The session's cookies are kept before signing out, so the same session can be tried
        // against the server afterwards.
        val session = NetworkDataSourceImp().getCookies()
        val tab = accountTab(main)
        tab.requireView().findViewById<android.view.View>(R.id.home_sign_out).performClick()
        idleUntil(1) { false }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        assertEquals("The account will be removed from this device.", message)
        pressOnLatestDialog(POSITIVE)
        val auth = nextLoginScreen(main)
        assertTrue(auth.findViewById<android.view.View>(com.zalvezo.features.android.authorization.R.id.login_button_login).isShown)
        assertEquals(-1L, accounts.activeUserId)
        assertTrue(accounts.getAllLogins().isEmpty())
        idleUntil(2) { false }
        // Replays the old cookies on a fresh data source. Any status other than 0 means the
        // profile request with that session was refused.
        val status = runBlocking { NetworkDataSourceImp().apply { setCookie(session) }.getUserProfile(GetProfileRequest(null)).status }
        assertNotEquals("the server closed the session", 0, status)
    }

    @Test
    fun changeTheAvatar() {
        val main = signedIn()
        val tab = accountTab(main)
        tab.requireView().findViewById<android.view.View>(R.id.home_user_avatar).performClick()
        val chooser = main.shownFragment(ChooseAvatarDialog::class.java)
        val rows = chooser.requireView().findViewById<RecyclerView>(R.id.dialog_recyclerview)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // gallery
        val pick = shadowOf(main).nextStartedActivityForResult
        // Builds whatever activity the chooser's intent names, so the picker's class comes from
        // the intent rather than from the test.
        val picker = Robolectric.buildActivity(Class.forName(pick.intent.component!!.className) as Class<Activity>, pick.intent).setup().get()
        // the system's document picker hands back a picture
        val picture = File(main.cacheDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(0xff3366cc.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val document = shadowOf(picker).nextStartedActivityForResult
        // Feeds the picked file to the picker as the answer to the document request it started.
        // The picker is expected to finish on that.
        shadowOf(picker).receiveResult(document.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        assertTrue(picker.isFinishing)
        // Forwards the picker's own result code and data to the main screen as the answer to the
        // pick request, closing the chain from main through picker to document.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idleUntil { accounts.activeUserProfileInfo?.avatar != null }
        assertNotNull(accounts.activeUserProfileInfo?.avatar)
        val avatar = tab.requireView().findViewById<ImageView>(R.id.home_user_avatar)
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottom_app_bar)
        // Both the tab's image and the bottom bar's account icon must be bitmaps; one alone does
        // not end the wait.
        idleUntil { avatar.drawable is BitmapDrawable && tabs.menu.findItem(R.id.navigation_account).icon is BitmapDrawable }
        assertTrue("shown in the tab", avatar.drawable is BitmapDrawable)
        assertTrue("shown in the bottom bar", tabs.menu.findItem(R.id.navigation_account).icon is BitmapDrawable)
    }

    /**
     * Taps the name in the tab header, then checks that AppDriver.hiddenTexts finds nothing in the
     * user dialog, and returns the dialog's accounts list. shownFragment takes the last matching
     * fragment, so a second call gets the dialog opened by that call.
     */
    private fun openUsers(tab: AccountFragment): RecyclerView {
        tab.requireView().findViewById<android.view.View>(R.id.home_user_name).performClick()
        val dialog = tab.requireActivity().let { (it as androidx.fragment.app.FragmentActivity).shownFragment(ChangeUserDialog::class.java) }.dialog!!
        idleUntil(1) { false }
        assertEquals(emptyList<String>(), AppDriver.hiddenTexts(dialog.window!!.decorView))
        return dialog.findViewById<RecyclerView>(R.id.accounts_list)
    }
}
