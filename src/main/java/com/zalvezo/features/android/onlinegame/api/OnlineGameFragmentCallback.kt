package com.zalvezo.features.android.onlinegame.api

import android.content.Context
import android.os.Bundle
import com.zalvezo.features.common.onlinegame.core.ContractInterface.OnlineGameController
import com.google.android.gms.ads.AdView

/**
 * Interface for communication between [OnlineGameFragment] and parent activity.
 */
public interface OnlineGameFragmentCallback : OnlineGameController {
    /**
     * Gets ad manager.
     */
    public fun getAdManager(): AdManager

    /**
     * Starts an engine game with the given options.
     */
    public fun startEngineGame(gameOptions: Bundle)

    /**
     * Notifies the parent activity that the app rating prompt may be shown.
     */
    public fun notifyPlayRater(showCautious: Boolean)

    /**
     * Ad manager interface.
     */
    public interface AdManager {
        // Returns the banner for the game finished dialog, which sets its own AdListener on it and
        // so replaces any listener already attached.
        public fun getGameFinishedBanner(context: Context): AdView
    }
}
