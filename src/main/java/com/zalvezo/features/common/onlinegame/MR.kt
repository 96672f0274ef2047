/*
 * Maps the online-game feature's Android string resources to moko-resources StringResource values,
 * reached as MR.strings.name and turned into text with getMRString and a Context.
 */
package com.zalvezo.features.common.onlinegame

import dev.icerock.moko.resources.StringResource

/**
 * The nested strings object gives call sites the MR.strings.x path; public entries can be read
 * from other classes, while private ones can only be referenced inside this object.
 */
object MR { object strings {
    val online_game_title = StringResource(R.string.online_game_title)
    val online_game_error_enter_game = StringResource(R.string.online_game_error_enter_game)

    /**
     * OfferHandler shows these as opponent notifications: revoke when the opponent withdraws an
     * offer, decline when the opponent declines our offer, draw for a new draw offer and cancel
     * for a new abort offer.
     */
    val online_game_player_resigned = StringResource(R.string.online_game_player_resigned)
    val offer_opponent_revoke = StringResource(R.string.offer_opponent_revoke)
    val offer_opponent_decline = StringResource(R.string.offer_opponent_decline)
    val offer_opponent_draw = StringResource(R.string.offer_opponent_draw)
    val offer_opponent_cancel = StringResource(R.string.offer_opponent_cancel)

    /**
     * Shown by OfferHandler for both the TakeBack and TakeBack2 offer kinds.
     */
    val offer_opponent_takeback = StringResource(R.string.offer_opponent_takeback)
    val dialog_offer_revoke_draw = StringResource(R.string.dialog_offer_revoke_draw)
    val dialog_offer_revoke_cancel = StringResource(R.string.dialog_offer_revoke_cancel)
    val dialog_offer_draw = StringResource(R.string.dialog_offer_draw)
    private val dialog_offer_resign = StringResource(R.string.dialog_offer_resign)
    val dialog_offer_cancel = StringResource(R.string.dialog_offer_cancel)
    private val dialog_offer_time = StringResource(R.string.dialog_offer_time)
    private val dialog_offer_takeback = StringResource(R.string.dialog_offer_takeback)

    private val dialog_game_finished_ckl = StringResource(R.string.dialog_game_finished_ckl)
    val dialog_game_finished_ckl_ad = StringResource(R.string.dialog_game_finished_ckl_ad)
    val dialog_game_finished_firstmove_ad = StringResource(R.string.dialog_game_finished_firstmove_ad)
    val dialog_game_finished_fischer_ad = StringResource(R.string.dialog_game_finished_fischer_ad)
    val dialog_game_finished_ctfb_ad = StringResource(R.string.dialog_game_finished_ctfb_ad)
    val dialog_game_finished_tce_ad = StringResource(R.string.dialog_game_finished_tce_ad)
    val dialog_game_finished_ctart_ad = StringResource(R.string.dialog_game_finished_ctart_ad)
    val dialog_game_finished_mate2_ad = StringResource(R.string.dialog_game_finished_mate2_ad)
    val dialog_game_finished_opening_lab_ad = StringResource(R.string.dialog_game_finished_opening_lab_ad)

    private val dialog_game_finished_play_again = StringResource(R.string.dialog_game_finished_play_again)
    val dialog_game_finished_rating_changes = StringResource(R.string.dialog_game_finished_rating_changes)
    val dialog_game_finished_rating_no_changed = StringResource(R.string.dialog_game_finished_rating_no_changed)

    val button_accept = StringResource(R.string.button_accept)

} }
