/*
 * Supplies the online-game view model and the current wall-clock time in milliseconds.
 */
package com.zalvezo.features.common.onlinegame.core

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

fun onlineGameViewModelInit(owner: ViewModelStoreOwner?): OnlineGameViewModel {
    // With a null owner, each call builds a new instance that no store retains.
    return owner?.let {
        ViewModelProvider(it)[OnlineGameViewModel::class.java]
    } ?: OnlineGameViewModel()
}

fun getTimeInMillis() = System.currentTimeMillis()
