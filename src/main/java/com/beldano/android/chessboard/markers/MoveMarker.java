/*
 * Keeps a marker's two cells both as bytes and as column/row Points, the setters updating both
 * together, and by default draws only when the two cells differ.
 */
package com.beldano.android.chessboard.markers;

import android.graphics.Point;

import com.beldano.gamer.utils.Utils;

/**
 * Base class for markers with two positions
 */
public abstract class MoveMarker extends DrawMarker {
    /**
     * Both start at (0, 0), so a marker made from a colour alone draws nothing until a differing
     * cell is set.
     */
    protected Point mFrom = new Point(0, 0), mTo = new Point(0, 0);
    private byte mByteFrom, mByteTo;

    public MoveMarker(int fillColor) {
        super(fillColor);
    }

    public MoveMarker(int fillColor, int alphaColor) {
        super(fillColor, alphaColor);
    }

    public MoveMarker(String s) {
        super(s);
        // cells start at position 2 in text tokens, at position 3 otherwise
        int pos = s.charAt(0) == 'T' ? 2 : 3;
        byte from = Utils.stringToCell(s.substring(pos, pos + 2));
        byte to = Utils.stringToCell(s.substring(pos + 2, pos + 4));
        setPointFrom(from);
        setPointTo(to);
    }

    public byte getPointFrom() {
        return mByteFrom;
    }

    public byte getPointTo() {
        return mByteTo;
    }

    public void setPointFrom(byte cell) {
        mByteFrom = cell;
        mFrom = new Point(Utils.columnByCell(cell), Utils.rowByCell(cell));
    }

    public void setPointTo(byte cell) {
        mByteTo = cell;
        mTo = new Point(Utils.columnByCell(cell), Utils.rowByCell(cell));
    }

    /**
     * ChessRegion and ChessText override this to draw a single-cell span too.
     */
    @Override
    protected boolean needDraw() {
        return !mFrom.equals(mTo);
    }
}
