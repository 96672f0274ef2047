/*
 * Formats challenge times and game descriptions as text and opens an email share that carries
 * device details for feedback.
 */
package com.zalvezo.android.play

import android.content.Context
import android.os.Build
import com.zalvezo.network.MR
import com.zalvezo.sharedlogic.play.CurrentChallengeUIData
import com.beldano.android.utils.ShareUtils
import java.util.Locale

object CommonUtils {

    /**
     * time is divided by 60 with integer division, dropping leftover seconds. For time 185 and inc
     * 2 this gives 3' 2", and for inc 0 it gives just 3'.
     */
    fun formatChallengeTime(time: Int, inc: Int): String {
        return if (inc > 0) "${time / 60}' $inc\"" else "${time / 60}'"
    }

    fun formatGameDescription(context: Context, challenge: CurrentChallengeUIData): String {
        // Any rating type other than the three listed falls back to the standard label.
        val type = when(challenge.gameRatingType) {
            "Blitz" -> context.getString(MR.strings.rating_type_blitz.resourceId)
            "Bullet" -> context.getString(MR.strings.rating_type_bullet.resourceId)
            "Chess960" -> context.getString(MR.strings.rating_type_chess960.resourceId)
            else -> context.getString(MR.strings.rating_type_standard.resourceId)
        }
        // Unlike formatChallengeTime, the increment is always shown, so time 300 with inc 0
        // becomes 5' 0" after the label.
        return "$type ${challenge.time / 60}' ${challenge.inc}\""
    }

    fun sendFeedback(context: Context) {
        ShareUtils.shareTextToEmail(
            context,
            arrayOf("support@app.example"),
            getDeviceInfo(context),
            ""
        )
    }

    private fun getDeviceInfo(context: Context): String {
        return "${context.getString(com.zalvezo.play.sharedlogic.R.string.app_name)} ${getVersion(context)} ${Build.DISPLAY} ${Locale.getDefault().language} (SDK ${Build.VERSION.SDK_INT})"
    }

    /**
     * Any failure yields an empty string, and versionName itself may be null, which is why the
     * return type is nullable.
     */
    private fun getVersion(context: Context): String? {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Throwable) {
            ""
        }
    }
}
