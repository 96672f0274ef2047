/*
 * Holds a social sign-in profile and maps provider keys back to SocialNetworkProvider.
 */
package com.zalvezo.features.common.authorization

data class SocialData(
    val login: String,
    val email: String,
    var socialData: String,
    val provider: SocialNetworkProvider
)

/**
 * Matching is case-sensitive, so "Google" or null throws IllegalArgumentException, while "" gives
 * None.
 */
fun String?.toSocialNetworkProvider(): SocialNetworkProvider {
    return when (this) {
        "google" -> SocialNetworkProvider.Google // TODO Add constants
        "facebook" -> SocialNetworkProvider.Facebook
        "apple" -> SocialNetworkProvider.Apple
        "" -> SocialNetworkProvider.None
        else -> throw IllegalArgumentException()
    }
}
