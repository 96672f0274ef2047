/*
 * Feeds User rows to a RecyclerView, using UserDiff to compare list updates, and gives every view
 * holder the same callback for its row actions.
 */
package com.zalvezo.android.play.ui.dialogs

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.zalvezo.android.play.databinding.ItemUserAccountBinding

class AccountAdapter(private val callback: ItemCallback) : ListAdapter<User, UserViewHolder>(UserDiff()) {
    /**
     * Holds only the most recently inflated row; each holder keeps its own binding.
     */
    private lateinit var binding: ItemUserAccountBinding

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        binding = ItemUserAccountBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return UserViewHolder(binding, callback)
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
