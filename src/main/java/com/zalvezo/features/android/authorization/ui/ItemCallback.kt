/*
 * These row actions ask to switch to, or to delete, a given User account.
 */
package com.zalvezo.features.android.authorization.ui

import com.zalvezo.features.common.authorization.User

interface ItemCallback {
    fun onChangeAccount(item: User)
    fun onDeleteAccount(item: User)

}
