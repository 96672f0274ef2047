/*
 * Identifiers for the board, common and notation preference screen XML.
 */
package com.beldano.android.chessboardlibrary;

public abstract class R$xml {
    public static int boardprefs_board = 2132148224;
    public static int boardprefs_common = 2132148225;
    public static int boardprefs_nota = 2132148227;
}
