/*
 * Item-change callbacks with empty defaults, so implementers override only the ones they need.
 */
package com.zalvezo.network.core

interface LightstreamerHandler {

    fun addItem(item: String, data: String) {}
    fun updateItem(item: String, data: String) {}
    fun deleteItem(item: String, data: String) {}
}
