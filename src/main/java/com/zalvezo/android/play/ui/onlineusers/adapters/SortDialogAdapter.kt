/*
 * Shows every OnlineUsersListRequest.SortType value as one row of a dialog list, using the
 * platform select_dialog_item layout. The base ArrayAdapter would show each value's toString(), so
 * getView replaces that text with the string found through getStringResource and read with the
 * adapter's context.
 */
package com.zalvezo.android.play.ui.onlineusers.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.zalvezo.network.data.send.OnlineUsersListRequest
import com.zalvezo.sharedlogic.getStringResource

class SortDialogAdapter(context: Context) :
    ArrayAdapter<OnlineUsersListRequest.SortType>(
        context,
        android.R.layout.select_dialog_item,
        OnlineUsersListRequest.SortType.values()
    ) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return (super.getView(position, convertView, parent) as TextView)
            .apply {
                this@SortDialogAdapter.context.also { ctx ->
                    getItem(position)?.getStringResource()?.also {
                        text = ctx.getString(it.resourceId)
                    }
                }
            }
    }
}
