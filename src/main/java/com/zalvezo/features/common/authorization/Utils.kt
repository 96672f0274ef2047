/*
 * Builds the authorization AuthViewModel through a ViewModelProvider whose factory supplies the
 * launch flags and the authorization, account and account-control repositories obtained from the
 * context.
 */
package com.zalvezo.features.common.authorization

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.zalvezo.features.common.authorization.viewmodel.AuthViewModel
import com.zalvezo.network.account.repository.getAccountRepository
import com.zalvezo.network.accountcontrol.repository.getAccountControlRepository
import com.zalvezo.network.authorization.repository.getAuthorizationRepository

fun authViewModelInit(
    context: Context?,
    viewModelStoreOwner: ViewModelStoreOwner?,
    launchedToLink: Boolean = false,
    launchedForCookie: Boolean = false
): AuthViewModel {
    // requireNotNull throws IllegalArgumentException on null, and it checks the owner before the
    // context.
    val owner = requireNotNull(viewModelStoreOwner)
    val ctx = requireNotNull(context)
    // If the owner's store already holds an AuthViewModel, that instance is returned and these
    // flags and this context go unused.
    return ViewModelProvider(owner, getAuthViewModelFactory(ctx, launchedToLink, launchedForCookie)).get(AuthViewModel::class.java)
}

fun getAuthViewModelFactory(context: Context, launchedToLink: Boolean, launchedForCookie: Boolean): ViewModelProvider.Factory {
    return object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AuthViewModel(
                launchedToLink,
                launchedForCookie,
                getAuthorizationRepository(context),
                getAccountRepository(context),
                getAccountControlRepository(context)
            ) as T
        }
    }
}
