/*
 * Declares two callbacks, each receiving a User, for account change and deletion.
 */
package com.zalvezo.android.play.ui.dialogs

interface ItemCallback {

    fun onChangeAccount(user: User)

    fun onDeleteAccount(user: User)
}
