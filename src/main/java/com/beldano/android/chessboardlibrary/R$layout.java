/*
 * Identifiers for layout resources: the default chessboard, dialogs, fragments, list item rows,
 * two preference widgets and the position setup widget.
 */
package com.beldano.android.chessboardlibrary;

public abstract class R$layout {
    public static int chessboard_default = 2131492909;
    public static int dialog_convention = 2131492933;
    public static int dialog_engine_settings = 2131492934;
    public static int dialog_evaluation = 2131492935;
    public static int dialog_pawn_promotion_row = 2131492939;
    public static int dialog_positionsetup = 2131492944;
    public static int fragment_browse = 2131492951;
    public static int fragment_engine = 2131492956;
    public static int fragment_engine_params = 2131492958;
    public static int fragment_local_game_params = 2131492961;
    public static int item_engine_line = 2131492979;
    public static int item_tree_line = 2131492985;
    public static int preference_animation_duration = 2131493063;
    public static int preference_text_size = 2131493076;
    public static int widget_positionsetup = 2131493108;
}
