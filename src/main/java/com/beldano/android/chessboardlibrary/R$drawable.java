/*
 * Maps drawable resource names to integer identifiers for avatars, engine toggles, gesture hints,
 * player colors, toolbar actions and castling icons.
 */
package com.beldano.android.chessboardlibrary;

public abstract class R$drawable {
    public static int ic_avatar_default = 2131230925;
    public static int ic_avatar_engine = 2131230926;
    /**
     * Engine arrows and engine pause each come as an on and off pair, one per toggle state.
     */
    public static int ic_engine_arrows_off = 2131230951;
    public static int ic_engine_arrows_on = 2131230952;
    public static int ic_engine_pause_off = 2131230956;
    public static int ic_engine_pause_on = 2131230957;
    public static int ic_gesture_rorate = 2131230960;
    public static int ic_gesture_scale_in = 2131230961;
    public static int ic_gesture_scale_out = 2131230962;
    public static int ic_player_black = 2131230996;
    public static int ic_player_white = 2131230997;
    public static int ic_toolbar_engine_analyze = 2131231012;
    public static int ic_toolbar_engine_play = 2131231013;
    public static int vector_player_black = 2131231153;
    public static int vector_player_white = 2131231154;
    /**
     * Castling icons exist per color and side, each with a variant suffixed _no, eight in all.
     */
    public static int vector_roque_black_long = 2131231158;
    public static int vector_roque_black_long_no = 2131231159;
    public static int vector_roque_black_short = 2131231160;
    public static int vector_roque_black_short_no = 2131231161;
    public static int vector_roque_white_long = 2131231162;
    public static int vector_roque_white_long_no = 2131231163;
    public static int vector_roque_white_short = 2131231164;
    public static int vector_roque_white_short_no = 2131231165;
}
