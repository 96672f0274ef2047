/*
 * Row holding a user profile, whose column adapter maps it to and from text.
 */
package com.zalvezo.network

import app.cash.sqldelight.ColumnAdapter
import com.zalvezo.network.data.UserProfile

data class AccountInfo(val profile_info: UserProfile) {
    class Adapter(val profile_infoAdapter: ColumnAdapter<UserProfile, String>)
}
