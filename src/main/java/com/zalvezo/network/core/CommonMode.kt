/*
 * Sealed item-change modes: Add and Update carry an untyped payload, Delete carries a key, and
 * None carries nothing.
 */
package com.zalvezo.network.core

object LightstreamerModes {
    sealed class CommonMode {
        data class Add(val challenge: Any?) : CommonMode()
        data class Update(val challenge: Any?) : CommonMode()
        data class Delete(val key: String) : CommonMode()
        object None : CommonMode()
    }
}
