/*
 * Maps network game and challenge data into flat UI models. Game info is copied field by field,
 * while challenge data is joined with the active user's login, first rating and avatar from the
 * account manager.
 */
package com.zalvezo.sharedlogic.play

import com.zalvezo.network.CommonUtils
import com.zalvezo.network.data.receive.GetGameInfoResponse
import com.zalvezo.network.data.lightstreamer.UserChallengeData
import com.zalvezo.network.database.accountmanager.AccountManagerProvider

/**
 * timeControlSource needs at least two entries: the time first, then the increment.
 */
fun GetGameInfoResponse.toCurrentChallengeUIData() = CurrentChallengeUIData(
    gameId = gameId,
    whitePlayerName = whitePlayer.name,
    blackPlayerName = blackPlayer.name,
    isRatingCounted = isRatingCounted,
    gameRatingType = gameRatingType,
    time = timeControlSource[0],
    inc = timeControlSource[1])

fun UserChallengeData.toUserChallengeUIData() = with(AccountManagerProvider.accountManager) {
    UserChallengeUIData(
        userName = activeUserLogin,
        userRating = activeUserProfileInfo?.ratings?.get(0)?.current.toString(),
        userAvatarPath = CommonUtils.toUrlString(activeUserProfileInfo?.avatar),
        controll = controll,
        rating = rating,
        ratingType = ratingType
)}
