/*
 * Registry of handlers by string key; putting an existing key replaces its handler, and removing
 * an absent key does nothing.
 */
package com.zalvezo.network.core

class LightstreamerHandlers {

    val handlers = HashMap<String, LightstreamerHandler>()

    fun putHandler(key: String, handler: LightstreamerHandler) {
        handlers[key] = handler
    }

    fun removeHandler(key: String) {
        handlers.remove(key)
    }
}
