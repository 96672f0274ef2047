/*
 * Builds markers either from a text token, dispatching on its first character, or from a numeric
 * code, mapping each code to a marker class and colour. Token parsing is left to each marker's
 * constructor.
 */
package com.beldano.android.chessboard.markers;

import android.graphics.Color;

/**
 * Factory class allowing to get marker object from token string and code
 */
public abstract class MarkersFactory {
    // creates marker from marker token
    public static CustomMarker getFromToken(String token) {
        // A token whose first character matches no case yields null, so callers must check the
        // result.
        switch (token.charAt(0)) {
            case 'P':
                return new ChessPriority(token);
            case 'A':
                return new ChessArrow(token);
            case 'S':
                return new ChessCell(token);
            case 'C':
                return new ChessChar(token);
            case 'T':
                return new ChessText(token);
            case 'R':
                return new ChessRegion(token);
        }
        return null;
    }

    // creates marker object from its code
    public static CustomMarker get(byte code) {
        // Codes 0 to 9 and 100 to 108 are mapped, and 100 to 108 still fit in a byte, whose range
        // ends at 127; any other code, including negative bytes, falls back to the yellow arrow
        // rather than null.
        switch (code) {
            case 0:
                return new ChessArrow(MarkerColor.YELLOW_ARROW);
            case 1:
                return new ChessArrow(MarkerColor.VIOLET);
            case 2:
                return new ChessArrow(MarkerColor.CHOCOLATE);

            case 3:
                return new ChessHighlight(MarkerColor.GREEN);
            case 4:
                return new ChessHighlight(MarkerColor.BLUE);
            case 5:
                return new ChessHighlight(MarkerColor.RED);

            case 6:
                return new ChessStroke(MarkerColor.GREEN);
            case 7:
                return new ChessStroke(MarkerColor.BLUE);
            case 8:
                return new ChessStroke(MarkerColor.RED);
            case 9:
                return new EmptyMarker();

            case 100:
                return new ChessArrow(MarkerColor.GREEN);
            case 101:
                return new ChessArrow(MarkerColor.RED);
            case 102:
                return new ChessHighlight(MarkerColor.YELLOW);
            case 103:
                // Same colour as code 0 but with sparse dashing.
                return new ChessArrow(MarkerColor.YELLOW_ARROW, ChessArrow.ArrowDashing.SPARSE);
            case 104:
                return new ChessArrow(MarkerColor.RED);
            case 105:
                return new ChessSelect(MarkerColor.RED);
            case 106:
                return new ChessSelect(MarkerColor.GREEN);
            case 107:
                // Gray comes from the platform Color class, not the marker palette.
                return new ChessSelect(Color.GRAY);
            case 108:
                return new ChessSelect(MarkerColor.BLUE);
        }
        //...return YELLOW_ARROW arrow as default
        return new ChessArrow(MarkerColor.YELLOW_ARROW);
    }

    /**
     * Builds an arrow with a caller-chosen alpha alongside its colour.
     */
    public static ChessArrow getArrowAlpha(int color, int alpha) {
        return new ChessArrow(color, alpha);
    }
}
