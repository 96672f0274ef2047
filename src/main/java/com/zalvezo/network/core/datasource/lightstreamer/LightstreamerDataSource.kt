/*
 * Declares subscriptions to the user's current games and open challenge searches, each reporting
 * updates to the given handler.
 */
package com.zalvezo.network.core.datasource.lightstreamer

import com.zalvezo.network.core.LightstreamerHandler

interface LightstreamerDataSource {

    fun subscribeOnCurrentGames(callback: LightstreamerHandler)

    fun subscribeOnUserChallenge(callback: LightstreamerHandler)

}
