/*
 * Keeps items in a list alongside a map from each item's subclass-defined key to its list index,
 * so adds, updates and removals by key need no scan. Removal fills the gap with the last item,
 * keeping the list dense but not in insertion order.
 */
package com.zalvezo.network.app

abstract class BaseStore {
    private val hash: MutableMap<Any, Int> = LinkedHashMap()
    val items: ArrayList<Any> = ArrayList()

    val itemCount: Int
        get() = items.size

    fun addItem(o: Any): Int? {
        // An item whose key is already mapped is not added, and null signals the duplicate.
        if (hash[getKey(o)] != null) {
            return null
        }
        items.add(o)
        hash[getKey(o)] = items.lastIndex
        return items.lastIndex
    }

    fun removeItemByKey(o: Any): Int? {
        // Takes a key, not an item, unlike addItem and updateItem.
        val value = hash[o]
        if (value != null) {
            if (value > items.lastIndex) {
                hash.remove(o)
                return null
            }
            if (value == items.lastIndex) {
                items.removeAt(value)
                hash.remove(o)
            } else {
                // Move the last item into the freed slot, then drop the tail
                val lastItem = items[items.lastIndex]
                // Example: removing A from [A, B, C] leaves [C, B], remaps C to index 0 and
                // returns 0.
                items[items.lastIndex] = items[value]
                items[value] = lastItem
                items.removeAt(items.lastIndex)
                hash.remove(o)
                hash[getKey(lastItem)] = value
            }
            return value
        }
        return null
    }

    fun updateItem(item: Any): Int? {
        val index = hash[getKey(item)]
        if (index != null) {
            items[index] = item
            return hash[getKey(item)]
        }
        return null
    }

    abstract fun getKey(item: Any): Any

    fun removeAll() {
        hash.clear()
        items.clear()
    }

}
