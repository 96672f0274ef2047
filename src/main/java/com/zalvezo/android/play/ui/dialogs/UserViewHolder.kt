/*
 * Fills one account row from a User: the login text, the avatar loaded from its path converted to
 * a URL, and a delete icon. Taps on the icon and on the row go to the callback with the bound
 * item. The listeners are set again on each bind, so a recycled row reports its current item.
 */
package com.zalvezo.android.play.ui.dialogs

import androidx.recyclerview.widget.RecyclerView
import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.ItemUserAccountBinding
import com.zalvezo.android.play.setAvatarImage
import com.zalvezo.network.CommonUtils

class UserViewHolder(
    private val binding: ItemUserAccountBinding,
    private val callback: ItemCallback
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: User) {
        binding.userName.setText(item.login)
        binding.userAvatar.setAvatarImage(CommonUtils.toUrlString(item.avatarPath))
        binding.userAction.setIconResource(R.drawable.ic_delete)
        binding.userAction.setOnClickListener {
            callback.onDeleteAccount(item)
        }
        binding.userAccount.setOnClickListener {
            callback.onChangeAccount(item)
        }
    }
}
