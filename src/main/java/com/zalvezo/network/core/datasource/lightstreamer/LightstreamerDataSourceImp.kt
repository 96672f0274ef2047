/*
 * Subscribes to personal Lightstreamer items through the shared LightstreamerManager. COMMAND mode
 * reports row adds, updates and deletes keyed by the key field. snapshot true asks for the current
 * rows before live changes.
 */
package com.zalvezo.network.core.datasource.lightstreamer

import com.zalvezo.network.core.LightstreamerHandler
import com.zalvezo.network.core.LightstreamerManager
import com.zalvezo.network.data.lightstreamer.SubscribeRequest

class LightstreamerDataSourceImp : LightstreamerDataSource {

    override fun subscribeOnCurrentGames(callback: LightstreamerHandler) {
        // Only command and key are requested here, so each update tells which game row changed.
        LightstreamerManager.subscribe(
            SubscribeRequest(
                items = "!personal:games",
                mode = "COMMAND",
                fields = listOf("command", "key"),
                snapshot = true,
                callback = callback
            )
        )
    }

    override fun subscribeOnUserChallenge(callback: LightstreamerHandler) {
        // This one also requests value, so each challenge update carries its content.
        LightstreamerManager.subscribe(
            SubscribeRequest(
                items = "!personal:challenges:insearch",
                mode = "COMMAND",
                fields = listOf("command", "key", "value"),
                snapshot = true,
                callback = callback
            )
        )
    }
}
