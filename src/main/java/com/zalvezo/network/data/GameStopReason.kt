/*
 * Maps numeric game stop codes to enum entries, and each entry to a localized string resource.
 * fromInt scans the entries linearly by number. cause picks the resource through an exhaustive
 * when, so any new entry also needs a branch there.
 */
package com.zalvezo.network.data

import com.zalvezo.network.MR
import dev.icerock.moko.resources.StringResource
import kotlinx.serialization.Serializable

/**
 * By default, kotlinx serialization encodes these entries by name, not by number.
 */
@Serializable
enum class GameStopReason(val number: Int) {
    /**
     * None uses -1, so it never collides with the real codes, which run from 0 to 18.
     */
    None(-1),
    WhiteResigns(0),
    BlackResigns(1),
    WhiteCheckmates(2),
    BlackCheckmates(3),
    DrawAgreement(4),
    Stalemate(5),
    DrawRepetition(6),
    Draw50Moves(7),
    WhiteFlag(8),
    BlackFlag(9),
    DefeatBoth(10),
    AdjudgeWhite(11),
    AdjudgeDraw(12),
    AdjudgeBlack(13),
    AdjudgeDefeat(14),
    Abort(15),
    DrawNoMaterial(16),
    WhiteLeftTournament(17),
    BlackLeftTournament(18);

    companion object {
        /**
         * A code with no entry, e.g. 19, reads as None.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.number == value } ?: None
    }

    /**
     * Recomputed on every access rather than stored. The when has no else branch, so it must cover
     * every entry.
     */
    val cause: StringResource
        get() = when (this) {
            None -> MR.strings.game_end_cause_none
            WhiteResigns -> MR.strings.game_end_cause_white_resign
            BlackResigns -> MR.strings.game_end_cause_black_resign
            WhiteCheckmates -> MR.strings.game_end_cause_white_checkmate
            BlackCheckmates -> MR.strings.game_end_cause_black_checkmate
            DrawAgreement -> MR.strings.game_end_cause_draw_agreement
            Stalemate -> MR.strings.game_end_cause_stalemate
            DrawRepetition -> MR.strings.game_end_cause_draw_repetition
            Draw50Moves -> MR.strings.game_end_cause_draw_50_moves
            WhiteFlag -> MR.strings.game_end_cause_white_flag
            BlackFlag -> MR.strings.game_end_cause_black_flag
            DefeatBoth -> MR.strings.game_end_cause_defeat_both
            AdjudgeWhite -> MR.strings.game_end_cause_white_adjudge
            AdjudgeDraw -> MR.strings.game_end_cause_draw_adjudge
            AdjudgeBlack -> MR.strings.game_end_cause_black_adjudge
            AdjudgeDefeat -> MR.strings.game_end_cause_defeat_adjudge
            Abort -> MR.strings.game_end_cause_abort
            DrawNoMaterial -> MR.strings.game_end_cause_draw_no_material
            WhiteLeftTournament -> MR.strings.game_end_cause_white_left_tournament
            BlackLeftTournament -> MR.strings.game_end_cause_black_left_tournament
        }
}
