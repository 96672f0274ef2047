/*
 * Supplies the shared state and paint setup for drawn markers: a fill colour and alpha fixed at
 * construction, a board callback that must be set with setCallback before draw, and the cell size
 * refreshed from that callback on every draw before the subclass's doDraw runs, which is skipped
 * when needDraw is false.
 */
package com.beldano.android.chessboard.markers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Base marker class implements abstract methods of the interface
 */
public abstract class DrawMarker implements CustomMarker {
    protected static final int STROKE_COLOR = Color.rgb(90, 90, 90);

    protected MarkerCallback mBoard;
    protected int mFillColor;
    protected int mCellsize;
    protected int mAlphaColor;

    public DrawMarker(int fillColor) {
        mFillColor = fillColor;
        mAlphaColor = 0x96;
    }

    public DrawMarker(int fillColor, int alphaColor) {
        mFillColor = fillColor;
        mAlphaColor = alphaColor;
    }

    /**
     * Text tokens starting with T carry the colour as BBGGRR at characters 8 to 13; other tokens
     * pick it from their first and third characters.
     */
    public DrawMarker(String s) {
        char firstChar = s.charAt(0);
        if (firstChar == 'T') {
            // substring is in format BBGGRR
            mFillColor = MarkerColor.RGBColor.toColor(s.substring(8, 14));
        } else {
            mFillColor = MarkerColor.LogicalColor.toColor(firstChar, s.charAt(2));
        }
        mAlphaColor = 0x96;
    }

    @Override
    public boolean isBackground() {
        return false;
    }

    @Override
    public boolean canOverlap() {
        return false;
    }

    @Override
    public void setCallback(MarkerCallback cb) {
        mBoard = cb;
    }

    @Override
    public void draw(Canvas c) {
        if (needDraw()) {
            mCellsize = mBoard.getCellsize();
            doDraw(c);
        }
    }

    public Paint makePaint(boolean stroke) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStrokeWidth(2.0f);
        if (stroke) {
            p.setStyle(Paint.Style.STROKE);
            p.setColor(STROKE_COLOR);
        } else {
            p.setStyle(Paint.Style.FILL);
            p.setColor(mFillColor);
        }
        // Applied after setColor, whose opaque colour would otherwise override the alpha.
        p.setAlpha(mAlphaColor);
        return p;
    }

    abstract protected void doDraw(Canvas c);

    abstract protected boolean needDraw();
}
