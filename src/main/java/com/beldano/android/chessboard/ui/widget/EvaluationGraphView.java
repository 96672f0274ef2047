/*
 * Draws a half-oval gauge whose fill fades from dark on the left to light on the right, with a
 * needle from the centre of its flat edge. The needle tilts by an angle taken from a fixed table
 * of evaluation borders, interpolated linearly and mirrored for negative values. setEval stores
 * the value and requests a redraw; onSizeChanged lays out the oval and gradient, and onDraw paints
 * the background, then the needle.
 */
package com.beldano.android.chessboard.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.beldano.android.chessboardlibrary.R;

import java.util.ArrayList;

/**
 * A Widget to show evaluation arrow with color-progress-bar.
 */
public class EvaluationGraphView extends View {
    /**
     * Sentinel for no evaluation; while mEval holds it the needle is not drawn.
     */
    private static final int EVAL_NONE = -32768;

    private final RectF mViewRect = new RectF();
    private final Paint mBorderPaint = new Paint();
    private final Paint mGradientPaint = new Paint();
    private final Paint mArrowPaint = new Paint();

    /**
     * Ascending table from absolute evaluation to needle angle in degrees, from 0 at 0 up to 91 at
     * 32768; getArrowAngle relies on this order.
     */
    private final ArrayList<EvalBorder> mEvalBorders = new ArrayList<EvalBorder>();

    private int mEval = EVAL_NONE;

    public EvaluationGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EvaluationGraphView);
        int borderColor = ta.getColor(R.styleable.EvaluationGraphView_evalBorderColor, Color.GRAY);
        ta.recycle();

        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStrokeWidth(1);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(borderColor);

        mGradientPaint.setAntiAlias(true);
        mGradientPaint.setStrokeWidth(1);
        mGradientPaint.setStyle(Paint.Style.FILL);

        mArrowPaint.setAntiAlias(true);
        // Two density-independent pixels wide, scaled by screen density.
        mArrowPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mArrowPaint.setColor(Color.RED);
        mArrowPaint.setStyle(Paint.Style.STROKE);

        mEvalBorders.add(new EvalBorder(0, 0));
        mEvalBorders.add(new EvalBorder(200, 40));
        mEvalBorders.add(new EvalBorder(500, 60));
        mEvalBorders.add(new EvalBorder(5000, 80));
        mEvalBorders.add(new EvalBorder(20000, 85));

        mEvalBorders.add(new EvalBorder(29980, 88));
        mEvalBorders.add(new EvalBorder(29990, 90));
        mEvalBorders.add(new EvalBorder(32768, 91));
    }

    public void setEval(int aEval) {
        mEval = aEval;
        // postInvalidate lets callers off the UI thread request the redraw.
        postInvalidate();
    }

    public int getEval() {
        return mEval;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawEvalArrow(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Oval of height H shifted down by a quarter of H; only its top half is drawn
        int o = h / 4;
        // With h = 100 the rect spans y 25 to 125 with centre y 75, so the drawn top half covers y
        // 25 to 75; the 1 px side insets keep the border stroke inside the view.
        mViewRect.set(1, o, w - 1, h + o);
        int[] colors = new int[]{0xff222222,
                                 0xff222222,
                                 0xffdddddd};
        // The sweep starts at the positive x axis and runs clockwise, so the undrawn bottom half
        // stays dark and the visible top half grades from dark at the left end to light at the
        // right end.
        SweepGradient shader = new SweepGradient(mViewRect.centerX(), mViewRect.centerY(), colors, new float[]{0, 0.5f, 1});
        mGradientPaint.setShader(shader);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawArc(mViewRect, 180, 180, true, mBorderPaint);
        canvas.drawArc(mViewRect, 180, 180, true, mGradientPaint);
    }

    private void drawEvalArrow(Canvas canvas) {
        if (mEval == EVAL_NONE) {
            return;
        }

        final float radiusX = mViewRect.centerX() - mViewRect.left;
        final float radiusY = mViewRect.centerY() - mViewRect.top;
        // Adding 90 degrees makes angle 0 point straight up, and the negated sine suits screen y
        // growing downward; a returned -50 puts the tip right of vertical, a positive angle left.
        final double angle = (getArrowAngle() + 90) * Math.PI / 180;

        Path p = new Path();
        p.moveTo(mViewRect.centerX(), mViewRect.centerY() - 1);
        p.lineTo((float) (mViewRect.centerX() + radiusX * Math.cos(angle)),
                 (float) (mViewRect.centerY() + radiusY * Math.sin(-angle)));
        p.close();

        canvas.drawPath(p, mArrowPaint);
    }

    private float getArrowAngle() {
        int i = 0;
        // Finds the first border whose value is at least |mEval|, so |mEval| must not exceed the
        // last border's 32768.
        while (mEvalBorders.get(i).Eval < Math.abs(mEval)) {
            i++;
        }

        final float angle;
        if (mEvalBorders.get(i).Eval == Math.abs(mEval)) {
            angle = mEvalBorders.get(i).Angle;
        } else {
            final int dEval = mEvalBorders.get(i).Eval - mEvalBorders.get(i - 1).Eval;
            final int dAngle = mEvalBorders.get(i).Angle - mEvalBorders.get(i - 1).Angle;
            // Linear interpolation between neighbouring borders: for 350 the bracket is 200..500
            // with angles 40..60, giving 40 + 150 / 300 * 20 = 50 degrees.
            angle = mEvalBorders.get(i - 1).Angle + 1f * (Math.abs(mEval) - mEvalBorders.get(i - 1).Eval) / dEval * dAngle;
        }

        // The sign flip mirrors the needle: 350 returns -50, -350 returns 50, and 0 returns 0,
        // straight up.
        return -1f * angle * Integer.signum(mEval);
    }

    private static final class EvalBorder {
        public final int Eval;
        public final int Angle;

        private EvalBorder(int aEval, int aAngle) {
            Eval = aEval;
            Angle = aAngle;
        }
    }
}
