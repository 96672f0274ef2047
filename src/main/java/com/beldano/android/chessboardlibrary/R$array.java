/*
 * Holds integer identifiers for named array resources: evaluation descriptions, sides, signs and
 * upper bounds, game end causes, promotion pieces, night mode entries and three notation
 * nationalization variants.
 */
package com.beldano.android.chessboardlibrary;

public abstract class R$array {
    public static int eval_value_descriptions = 2130903040;
    public static int eval_value_sides = 2130903041;
    public static int eval_value_signs = 2130903042;
    public static int eval_value_signs_negative = 2130903043;
    public static int eval_value_upper_bounds = 2130903044;
    public static int game_end_causes = 2130903045;
    public static int game_promotion_pieces = 2130903046;
    public static int night_mode_entries = 2130903047;
    public static int nota_nationalization_figurine = 2130903049;
    public static int nota_nationalization_international = 2130903050;
    public static int nota_nationalization_national = 2130903051;
}
