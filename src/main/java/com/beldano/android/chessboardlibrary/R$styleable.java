/*
 * Attribute tables for custom views and preferences: each int array lists attribute identifiers,
 * and each Name_attr field is an index into the matching array.
 */
package com.beldano.android.chessboardlibrary;

public abstract class R$styleable {
    public static int[] BalancePanel = new int[]{2130968687, 2130968688};
    public static int BalancePanel_balanceBackground = 0;
    public static int BalancePanel_balanceOrientation = 1;
    public static int[] ChessPanel = new int[]{2130968790, 2130968791, 2130968792};
    public static int ChessPanel_chessPanelBackground = 0;
    public static int ChessPanel_chessPanelBorderColor = 1;
    public static int ChessPanel_chessPanelBorderWidth = 2;
    /**
     * EvaluationGraphView reads its border color at index 0 of this one-entry table, falling back
     * to gray when unset.
     */
    public static int[] EvaluationGraphView = new int[]{2130969082};
    public static int EvaluationGraphView_evalBorderColor = 0;
    public static int[] HintedImageView = new int[]{2130969191, 2130969528, 2130969600};
    public static int HintedImageView_hint = 0;
    public static int HintedImageView_normalColor = 1;
    public static int HintedImageView_pressedColor = 2;
    /**
     * The indexes follow array position: maxValue is at 0 and minValue at 1.
     */
    public static int[] SeekPreference = new int[]{2130969448, 2130969462};
    public static int SeekPreference_maxValue = 0;
    public static int SeekPreference_minValue = 1;
}
