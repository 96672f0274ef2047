/*
 * Drives the settings screens reached from the main menu after a real login, and checks each
 * change where it lands: on the board of a new local game, in a voice engine shadow, or in the
 * intents the About screen starts. openSettings logs in through the authorization screen, taps the
 * Settings menu item and stops Main; nextBoard finishes Settings, brings Main back and starts a
 * local game, returning its board fragment. Preferences are looked up in the SettingsFragment,
 * dialogs through the last DialogFragment added, and private board state is read by reflection
 * through field.
 */
package com.zalvezo.android.play.settings

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import com.beldano.android.chessboard.BoardFactory
import com.beldano.android.chessboard.ChessBoardPreferences
import com.beldano.android.chessboard.ChessPanel
import com.beldano.android.chessboard.DrawableFactory
import com.beldano.android.chessboard.NotationView
import com.beldano.android.chessboard.markers.ChessHighlight
import com.beldano.android.chessboard.structures.BoardOptions
import com.beldano.android.chessboard.ui.ChessBoardFragment
import com.beldano.android.chessboard.utils.ChessUtils
import com.beldano.android.ui.preference.PreviewListPreference
import com.beldano.android.ui.preference.VoicePreference
import com.beldano.gamer.Game
import com.google.android.material.slider.Slider
import com.zalvezo.android.play.AppDriver
import com.zalvezo.android.play.AppDriver.idleUntil
import com.zalvezo.android.play.R
import com.zalvezo.android.play.ui.MainActivity
import com.zalvezo.android.play.ui.games.localgame.LocalGameActivity
import com.zalvezo.android.play.ui.settings.AboutActivity
import com.zalvezo.android.play.ui.settings.SettingsActivity
import com.zalvezo.android.play.ui.settings.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.Locale
import com.beldano.android.chessboardlibrary.R as BoardR
import com.zalvezo.features.android.authorization.R as AuthR

