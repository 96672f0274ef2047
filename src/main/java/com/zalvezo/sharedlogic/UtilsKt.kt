/*
 * Builds the app's view models from an optional ViewModelStoreOwner. With an owner, each function
 * asks ViewModelProvider for the instance scoped to it, so repeated calls with the same owner
 * return the same view model. Without an owner, most of them construct a new unscoped instance
 * directly, but playViewModelInit has no fallback.
 */
@file:JvmName("UtilsKt")

package com.zalvezo.sharedlogic

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.zalvezo.sharedlogic.play.PlayViewModel
import com.zalvezo.sharedlogic.viewmodels.AccountViewModel
import com.zalvezo.sharedlogic.viewmodels.AvatarViewModel
import com.zalvezo.sharedlogic.viewmodels.MainViewModel
import com.zalvezo.sharedlogic.viewmodels.OnlineUsersViewModel
import com.zalvezo.sharedlogic.viewmodels.SavedGamesViewModel

/** Creates a MainViewModel */
fun mainViewModelInit(owner: ViewModelStoreOwner?): MainViewModel {
    return if (owner != null) {
        ViewModelProvider(owner)[MainViewModel::class.java]
    } else {
        // No store holds this instance, so each call with a null owner yields a separate view
        // model.
        MainViewModel()
    }
}

/** Creates a PlayViewModel */
fun playViewModelInit(owner: ViewModelStoreOwner?): PlayViewModel {
    // requireNotNull throws IllegalArgumentException for a null owner instead of building an
    // unscoped PlayViewModel.
    return ViewModelProvider(requireNotNull(owner))[PlayViewModel::class.java]
}

/** Creates a AccountViewModel */
fun accountViewModelInit(owner: ViewModelStoreOwner?): AccountViewModel {
    return if (owner != null) {
        ViewModelProvider(owner)[AccountViewModel::class.java]
    } else {
        AccountViewModel()
    }
}

/** Creates a SavedGamesViewModel */
fun gamesListViewModelInit(owner: ViewModelStoreOwner?): SavedGamesViewModel {
    return if (owner != null) {
        ViewModelProvider(owner)[SavedGamesViewModel::class.java]
    } else {
        SavedGamesViewModel()
    }
}

/** Creates a OnlineUsersViewModel */
fun onlineUsersViewModelInit(owner: ViewModelStoreOwner?): OnlineUsersViewModel {
    return if (owner != null) {
        ViewModelProvider(owner)[OnlineUsersViewModel::class.java]
    } else {
        OnlineUsersViewModel()
    }
}

/** Creates a AvatarViewModel */
fun avatarViewModelInit(owner: ViewModelStoreOwner?): AvatarViewModel {
    return if (owner != null) {
        ViewModelProvider(owner)[AvatarViewModel::class.java]
    } else {
        AvatarViewModel()
    }
}
