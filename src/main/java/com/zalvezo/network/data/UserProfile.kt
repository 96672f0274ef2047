/*
 * Models a user profile decoded with kotlinx.serialization. Only login, registrationDate and
 * usingComputerAssistance must be present; every other field becomes null when absent. Nested
 * types hold per-category rating records, the rating categories with their wire names, and
 * head-to-head point totals split by colour. RatingType can also give a localized label from the
 * MR string resources, which needs a Context.
 */
package com.zalvezo.network.data

import android.content.Context
import com.zalvezo.network.MR
import com.zalvezo.network.getMRString
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserProfile(
    val login: String,
    val lastName: String? = null,
    val firstName: String? = null,
    val secondName: String? = null,
    val avatar: String? = null,
    val privateEmail: String? = null,
    val publicEmail: String? = null,
    val registrationDate: String,
    val gender: String? = null,
    val birthDate: String? = null,
    val countryCode: String? = null,
    val city: String? = null,
    val usingComputerAssistance: Boolean,
    val chessClass: String? = null,
    val fideRating: Int? = null,
    val chessClub: String? = null,
    val hobby: String? = null,
    val about: String? = null,
    val ratings: List<Rating>? = null,
    val vsStatistics: Statistic? = null
) {
    /**
     * Every field lacks a default, so a rating entry missing any one of them makes decoding of the
     * whole profile fail.
     */
    @Serializable
    data class Rating(
        val current: Int,
        val max: Int,
        val min: Int,
        val type: RatingType,
        val wins: Int,
        val draws: Int,
        val loses: Int,
        val userId: Int
    )

    @Serializable
    enum class RatingType {
        /**
         * The wire names differ from the constant names: for example, "standart" decodes to
         * Standard and "cpu" decodes to Computer.
         */
        @SerialName("common")
        Common,

        @SerialName("standart")
        Standard,

        @SerialName("blitz")
        Blitz,

        @SerialName("bullet")
        Bullet,

        @SerialName("chess960")
        Chess960,

        @SerialName("cpu")
        Computer,

        @SerialName("live")
        HeadToHead;

        /**
         * The when has no else branch, so any new constant won't compile until it gets a label
         * here.
         */
        fun toString(context: Context): String {
            return when (this) {
                Common -> MR.strings.rating_type_common.getMRString(context)
                Standard -> MR.strings.rating_type_standard.getMRString(context)
                Blitz -> MR.strings.rating_type_blitz.getMRString(context)
                Bullet -> MR.strings.rating_type_bullet.getMRString(context)
                Chess960 -> MR.strings.rating_type_chess960.getMRString(context)
                Computer -> MR.strings.rating_type_computer.getMRString(context)
                HeadToHead -> MR.strings.rating_type_head_to_head.getMRString(context)
            }
        }
    }

    /**
     * White, black and total each pair this user's score with the opponent's, and all three are
     * required whenever vsStatistics is present.
     */
    @Serializable
    data class Statistic(
        val white: Points,
        val black: Points,
        val total: Points
    ) {
        @Serializable
        data class Points(
            val currentUser: Float,
            val opponent: Float
        )
    }
}
