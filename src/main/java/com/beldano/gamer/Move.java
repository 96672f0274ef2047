package com.beldano.gamer;

import com.beldano.gamer.utils.Utils;

import java.io.Serializable;

/**
 * A move between two cells. Its string form (the "flash string") is the one the native side and
 * UCI engines use: e2e4, e7e8q for a promotion; a1a1 is the null move.
 */
public class Move implements Serializable
{
    private static final long serialVersionUID = 1L;

    public byte From;
    public byte To;
    /** Piece type of the promotion: 5 queen, 4 rook, 3 bishop, 2 knight; 0 while none is chosen. */
    public byte PromotionPiece;
    private boolean mPromotion;

    public Move(byte from, byte to)
    {
        From = from;
        To = to;
    }

    /**
     * Reads a flash string; the promotion letter may be in either case. A string shorter than four
     * characters or with an unknown promotion letter throws.
     */
    public Move(String flash)
    {
        this(Utils.stringToCell(flash.substring(0, 2)), Utils.stringToCell(flash.substring(2, 4)));
        if (flash.length() > 4)
        {
            PromotionPiece = Pieces.decode(flash.charAt(4));
            mPromotion = true;
        }
    }

    public boolean isPromotion()
    {
        return mPromotion;
    }

    public void setPromotion(boolean promotion)
    {
        mPromotion = promotion;
    }

    public boolean isNull()
    {
        return From == To;
    }

    public String toFlashString()
    {
        String result = Utils.cellToString(From) + Utils.cellToString(To);
        return PromotionPiece == 0 ? result : result + Pieces.encode(PromotionPiece);
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Move))
            return false;
        Move m = (Move) o;
        return From == m.From && To == m.To && PromotionPiece == m.PromotionPiece;
    }

    @Override
    public int hashCode()
    {
        return (From << 16) | (To << 8) | PromotionPiece;
    }

    @Override
    public String toString()
    {
        return toFlashString();
    }
}
