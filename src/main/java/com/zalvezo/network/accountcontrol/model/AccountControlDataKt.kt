/*
 * Translates a concrete server response into the matching AccountControlData singleton so
 * repositories can emit it as a typed success.
 */
package com.zalvezo.network.accountcontrol.model

import com.zalvezo.network.data.receive.DeactivateAccountResponse
import com.zalvezo.network.data.receive.LogoutResponse
import com.zalvezo.network.data.receive.ResetLoginResponse
import com.zalvezo.network.data.receive.ResetPasswordResponse
import com.zalvezo.network.data.receive.ResponseData
import com.zalvezo.network.data.receive.UploadAvatarResponse

/**
 * Any other response type throws IllegalArgumentException, which a caller inside runCatching
 * reports as a failure.
 */
fun ResponseData.toAccountControlData() = when (this) {
        is DeactivateAccountResponse -> AccountControlData.DeactivateAccount
        is ResetPasswordResponse     -> AccountControlData.ResetPassword
        is ResetLoginResponse        -> AccountControlData.ResetLogin
        is UploadAvatarResponse      -> AccountControlData.UploadAvatar
        is LogoutResponse            -> AccountControlData.Logout
        else                         -> throw IllegalArgumentException("Cannot cast to AccountControlData")
    }
