/*
 * Keeps items in an array list plus a map from each item's key to its list index, with subclasses
 * supplying getKey. Every add, remove, update and lookup goes through that map, so its indexes
 * must always match list positions.
 */
package com.zalvezo.network.core.datastore

abstract class BaseDataStore {

    abstract fun getKey(item: Any): Any?

    private val hash = LinkedHashMap<Any?, Int>()
    private val items = ArrayList<Any>()

    val size get() = items.size

    fun addItem(o: Any): Int? = addItemByKey(getKey(o), o)

    /**
     * Returns the new index, or null without adding anything when the key is already present.
     */
    fun addItemByKey(key: Any?, item: Any): Int? {
        return if (hash[key] == null) {
            items.add(item)
            hash[key] = items.lastIndex
            items.lastIndex
        } else {
            null
        }
    }

    /**
     * Removal swaps the last item into the freed slot, so list order is not kept. For example,
     * removing A from [A,B,C] leaves [C,B] and remaps C to index 0. Returns the removed item's old
     * index.
     */
    fun removeItemByKey(key: Any?): Int? {
        return hash[key]?.also { idx ->
            when {
                idx > items.lastIndex -> hash.remove(key)
                idx == items.lastIndex -> {
                    items.removeAt(idx)
                    hash.remove(key)
                }
                else -> {
                    // Move the last item into the freed slot, then drop the tail
                    val toBack = items[items.lastIndex]
                    items[items.lastIndex] = items[idx]
                    items[idx] = toBack

                    items.removeAt(items.lastIndex)
                    hash.remove(key)
                    hash[getKey(toBack)] = idx
                }
            }
        }
    }

    /**
     * Replaces the item in place at its key's index, or returns null when the key is absent.
     */
    fun updateItem(o: Any): Int? {
        val key = getKey(o)
        return if (hash[key] != null) {
            items[hash[key]!!] = o
            hash[getKey(o)]
        } else {
            null
        }
    }

    fun getAll() = items.toList()

    fun removeAll(): Int {
        val size = items.size
        hash.clear()
        items.clear()
        return size
    }

    operator fun get(key: Any?): Any? = hash[key]?.let { items[it] }
}
