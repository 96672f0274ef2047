/*
 * Holds the marker palette and two converters that turn token characters into one of these colours
 * or into an arbitrary RGB colour.
 */
package com.beldano.android.chessboard.markers;

import android.graphics.Color;

/**
 * List of predefined colors for markers
 */
public interface MarkerColor {
    public static int YELLOW = Color.rgb(255, 255, 0);
    public static int YELLOW_ARROW = Color.rgb(217, 240, 67);
    public static int BLUE = Color.rgb(0, 0, 255);
    public static int GREEN = Color.rgb(0, 255, 0);
    public final static int RED = Color.rgb(255, 0, 0);
    public final static int VIOLET = Color.rgb(138, 43, 226);
    public final static int CHOCOLATE = Color.rgb(139, 69, 19);


    // return color value (Color.rgb(r, g, b)) for logical value
    abstract static class LogicalColor {
        public static int toColor(char firstLetter, char secondLetter) {
            // Only the second letter selects the colour; the first matters only for 'I', where an
            // 'A' gives the arrow shade of yellow; unknown letters give yellow.
            switch (secondLetter) {
                case 'A':
                    return MarkerColor.RED;
                case 'C':
                    return MarkerColor.VIOLET;
                case 'D':
                    return MarkerColor.GREEN;
                case 'I':
                    return firstLetter == 'A' ? MarkerColor.YELLOW_ARROW : MarkerColor.YELLOW;
            }
            return MarkerColor.YELLOW;
        }

    }

    // creates color (Color.rgb(r, g, b) from string in format BBGGRR
    abstract static class RGBColor {
        public static int toColor(String strColor) {
            // Reads the pairs in reverse order, so "0000FF" yields red 255 with green and blue 0;
            // a pair that is not hex becomes 0.
            return Color.rgb(
                    MarkerParsing.parseIntDef(strColor.substring(4, 6), 16, 0),
                    MarkerParsing.parseIntDef(strColor.substring(2, 4), 16, 0),
                    MarkerParsing.parseIntDef(strColor.substring(0, 2), 16, 0));
        }
    }
}
