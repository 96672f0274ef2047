package com.beldano.android.chessboard.markers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

/**
 * ChessArrow - Class for drawing arrows on a chessboard
 */
public class ChessArrow extends MoveMarker
{
    private ArrowStyle mStyle;
    private ArrowDashing mDashing;

    /* Constants for calculations */
    private final static byte dx[] = { 1, 2, -1, -2, 2, 1, -2, -1};
    /**
     * dx/dy list the eight knight offsets in cells. vx, vy and rt at the same index give the
     * arrowhead direction and turn sign for getArrowPoints.
     */
    private final static byte dy[] = { 2, 1, 2, 1, -1, -2, -1, -2};
    private final static byte vx[] = {-1, 0, 1, 0, 0, -1, 0, 1};
    private final static byte vy[] = { 0,-1, 0,-1, 1, 0, 1, 0};
    private final static byte rt[] = { 1,-1,-1, 1, 1,-1,-1, 1};

    /**
     * Creates arrow with specified color.
     * @param color Arrow color.
     * @see ChessColor
     */
    public ChessArrow(int color)
    {
        super(color);
        mStyle = ArrowStyle.SIMPLE;
        mDashing = ArrowDashing.NONE;
    }

    /**
     * Creates arrow with specified color and style.
     * @param color Arrow color.
     * @param style Arrow style.
     */
    public ChessArrow(int color, int style)
    {
        super(color, style);
        mStyle = ArrowStyle.SIMPLE;
        mDashing = ArrowDashing.NONE;
    }

    /**
     * Creates arrow with specified color and dashing parameters
     * @param color Arrow color.
     * @param dashing Arrow dashing style.
     * @see ArrowDashing
     */
    public ChessArrow(int color, ArrowDashing dashing)
    {
        super(color);
        mStyle = ArrowStyle.SIMPLE;
        mDashing = dashing;
    }

    /**
     * Creates arrow from its Marker String representation.
     * @param value Marker String representation.
     * @see Marker
     */
    public ChessArrow(String value)
    {
        super(value);
        // Flags after the first 7 characters are parsed as hex, defaulting to 0. Bits 5-6 select
        // the style and bits 7-8 the dashing, e.g. 0x80 gives FREQUENT.
        int style = MarkerParsing.parseIntDef(value.substring(7), 16, 0);
        mStyle = ArrowStyle.values()[(style & 0x60) >> 5];
        mDashing = ArrowDashing.values()[(style & 0x180) >> 7];
    }

    /**
     * |dx|*|dy| equals 2 only for a 1-by-2 knight jump. Only undashed knight moves get the curved
     * arrow.
     */
    @Override
    protected void doDraw(Canvas canvas)
    {
        // Knight arrows with no dashing
        if ((Math.abs(mTo.x - mFrom.x) * Math.abs(mTo.y - mFrom.y) == 2) && (mDashing == ArrowDashing.NONE))
            drawKnightArrow(canvas);
        // Other arrows
        else
        {
            Path path = new Path();
            int x1 = mBoard.getX(mBoard.invert(mFrom.x));
            int y1 = mBoard.getY(mBoard.invert(mFrom.y));
            int x2 = mBoard.getX(mBoard.invert(mTo.x));
            int y2 = mBoard.getY(mBoard.invert(mTo.y));
            int x = x2 - x1;
            int y = y2 - y1;
            // Distance between square centres in cells, e.g. 3.0 for a straight three-square move.
            float length = (float) Math.sqrt(x*x + y*y) / mCellsize;
            float width = (float) mCellsize / 8.0f;
            // Shaft length in px up to the arrowhead base, e.g. cell 60 and length 3 give 180 - 40
            // = 140. The path is built on the x axis around the midpoint, starting at -half
            // length.
            float adjust = mCellsize * length - (mCellsize / 1.5f);
            float a1 = -mCellsize / 2 * length;
            float a2 = 0;

            if (mDashing != ArrowDashing.NONE)
            {
                float w = mDashing == ArrowDashing.FREQUENT ? (mCellsize / 8.0f) : (mCellsize / 4.5f);
                float i = 0;
                // Each dash is w long followed by a gap of w. Half-height grows linearly from 0 at
                // the tail to width at the head base, so the dashes taper with the shaft.
                for (; i + 2 * w < adjust; i += 2 * w)
                {
                    path.moveTo(a1 + i, (i* width) / adjust);
                    path.lineTo(a1 + i + w, ((i + w)* width) / adjust);
                    path.lineTo(a1 + i + w, (-(i + w)* width) / adjust);
                    path.lineTo(a1 + i,  (-(i* width) / adjust));
                    path.close();
                }
                // The solid part starts where the dashes end
                a2 = i;
            }

            path.moveTo(a1 + a2,  (a2* width) / adjust);
            // The tip sits at half the centre distance, i.e. exactly on the target square's centre
            // once translated to the midpoint.
            path.lineTo((mCellsize / 2* length) - mCellsize / 2, width);
            path.lineTo((mCellsize / 2* length) - (mCellsize / 1.5f),  3* width);
            path.lineTo((mCellsize / 2* length), 0);
            path.lineTo((mCellsize / 2* length) - (mCellsize / 1.5f),  -3* width);
            path.lineTo((mCellsize / 2* length) - mCellsize / 2, -width);
            path.lineTo((a1 + a2),  -(a2* width) / adjust);
            path.close();

            Point center = new Point((x2 + x1) / 2, (y2 + y1) / 2);
            float deg = (float) (Math.atan2(y, x) * 180 / Math.PI);

            Paint paint;
            canvas.save();
            // Rotating about the midpoint and then translating there aligns the path's x axis with
            // the move. The two saves are matched by the two restores.
            canvas.rotate(deg, center.x, center.y);
            canvas.save();
            canvas.translate(center.x, center.y);
            // Each path is drawn twice, with makePaint(true) and then makePaint(false).
            paint = makePaint(true);
            canvas.drawPath(path, paint);
            paint = makePaint(false);
            canvas.drawPath(path, paint);
            canvas.restore();
            canvas.restore();
        }
    }