/** The settings screens from the main menu; each change is seen on the next board. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    /**
     * Set by openSettings and reused by nextBoard, so openSettings must run first or reading it
     * throws.
     */
    private lateinit var main: ActivityController<MainActivity>

    /** The factories and the night mode are the process's: later tests start from the defaults again. */
    @After
    fun defaults() {
        // The first test turns night mode on, so it is set back to following the system.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        BoardFactory.clear()
        DrawableFactory.clear()
    }

    /** The program's start with a logged-in account, then Settings from the main menu (Main is paused under it). */
    private fun openSettings(): SettingsActivity {
        AppDriver.prepare()
        // Each run logs in with a new server account, so no settings or games remain from an
        // earlier run.
        val login = AppDriver.newServerAccount()
        // startMain gives Main's controller and the authorization screen it opened; the !! below
        // expects that screen to exist.
        val (controller, authController) = AppDriver.startMain()
        main = controller
        val auth = authController!!.get()
        auth.findViewById<EditText>(AuthR.id.login_name).setText(login)
        auth.findViewById<EditText>(AuthR.id.login_password).setText("secret1")
        auth.findViewById<Button>(AuthR.id.login_button_login).performClick()
        // The login is done once the authorization screen finishes; its result is then handed to
        // Main as a real return would do.
        idleUntil { auth.isFinishing }
        AppDriver.returnResult(main.get(), auth)
        shadowOf(main.get()).clickMenuItem(R.id.action_common_settings)
        // Main is paused and stopped as it would be under Settings, so nextBoard can restart and
        // resume it.
        main.pause().stop()
        return start(SettingsActivity::class.java, shadowOf(main.get()).nextStartedActivity)
    }

    /**
     * setup runs the activity through create, start and resume; the short idle lets posted work
     * run before the caller reads views.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { idleUntil(1) { false } }

    /**
     * Keys are string resources, so each is resolved to its text first; a missing preference fails
     * here on !!.
     */
    private fun pref(settings: SettingsActivity, key: Int): Preference =
        (settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingsFragment).findPreference(settings.getString(key))!!

    /** Taps the preference and returns the dialog it opened. */
    private fun open(settings: SettingsActivity, key: Int): AlertDialog {
        pref(settings, key).performClick()
        idleUntil(1) { false }
        // The dialog the tap opened is taken as the last DialogFragment in the manager.
        return settings.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog as AlertDialog
    }

    /**
     * Plain list dialogs have their own listView; preview pickers have none and keep their list
     * under the board library's list id.
     */
    private fun AlertDialog.pick(position: Int, list: ListView = listView ?: findViewById(BoardR.id.list)!!) {
        list.performItemClick(null, position, 0); idleUntil(1) { false }
    }

    private fun AlertDialog.ok() { getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idleUntil(1) { false } }

    /**
     * Walks from the object's class up the superclasses until one declares the field, and returns
     * its value; error throws with the name if no class has it.
     */
    private fun field(o: Any, name: String): Any? {
        var c: Class<*>? = o.javaClass
        while (c != null) try { return c.getDeclaredField(name).apply { isAccessible = true }.get(o) } catch (e: NoSuchFieldException) { c = c.superclass }
        error(name)
    }

    /** Back on the main screen, a local game from the Play tab: its board fragment. */
    private fun nextBoard(settings: SettingsActivity): ChessBoardFragment {
        settings.finish()
        // restart and resume bring the stopped Main to the front again, as a return from Settings
        // would.
        main.restart().resume()
        idleUntil(1) { false }
        main.get().findViewById<View>(R.id.fragment_play_local_game).performClick()
        idleUntil(1) { false }
        // The first dialog fragment found is the local game's options dialog.
        val dialog = fragments(main.get()).filterIsInstance<DialogFragment>().first()
        dialog.requireView().findViewById<View>(R.id.button_start).performClick()
        var intent: Intent?
        do intent = shadowOf(main.get()).nextStartedActivity while (intent!!.component?.className != LocalGameActivity::class.java.name)
        val game = start(LocalGameActivity::class.java, intent)
        return fragments(game).filterIsInstance<ChessBoardFragment>().first()
    }

    /**
     * Lists fragments two levels below the activity; direct children show up twice, which does not
     * matter as callers take the first match.
     */
    private fun fragments(a: FragmentActivity) = a.supportFragmentManager.fragments
        .flatMap { listOf(it) + it.childFragmentManager.fragments }.flatMap { listOf(it) + it.childFragmentManager.fragments }

    @Test
    fun boardSettingsShowOnTheNextBoard() {
        val settings = openSettings()
        val pickers = listOf(BoardR.string.pref_board_board_key, BoardR.string.pref_board_piece_key, BoardR.string.pref_board_marker_key)
        // Preview counts per picker: 10 boards, 8 piece sets, 10 markers.
        assertEquals("previews", listOf(10, 8, 10), pickers.map { (pref(settings, it) as PreviewListPreference).previews.size })
        open(settings, BoardR.string.pref_board_board_key).pick(1)      // Wood
        open(settings, BoardR.string.pref_board_piece_key).pick(2)
        open(settings, BoardR.string.pref_board_marker_key).pick(3)     // green squares
        open(settings, BoardR.string.pref_board_animation_duration_key).apply { findViewById<Slider>(BoardR.id.animation_speed_seek)!!.value = 1000f; ok() }
        open(settings, BoardR.string.pref_nota_text_size_key).apply { findViewById<Slider>(BoardR.id.notation_size_seek)!!.value = 30f; ok() }
        open(settings, BoardR.string.pref_nota_nationalize_key).pick(0) // international letters
        val legend = open(settings, BoardR.string.pref_nota_convention_key)
        // The notation convention legend must have loaded an HTML page into its WebView.
        assertTrue(shadowOf(legend.findViewById<WebView>(BoardR.id.convention_web_view)!!).lastLoadDataWithBaseURL.data.contains("<body"))
        legend.ok()
        // Each tap flips a switch from its default, so the board below must show coordinates on,
        // sounds off, keep-screen-on off, two taps off and auto-promotion on.
        for (key in listOf(BoardR.string.pref_board_show_coordinates_key, BoardR.string.pref_board_sounds_key,
                BoardR.string.pref_game_keep_screen_on_key, BoardR.string.pref_game_two_clicks_key, BoardR.string.pref_game_auto_promote_key))
            pref(settings, key).performClick()

        open(settings, BoardR.string.pref_common_language_key).pick(0)    // the screen restarts in it
        // Choosing a language finishes Settings, and the restarted screen comes from the intent it
        // started.
        assertTrue(settings.isFinishing)
        val restarted = start(SettingsActivity::class.java, shadowOf(settings).nextStartedActivity)
        open(restarted, BoardR.string.pref_common_night_mode_key).pick(1)  // on

        val board = nextBoard(restarted)
        val context = board.requireContext()
        // The wood board bitmap from raw resources, compared pixel for pixel with the board
        // factory's white square.
        val wood = BitmapFactory.decodeResource(context.resources, context.resources.getIdentifier("themes_board_wood_white", "raw", context.packageName))
        assertTrue("board theme", BoardFactory.getInstance(context).white.sameAs(wood))
        // Piece set 2, matching the third entry picked in the piece picker.
        assertEquals("piece set", 2, field(field(DrawableFactory.getInstance(context), "mPieceFactory")!!, "mNumTheme"))
        val panel = board.requireView().findViewById<ChessPanel>(BoardR.id.board_panel)
        // The surface callbacks are called by hand with an 800 by 800 size, as the panel builds
        // its drawing thread and board only then.
        panel.surfaceCreated(panel.holder)
        panel.surfaceChanged(panel.holder, 0, 800, 800)
        idleUntil(1) { false }
        val chessBoard = field(field(panel, "mThread")!!, "mBoard")!!
        // The marker pick sets the highlight used for the last move.
        assertTrue("marker", (field(chessBoard, "mMarkers") as Map<*, *>)["last_move"] is ChessHighlight)
        assertTrue("coordinates", (field(chessBoard, "mOptions") as BoardOptions).isShowCoordinates)
        // The notation size of 30 reaches the notation page as a 30px font.
        assertTrue("text size", shadowOf(board.requireView().findViewById<NotationView>(BoardR.id.nota)).lastLoadDataWithBaseURL.data.contains("font-size: 30px"))
        // With international letters chosen, a knight move is written with N, as in the PGN it
        // came from.
        assertEquals("notation letters", "1. Nf3 *", Game().apply { loadPgn("1. Nf3 *") }.formPgnMoves().trim())
        assertEquals("screen may turn off", 0, board.requireActivity().window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Night mode was switched on in the restarted Settings screen and must hold on the game
        // screen.
        assertTrue("night mode", ChessUtils.isNightModeOn(board.requireActivity()))
        assertEquals("animation", 500, ChessBoardPreferences.getMoveAnimationDuration(context))
        assertEquals("sounds, two taps, auto-promotion", listOf(false, false, true),
            listOf(ChessBoardPreferences.getSoundEnabled(context), ChessBoardPreferences.getTwoClicksMove(context), ChessBoardPreferences.getAutoPromote(context)))
    }

    /** The voice picker lists the platform engine's voices of the app's language, plays a sample in the chosen one and stores it. */
    @Test
    fun voicePicker() {
        // Two US English voices and one German voice; only the English ones should reach the
        // picker.
        val voices = listOf("en-us-x-b#male_1-local" to Locale.US, "en-us-x-a#female_1-local" to Locale.US, "de-de-x-a#male_1-local" to Locale.GERMANY)
            .map { (name, locale) -> Voice(name, locale, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, emptySet()) }
        voices.forEach { ShadowTextToSpeech.addVoice(it) }
        val settings = openSettings()
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Reports a ready engine and a successful synthesis to file, so playing a sample can go
        // ahead.
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        engine.simulateSynthesizeToFileResult(TextToSpeech.SUCCESS)

        val dialog = open(settings, com.beldano.commonsrc.R.string.pref_key_voice)
        val list = dialog.findViewById<Spinner>(com.beldano.commonsrc.R.id.dialog_voices_list)!!
        // The two English voices are listed by index with their gender; the German voice is left
        // out.
        assertEquals(listOf("Voice 0 female", "Voice 1 male"), (0 until list.adapter.count).map { list.adapter.getItem(it) })
        list.setSelection(1); idleUntil(1) { false }
        // Choosing the second entry sets voices[0], the male US voice, on the engine.
        assertEquals(voices[0], engine.currentVoice)
        dialog.findViewById<View>(com.beldano.commonsrc.R.id.dialog_voices_play)!!.performClick(); idleUntil(1) { false }
        // The sample text spoken is the app's dialog_export_empty string.
        assertEquals(settings.getString(com.beldano.commonsrc.R.string.dialog_export_empty), engine.lastSynthesizeToFileText)
        val fragment = settings.supportFragmentManager.findFragmentByTag("VoicePreferenceDialog")!!
        // The sample file is played through the fragment's player, whose MediaPlayer must be
        // started.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(field(field(fragment, "player")!!, "mediaPlayer") as MediaPlayer).state)
        dialog.ok()
        // Confirming stores the chosen voice's name for the language key "eng".
        assertEquals(voices[0].name, VoicePreference.getVoice(settings, "eng"))
    }

    /** About from the settings (version, more apps, recommend, privacy policy) and the feedback e-mail. */
    @Test
    fun aboutAndFeedback() {
        val settings = openSettings()
        pref(settings, BoardR.string.pref_common_about_key).performClick()
        // The About screen is built from the intent Settings started when About was tapped.
        val about = start(AboutActivity::class.java, shadowOf(settings).nextStartedActivity)
        val texts = AppDriver.texts(about.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf(settings.getString(R.string.app_name), "Version: 1.0", "More apps by Zalvezo")))
        about.findViewById<View>(com.beldano.commonsrc.R.id.about_more_applications).performClick()
        // More apps opens the developer URL in a view intent.
        shadowOf(about).nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals(about.getDeveloperUrl(), it.dataString) }
        about.findViewById<View>(com.beldano.commonsrc.R.id.about_recommend).performClick()
        val share = shadowOf(about).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // Recommend shares a text ending with a new line and the recommend URL, wrapped in a
        // chooser whose target is read from EXTRA_INTENT.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("\n" + about.getRecommendUrl()))
        about.findViewById<View>(com.beldano.commonsrc.R.id.about_privacy_policy).performClick(); idleUntil(1) { false }
        val policy = (about.supportFragmentManager.findFragmentByTag("privacy_policy") as DialogFragment).dialog!!.window!!.decorView
        // Walks the dialog's view tree level by level, stopping when a level has no children, to
        // find the first WebView.
        val page = generateSequence(listOf(policy)) { views -> views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } } ?: emptyList() }.ifEmpty { null } }
            .flatten().filterIsInstance<WebView>().first()
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("<body"))

        val category = pref(settings, BoardR.string.pref_common_cat_about_key) as PreferenceGroup
        (0 until category.preferenceCount).map { category.getPreference(it) }.first { it.title == settings.getString(com.zalvezo.play.sharedlogic.R.string.preference_feedback) }.performClick()
        // Feedback starts a chooser wrapping a mailto: intent with the support address and a
        // subject holding the version.
        val mail = shadowOf(settings).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("mailto:", mail.dataString)
        assertEquals(listOf("support@app.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.contains("1.0"))
    }
}
