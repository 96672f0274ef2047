/*
 * Helpers for challenges, logins and sort labels: parsing a challenge's control text, the fixed
 * default challenge list, login shortening and sort-type string lookup.
 */
@file:JvmName("CommonUtilsKt")

package com.zalvezo.sharedlogic

import com.zalvezo.network.data.send.OnlineUsersListRequest
import com.zalvezo.sharedlogic.play.UserChallengeUIData

import dev.icerock.moko.resources.StringResource

fun UserChallengeUIData.toChallengeType() : ChallengeType {
    // Non-digits are stripped from the parts before and after the first "+", so "5 + 3" gives
    // ChallengeType(300, 3) and "10" gives ChallengeType(600, 0); a part with no digits makes
    // toInt throw NumberFormatException.
    return if(this.controll.contains("+")) {
        val time_incr = this.controll.split("+")
        return ChallengeType(time_incr[0].filter { it.isDigit() }.toInt() * 60, time_incr[1].filter { it.isDigit() }.toInt())
    } else {
        ChallengeType(this.controll.filter { it.isDigit() }.toInt() * 60, 0)
    }
}

fun getDefaultChallenges() : List<ChallengeType> {
    return listOf(
        ChallengeType(1 * 60, 0), ChallengeType(2 * 60, 1), ChallengeType(3 * 60, 0), ChallengeType(3 * 60, 2),
        ChallengeType(5 * 60, 0), ChallengeType(5 * 60, 5), ChallengeType(10 * 60, 0), ChallengeType(10 * 60, 5),
        ChallengeType(20 * 60, 0)
    )
}

/**
 * Logins longer than 8 characters keep their first 8 followed by "...", so "grandmaster" becomes
 * "grandmas...".
 */
fun String.formatLogin() = if(this.length > 8) "${this.take(8)}..." else this

fun OnlineUsersListRequest.SortType.getStringResource(): StringResource {
    // The when is exhaustive over the four sort types, so adding a new SortType constant will not
    // compile until it gets a string here.
    return when (this) {
        OnlineUsersListRequest.SortType.Alphabetically -> MR.strings.sort_type_alphabetically
        OnlineUsersListRequest.SortType.Standart -> MR.strings.sort_type_rating_standard
        OnlineUsersListRequest.SortType.Bullet -> MR.strings.sort_type_rating_bullet
        OnlineUsersListRequest.SortType.Blitz -> MR.strings.sort_type_rating_blitz
    }
}
