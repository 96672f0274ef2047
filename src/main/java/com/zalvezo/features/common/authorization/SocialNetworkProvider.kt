/*
 * Lists the social sign-in providers, plus None.
 */
package com.zalvezo.features.common.authorization

enum class SocialNetworkProvider {
    Google,
    Facebook,
    Apple,
    None;

    /**
     * Gives the lower-case keys that toSocialNetworkProvider parses back; None gives the empty
     * string.
     */
    override fun toString(): String {
        return when (this) {
            Google -> "google"
            Facebook -> "facebook"
            Apple -> "apple"
            None -> ""
        }
    }
}
