package com.beldano.android.chessboard.markers;

import android.graphics.Point;

import com.beldano.gamer.utils.Utils;

/**
 * Base class for markers appear at 1 cell (place)
 */
public abstract class PlaceMarker extends DrawMarker {
    protected Point mPlace = new Point(0, 0);
    private byte mBytePlace;

    public PlaceMarker(int fillColor) {
        super(fillColor);
    }

    public PlaceMarker(String s) {
        super(s);
        // cell starts at position 1 in priority tokens, at position 3 otherwise
        int pos = s.charAt(0) == 'P' ? 1 : 3;
        byte place = Utils.stringToCell(s.substring(pos, pos + 2));
        setPlace(place);
    }

    public Point getPointPlace() {
        return mPlace;
    }

    public void setPlace(byte cell) {
        mBytePlace = cell;
        mPlace = new Point(Utils.columnByCell(cell), Utils.rowByCell(cell));
    }

    @Override
    protected boolean needDraw() {
        return true;
    }
}
