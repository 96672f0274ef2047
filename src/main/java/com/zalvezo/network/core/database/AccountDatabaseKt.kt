/*
 * Builds the account database on an Android SQLite driver over the file account.db. It plugs in a
 * column adapter, so the profile info column of AccountInfo rows is stored as JSON text and read
 * back as a UserProfile.
 */
package com.zalvezo.network.core.database

import android.content.Context
import app.cash.sqldelight.ColumnAdapter
import com.zalvezo.network.AccountInfo
import com.zalvezo.network.data.UserProfile
import com.zalvezo.network.database.account.AccountDatabase
import kotlinx.serialization.json.Json

/**
 * Converts UserProfile to and from kotlinx JSON text. Decoding throws if the stored text does not
 * match UserProfile.
 */
private val userProfileInfoAdapter = object : ColumnAdapter<UserProfile, String> {
    override fun decode(databaseValue: String): UserProfile {
        return Json.decodeFromString(databaseValue)
    }

    override fun encode(value: UserProfile): String {
        return Json.encodeToString(value)
    }
}

fun getAccountDatabase(
    context: Context
): AccountDatabase {
    val driver = getSqlDriver(
        schema = AccountDatabase.Schema,
        context = context,
        name = "account.db"
    )
    return AccountDatabase(
        driver = driver,
        AccountInfoAdapter = AccountInfo.Adapter(userProfileInfoAdapter)
    )
}
