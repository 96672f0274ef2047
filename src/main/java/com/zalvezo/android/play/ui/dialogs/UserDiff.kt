package com.zalvezo.android.play.ui.dialogs

import androidx.recyclerview.widget.DiffUtil

/**
 * Rows count as the same account when the user id matches. Content changes are detected with
 * equals.
 */
class UserDiff : DiffUtil.ItemCallback<User>() {
    override fun areItemsTheSame(oldItem: User, newItem: User): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: User, newItem: User): Boolean {
        return oldItem == newItem
    }
}
