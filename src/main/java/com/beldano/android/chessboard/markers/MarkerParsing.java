package com.beldano.android.chessboard.markers;

/**
 * Functions to parse string data
 */
public abstract class MarkerParsing {
    // parse integer value 'str' of radix 'radix' with error handling
    public static int parseIntDef(String str, int radix, int defval) {
        int j = defval;
        try {
            j = Integer.parseInt(str, radix);
        } catch (NumberFormatException e) {
        }
        return j;
    }
}
