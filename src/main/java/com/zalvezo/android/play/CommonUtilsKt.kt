/*
 * Extension helpers for fragments, image views, menu items and integer codes. Two helpers load
 * images with Glide. One loads straight into an ImageView, using a single drawable as both
 * placeholder and error image. The other loads a circle-cropped bitmap into a menu icon through a
 * custom target and falls back to a resource drawable. The JvmName annotation fixes the Java class
 * name under which these functions are reached.
 */
@file:JvmName("CommonUtilsKt")

package com.zalvezo.android.play

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zalvezo.sharedlogic.database.store.GamesType
import com.google.android.material.snackbar.Snackbar

/**
 * Does nothing and returns null when the fragment has no view; otherwise the string is shown as
 * the message text for a short duration.
 */
fun Fragment.showMessage(messageId: String, actionText: String? = null, listener: View.OnClickListener? = null) = this.view?.let {
    Snackbar.make(it, messageId, Snackbar.LENGTH_SHORT).setAction(actionText, listener).show()
}

/**
 * The same drawable is shown while loading and when the load fails.
 */
fun ImageView.setAvatarImage(avatarUrl: String, placeholderResId: Int = R.drawable.ic_avatar_circle) =
    Glide.with(this)
        .load(avatarUrl)
        .placeholder(placeholderResId)
        .error(placeholderResId)
        .into(this)

fun MenuItem.setBitmap(context: Context, path: String, defaultResourceId: Int = R.drawable.ic_avatar_circle) {
    Glide.with(context).asBitmap().circleCrop().load(path).into(object : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // DST tint mode keeps the icon's own pixels, so menu tinting does not recolor the
            // loaded avatar bitmap.
            MenuItemCompat.setIconTintMode(this@setBitmap, PorterDuff.Mode.DST)
            this@setBitmap.icon = BitmapDrawable(context.resources, resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            // MULTIPLY restores normal tinting for the fallback drawable when Glide clears the
            // request.
            MenuItemCompat.setIconTintMode(this@setBitmap, PorterDuff.Mode.MULTIPLY)
            this@setBitmap.icon = ResourcesCompat.getDrawable(context.resources, defaultResourceId, null)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            MenuItemCompat.setIconTintMode(this@setBitmap, PorterDuff.Mode.MULTIPLY)
            this@setBitmap.icon = ResourcesCompat.getDrawable(context.resources, defaultResourceId, null)
        }
    })
}

/**
 * Maps 0, 1 and 2 to Online, Engine and Local; null or any other value throws
 * IllegalArgumentException.
 */
fun Int?.toGamesType(): GamesType {
    return when (this) {
        0 -> GamesType.Online
        1 -> GamesType.Engine
        2 -> GamesType.Local
        else -> throw IllegalArgumentException("Cannot cast to GamesType!")
    }
}
