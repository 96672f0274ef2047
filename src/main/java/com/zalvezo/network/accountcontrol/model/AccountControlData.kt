/*
 * Result kinds for account-control requests, one singleton per response type, usable wherever
 * ResponseData is expected.
 */
package com.zalvezo.network.accountcontrol.model

import com.zalvezo.network.data.receive.ResponseData

sealed class AccountControlData: ResponseData() {
    object DeactivateAccount: AccountControlData()
    object ResetPassword: AccountControlData()
    object ResetLogin: AccountControlData()
    object UploadAvatar: AccountControlData()
    object Logout: AccountControlData()
}
