/*
 * Converts between chess piece codes and their text forms. A code keeps the piece type in the low
 * bits, from 1 for pawn up to 6 for king, and adds 0x10 for black. 7 and 23 are extra rook codes,
 * and encodeToString also maps 0 to an empty square.
 */
package com.beldano.gamer;

public abstract class Pieces
{
    /**
     * The string needs at least two characters, or charAt throws StringIndexOutOfBoundsException.
     * Example: "bq" gives 5 + 0x10 = 21, while "wq" or any first letter other than b gives 5.
     */
    public static byte decode(String piece)
    {
        // Second character is the type of piece
        byte result;
        switch(Character.toLowerCase(piece.charAt(1)))
        {
            case 'k': { result = 6; break; }
            case 'q': { result = 5; break; }
            case 'r': { result = 4; break; }
            case 'b': { result = 3; break; }
            case 'n': { result = 2; break; }
            case 'p': { result = 1; break; }
            default: throw new IllegalArgumentException("Can not decode piece = " + piece);
        }

        // First character is the color
        if (Character.toLowerCase(piece.charAt(0)) == 'b')
            result += 0x10;

        return result;
    }

    /**
     * Returns only the type code from 1 to 6 with no colour bit, so 'Q' and 'q' both give 5.
     */
    public static byte decode(char piece)
    {
        byte result;
        switch(Character.toLowerCase(piece))
        {
            case 'k': { result = 6; break; }
            case 'q': { result = 5; break; }
            case 'r': { result = 4; break; }
            case 'b': { result = 3; break; }
            case 'n': { result = 2; break; }
            case 'p': { result = 1; break; }
            default: throw new IllegalArgumentException("Can not decode character=#" + ((int) piece));
        }

        return result;
    }

    /**
     * Drops the colour, so 5 and 21 both give 'q' and the result is always lowercase.
     */
    public static char encode(byte piece)
    {
        switch(piece)
        {
            case 6:
            case 22: return 'k';

            case 5:
            case 21: return 'q';

            case 4:
            // 7 and 23 are the same alternate rook codes that Utils.UncastleRook turns back into 4
            // and 20.
            case 7:
            case 20:
            case 23: return 'r';

            case 3:
            case 19: return 'b';

            case 2:
            case 18: return 'n';

            case 1:
            case 17: return 'p';

            default: throw new IllegalArgumentException("Can not encode piece=#" + piece);
        }
    }

    public static String encodeToString(byte piece)
    {
        switch(piece)
        {
            case 6: return "wk";
            case 5: return "wq";
            case 4:
            case 7: return "wr";
            case 3: return "wb";
            case 2: return "wn";
            case 1: return "wp";
            case 0: return "ee";

            case 22: return "bk";
            case 21: return "bq";
            case 20:
            case 23: return "br";
            case 19: return "bb";
            case 18: return "bn";
            case 17: return "bp";

            default: throw new IllegalArgumentException("Can not encode piece=#" + piece);
        }
    }

    /**
     * Tests only bit 0x10, so the empty code 0 also counts as white.
     */
    public static boolean isWhite(byte piece)
    {
        return (piece & 0x10) == 0;
    }

    /**
     * Accepts only lowercase letters, while decode ignores case, so "WQ" fails here yet decodes to
     * 5.
     */
    public static boolean stringIsPiece(String string)
    {
        return (string.length() == 2) && string.matches("[wb][pnbrqk]");
    }
}
