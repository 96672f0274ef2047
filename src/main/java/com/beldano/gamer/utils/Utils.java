/*
 * Converts packed board cells to and from square names, builds cells from a column and row, and
 * splits them back, returning -1 for parts out of range.
 */
package com.beldano.gamer.utils;

public abstract class Utils
{
    // A cell keeps the column in the low nibble and the row in the high nibble
    public static String cellToString(byte cell)
    {
        // Example: 0x34 gives column 4 ('e') and row 3 + 1, so "e4"; no range check is made.
        int column = cell & 0xf;
        int row = ((cell & 0xf0) >> 4) + 1;

        return ((char) ('a' + column)) + String.valueOf(row);
    }

    /**
     * This is the inverse of cellToString: "e4" gives row 3 and column 4, so 0x34. A string
     * shorter than two characters becomes an IllegalArgumentException, but letters outside a-h or
     * digits outside 1-8 are not rejected.
     */
    public static byte stringToCell(String move)
    {
        try
        {
            byte column = (byte) (move.charAt(0) - 'a');
            byte row = (byte) (move.charAt(1) - '1');

            return (byte) (row << 4 | column);
        }
        catch(StringIndexOutOfBoundsException e)
        {
            throw new IllegalArgumentException("Can't convert " + move + " to cell!");
        }
    }

    /**
     * Maps the alternate rook codes 7 and 23 to the plain rook codes 4 and 20; every other value
     * passes through unchanged.
     */
    public static byte UncastleRook(byte piece)
    {
        switch(piece)
        {
            case 7: { piece = 4; break; }
            case 23: { piece = 20; break; }
        }

        return piece;
    }

    /**
     * Uses the same layout as stringToCell: col 4 and row 3 give 0x34.
     */
    public static byte colRowToByte(int col, int row)
    {
        return (byte) (0x10 * row + col);
    }

    /**
     * Returns -1 when the low nibble is 8 to 15, as in 0x38.
     */
    public static byte columnByCell(byte cell)
    {
        if ((cell & 0xf) > 7)
            return -1;

        return (byte) (cell & 0xf);
    }

    public static byte rowByCell(byte cell)
    {
        if (((cell & 0xf0) >> 4) > 7)
            return -1;

        return (byte) ((cell & 0xf0) >> 4);
    }
}
