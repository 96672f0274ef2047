/*
 * Loads an avatar URL into this ImageView with Glide, showing one drawable while loading and on
 * failure, and returns Glide's view target.
 */
@file:JvmName("CommonUtilsKt")

package com.zalvezo.features.android.onlinegame.implementation

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget

fun ImageView.setAvatarImage(avatarUrl: String, @DrawableRes placeholderId: Int): ViewTarget<*, *> {
    return Glide.with(this)
        .load(avatarUrl)
        .placeholder(placeholderId)
        .error(placeholderId)
        .into(this)
}
