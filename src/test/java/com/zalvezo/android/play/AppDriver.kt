package com.zalvezo.android.play

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalvezo.android.play.ui.MainActivity
import com.zalvezo.android.play.ui.auth.AuthorizationActivity
import com.zalvezo.network.core.datasource.network.NetworkDataSourceImp
import com.zalvezo.network.core.datasource.network.setCookies
import com.zalvezo.network.core.netClient
import com.zalvezo.network.data.toKtorCookie
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import com.zalvezo.network.data.send.RegistrationRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowServiceManager
import stubs.server.GameServerProcess
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files

/** Drives the program as a user's phone would: the game-server stand-in, the engine where the package installer puts it, the activities. */
object AppDriver {
    /** Starts the game-server stand-in and places Debian's stockfish as nativeLibraryDir/libstockfish11.so. */
    fun prepare() {
        GameServerProcess.ensureStarted()
        val app = RuntimeEnvironment.getApplication()
        // The platform's credential service stands in front of the provider that the manifest names: leave it to the provider.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val info = app.applicationInfo
        if (info.nativeLibraryDir == null) info.nativeLibraryDir = File(info.dataDir, "lib").path
        val engine = File(info.nativeLibraryDir, "libstockfish11.so")
        if (!engine.exists()) {
            engine.parentFile!!.mkdirs()
            val stockfish = listOf("/usr/games/stockfish", "/usr/bin/stockfish").first { File(it).exists() }
            Files.createSymbolicLink(engine.toPath(), File(stockfish).toPath())
        }
    }

    /** A new account on the server (as another phone would have made it): its login; the password is "secret1". [withPicture] uploads an avatar for it. */
    fun newServerAccount(withPicture: Boolean = false): String = runBlocking {
        val login = "u" + System.nanoTime().toString(36)
        val source = NetworkDataSourceImp()
        assertEquals(0, source.register(RegistrationRequest(login, "$login@mail.example", "secret1", 1500, null, null, false)).status)
        if (withPicture) {
            val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(0xff3366cc.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
            netClient().submitFormWithBinaryData("https://api.example/api/v2/user/update-avatar", formData {
                append("file", png, Headers.build { append(HttpHeaders.ContentType, "image/png"); append(HttpHeaders.ContentDisposition, "filename=\"a.png\"") })
            }) { setCookies(source.getCookies().map { it.toKtorCookie() }) }
        }
        login
    }

    /** Runs the main looper until [done] holds or [seconds] pass (network answers arrive on other threads). */
    fun idleUntil(seconds: Int = 15, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(50)
        }
    }

    /** The launcher activity; with no stored account it opens the authorization screen, returned second. */
    fun startMain(): Pair<ActivityController<MainActivity>, ActivityController<AuthorizationActivity>?> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val next = shadowOf(main.get()).nextStartedActivityForResult
        val auth = next?.takeIf { it.intent.component?.className == AuthorizationActivity::class.java.name }
            ?.let { Robolectric.buildActivity(AuthorizationActivity::class.java, it.intent).setup() }
        return main to auth
    }

    /** Hands the result of [finished], which [main] started for a result, back to it, as the system does. */
    fun returnResult(main: Activity, finished: Activity) {
        shadowOf(main).receiveResult(finished.intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
        idleUntil(2) { false }
    }

    /** The texts a user sees in [view]. */
    fun texts(view: View): List<String> = textViews(view).map { it.text.toString() }

    private fun textViews(view: View): List<TextView> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view).filter { it.text.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts in [view] that a user can't read whole: past the window's edge, narrower than a word of theirs, or under another. */
    fun hiddenTexts(view: View): List<String> {
        val shown = textViews(view)
        // less a pixel each side: grouped buttons share their borders
        val boxes = shown.associateWith { t -> IntArray(2).also { t.getLocationInWindow(it) }.let { Rect(it[0] + 1, it[1] + 1, it[0] + t.width - 1, it[1] + t.height - 1) } }
        return shown.filter { t ->
            boxes.getValue(t).right >= t.rootView.width || shown.any { it !== t && Rect.intersects(boxes.getValue(it), boxes.getValue(t)) } ||
                t.width - t.totalPaddingLeft - t.totalPaddingRight < (t.transformationMethod?.getTransformation(t.text, t) ?: t.text)
                    .split(' ', '\n').maxOf { t.paint.measureText(it.toString()) } - 1
        }.map { it.text.toString() }
    }

    /** Saves what [activity] shows as target/screenshots/[name].png. */
    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        return File("target/screenshots/$name.png").apply { parentFile!!.mkdirs(); outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}
