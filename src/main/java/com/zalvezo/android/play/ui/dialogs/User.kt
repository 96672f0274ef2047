/*
 * Account entry with a numeric id, a login and the avatar path that is later turned into a URL.
 */
package com.zalvezo.android.play.ui.dialogs

data class User(val id: Long, val login: String, val avatarPath: String)