    /**
     * Draws arrow of knight move
     * @param canvas Canvas to draw an object
     */
    private void drawKnightArrow(Canvas canvas)
    {
        Vector[] points;
        int x1, y1, x0, y0;
        for (int i = 0; i < 8; i++)
        {
            // The match uses -dy while the pixel offset adds +dy, so the tables are in screen
            // direction, where y runs opposite to the board index.
            if ((mBoard.invert(mTo.x) - mBoard.invert(mFrom.x) == dx[i]) && (mBoard.invert(mTo.y) - mBoard.invert(mFrom.y) == -dy[i]))
            {
                x0 = mBoard.getX(mBoard.invert(mFrom.x));
                y0 = mBoard.getY(mBoard.invert(mFrom.y));
                x1 = x0 + dx[i] * mCellsize;
                y1 = mBoard.getY(mBoard.invert(mFrom.y)) + dy[i] * mCellsize;
                points = getArrowPoints(x1, y1, vx[i], vy[i], rt[i]);
                drawPath(points, canvas);
                // The curved shaft runs from one foot of the head back through the source centre
                // to the other foot.
                drawQuad(canvas, points[4], points[0], x0, y0, dx[i], dy[i]);
                break;
            }
        }
    }

    /**
     * Draw specified polygon
     * @param pp Polygon points
     * @param canvas Canvas to draw an object
     */
    private void drawPath(Vector[] pp, Canvas canvas)
    {
        Path path = new Path();
        path.moveTo(pp[0].x, pp[0].y);
        for (int j = 1; j < pp.length; j++)
            path.lineTo(pp[j].x, pp[j].y);
        Paint paint;
        paint = makePaint(true);
        canvas.drawPath(path, paint);
        paint = makePaint(false);
        canvas.drawPath(path, paint);
    }

    /**
     * Draws quadratic Bezier curve for knight arrow
     * @param canvas Canvas to draw an object
     * @param p1 Start point of the curve
     * @param p2 End point of the curve
     * @param x0 x coordinate of the source of knight arrow
     * @param y0 y coordinate of the source of knight arrow
     * @param dx difference of source and target cell by x coordinate
     * @param dy difference of source and target cell by y coordinate
     */
    private void drawQuad(Canvas canvas, Vector p1, Vector p2, float x0, float y0, int dx, int dy)
    {
        Path path = new Path();
        path.moveTo(p1.x, p1.y);

        int px, py;
        // A 2-cell leg pushes the control point out half a cell, and a 1-cell leg pulls it back a
        // fifth. For example, cell 60 with dx=2, dy=-1 gives px=60, py=12.
        px = (Math.abs(dx) == 2) ? dx * mCellsize / 2 : -(dx * mCellsize / 5);
        py = (Math.abs(dy) == 2) ? dy * mCellsize / 2 : -(dy * mCellsize / 5);

        // The second curve's control point is shifted by half the smaller offset, giving the shaft
        // width. With px=60, py=12 it moves by p3y=-6.
        int p3x = Math.abs(px) < Math.abs(py) ? - px / 2 : 0;
        int p3y = Math.abs(px) < Math.abs(py) ? 0 : - py / 2;

        path.quadTo(x0 + px, y0 + py, x0, y0);
        path.quadTo(x0 + px + p3x, y0 + py + p3y, p2.x, p2.y);

        Paint paint;
        paint = makePaint(true);
        canvas.drawPath(path, paint);
        paint = makePaint(false);
        canvas.drawPath(path, paint);
    }

    /**
     * Returns points for arrow on the target
     * @param x x coordinate of the target cell
     * @param y y coordinate of the target cell
     * @param sx x component of the direction
     * @param sy y component of the direction
     * @param b right or left depends on sign
     * @return Points for polygon arrow
     */
    private Vector[] getArrowPoints(float x, float y, byte sx, byte sy, byte b)
    {
        Vector[] p = new Vector[5];

        Vector m = new Vector((float) sx, (float) sy);
        float r = 0.3004625f;
        // p[2] is the tip, p[1] and p[0] form one side, and p[3] and p[4] form the other. b
        // mirrors every turn for left- or right-bending heads.
        p[2] = new Vector(x, y);
        m.rotate(b * 1.2349558f);
        m.resize(mCellsize * 0.7648875f);
        p[1] = Vector.sum(p[2], m);
        m.invert();
        m.rotate(b * 0.470404f);

        m.resize(mCellsize * r);
        p[0] = Vector.sum(p[1], m);

        m = new Vector((float) sx, (float) sy);
        m.rotate(b * 0.21017689f);
        m.resize(mCellsize * 0.7648875f);

        p[3] = Vector.sum(p[2], m);
        m.invert();
        m.rotate(-b * 0.470404f);
        m.resize(mCellsize * r);
        p[4] = Vector.sum(p[3], m);

        return p;
    }

    @Override
    public int expectedLayer()
    {
        return 3;
    }

    private enum ArrowStyle
    {
        SIMPLE,
        ALTERNATIVE1,
        ALTERNATIVE2,
        ALTERNATIVE3,
        TWO_SIDE
    }

    /**
     * Arrow dashing styles
     */
    public enum ArrowDashing
    {
        /**
         * Arrow has no dashes
         */
        NONE,

        /**
         * Arrow has frequent dashes
         */
        FREQUENT,

        /**
         * Arrow has sparse dashes
         */
        SPARSE
    }
}
