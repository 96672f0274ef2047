/*
 * Draws free text over the rectangle spanned by two cells, scaled to fit it. The constructor takes
 * the cells via MoveMarker, the colour from characters 8 to 13 via DrawMarker, and the text from
 * character 14 on, which it unescapes; each draw sizes the text to the rectangle, centres it and
 * paints an outline under a fill.
 */
package com.beldano.android.chessboard.markers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Class created for graceful text in square on chessboard
 */
public class ChessText extends MoveMarker {
    private String mText;

    // decodes string representation of 'string':
    //  - removes single quotes (')
    //  - converts URL-encoded words
    private String decodeString(String string) {
        //...remove quotes
        string = string.replaceAll("'", "");
        //...decode % characters
        int percent = string.indexOf('%');
        while (percent >= 0) {
            int end = Math.min(percent + 3, string.length());
            char ch = (char) MarkerParsing.parseIntDef(string.substring(percent + 1, end), 16, 0);
            string = string.substring(0, percent) + ch + string.substring(end, string.length());
            // Searching from percent + 1 skips the character just inserted, so a decoded % is not
            // decoded again; "a%20b" becomes "a b".
            percent = string.indexOf('%', percent + 1);
        }

        return string;
    }

    public ChessText(String string) {
        super(string);
        mText = string.substring(14);
        mText = decodeString(mText);
    }


    @Override
    protected void doDraw(Canvas c) {
        Paint strokePaint = makePaint(true);
        Paint fillPaint = makePaint(false);

        float left = Math.min(mBoard.getX(mBoard.invert(mFrom.x)), mBoard.getX(mBoard.invert(mTo.x))) - mCellsize / 2;
        float top = Math.min(mBoard.getY(mBoard.invert(mFrom.y)), mBoard.getY(mBoard.invert(mTo.y))) - mCellsize / 2;
        float right = Math.max(mBoard.getX(mBoard.invert(mFrom.x)), mBoard.getX(mBoard.invert(mTo.x))) + mCellsize / 2;
        float bottom = Math.max(mBoard.getY(mBoard.invert(mFrom.y)), mBoard.getY(mBoard.invert(mTo.y))) + mCellsize / 2;

        RectF marker = new RectF(left, top, right, bottom);

        float size = getTextSizeForWidth(strokePaint, marker.width(), marker.height(), mText);
        strokePaint.setTextSize(size);
        fillPaint.setTextSize(size);

        Rect bounds = new Rect();
        strokePaint.getTextBounds(mText, 0, mText.length(), bounds);
        float x = (right + left - bounds.width()) / 2.0f - bounds.left;
        // Subtracting bounds.left and bounds.top, which is negative above the baseline, turns the
        // centred glyph box into the drawing origin and baseline.
        float y = (bottom + top - bounds.height()) / 2.0f - bounds.top;
        c.drawText(mText, x, y, strokePaint);
        c.drawText(mText, x, y, fillPaint);
    }

    // returns text size for specified Paint and rectangle dimensions
    private static float getTextSizeForWidth(Paint p, float width, float height, final String text) {
        final float testTextSize = 48f;
        p.setTextSize(testTextSize);
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);
        // Scales the size measured at 48 so the text fits within 5 pixels of each edge: a 100 by
        // 50 box with 200 by 30 bounds gives min(21.6, 64) = 21.6.
        return Math.min(testTextSize * (width - 10) / bounds.width(), testTextSize * (height - 10) / bounds.height());
    }

    @Override
    protected boolean needDraw() {
        // Draws even when both cells match, fitting the text into one cell.
        return true;
    }

    @Override
    public int expectedLayer() {
        return 2;
    }
}
