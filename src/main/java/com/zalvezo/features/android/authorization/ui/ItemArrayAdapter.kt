/*
 * Binds each User to a row that shows the login and avatar and has two click targets. Rows are
 * recycled through a ViewHolder kept in the root view's tag. A click on the account area or on the
 * delete button goes to the ItemCallback. Loading the avatar is handed off to
 * AuthorizationFragmentCallback.
 */
package com.zalvezo.features.android.authorization.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalvezo.features.android.authorization.AuthorizationFragmentCallback
import com.zalvezo.features.android.authorization.R
import com.zalvezo.features.android.authorization.databinding.ItemUserAccountBinding
import com.zalvezo.features.common.authorization.User
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textview.MaterialTextView

class ItemArrayAdapter(
    context: Context,
    resource: Int,
    itemList: List<User>,
    private val authorizationFragmentCallback: AuthorizationFragmentCallback,
    private val callback: ItemCallback
) : ArrayAdapter<User>(context, resource, itemList) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val itemView: View
        val currentView: User? = getItem(position)
        val viewHolder: ViewHolder

        // A row is inflated only when no recycled view is passed in. Its holder is stored in the
        // tag, so later reuse skips the binding lookup.
        if (convertView == null) {
            // using view binding
            val itemBinding = ItemUserAccountBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The action button is always a delete button, so its icon is set once, when the row
            // is inflated.
            itemBinding.userAction.setIconResource(R.drawable.ic_delete)
            viewHolder = ViewHolder(
                itemBinding.userName,
                itemBinding.userAvatar,
                itemBinding.userAccount,
                itemBinding.userAction
            )
            itemBinding.root.tag = viewHolder
            itemView = itemBinding.root
        } else {
            itemView = convertView
            // Recycled views come from this method, so their tag always holds a ViewHolder.
            viewHolder = convertView.tag as ViewHolder
        }

        // If the item is null, a recycled row keeps its earlier text and listeners.
        currentView?.also { user ->
            viewHolder.userNameView.text = user.login
            authorizationFragmentCallback.setUserAvatar(viewHolder.userAvatarView, user.avatarPath)
            // Listeners are replaced on every bind, so a reused row acts on its current user.
            viewHolder.userAccount.setOnClickListener {
                callback.onChangeAccount(user)
            }
            viewHolder.userAction.setOnClickListener {
                callback.onDeleteAccount(user)
            }
        }

        return itemView
    }

    /**
     * Caches the row's views for reuse.
     */
    private data class ViewHolder(
        val userNameView: MaterialTextView,
        val userAvatarView: ShapeableImageView,
        val userAccount: ConstraintLayout,
        val userAction: MaterialButton
    )
}
