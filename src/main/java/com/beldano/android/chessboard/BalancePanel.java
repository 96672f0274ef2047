/*
 * Draws a row or grid of chess pieces, either a material balance or captured pieces, on a
 * translucent SurfaceView from a background thread. The view keeps its own copy of the piece codes
 * and options and hands them to a DrawThread that exists only between surfaceCreated and
 * surfaceDestroyed. Most changes also ask that thread for a Single render. On each draw the thread
 * sizes cells to the panel, places pieces using counters it resets every frame, and mirrors them
 * when inverted. When the thread reports onPredrawFinished, a Handler message clears the view's
 * own background resource.
 */
package com.beldano.android.chessboard;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.beldano.android.chessboardlibrary.R;

import java.util.ArrayList;

public class BalancePanel extends SurfaceView implements SurfaceHolder.Callback, PanelDrawThread.DrawThreadCallback {
    private DrawThread mDrawThread = null;
    /**
     * Piece codes as Integers. They stay here even while no thread exists, so surfaceCreated can
     * pass them to each new thread.
     */
    private final ArrayList mBalance = new ArrayList();
    /**
     * The view's copy of the flags. The constructor may set VerticallyOriented, and every new
     * thread receives these values in surfaceCreated.
     */
    private BalancePanelOptions mOptions = new BalancePanelOptions();
    private final Context mContext;
    private Drawable mBackgroundDrawable;

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds the
     * view. Any message other than 1 is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1)
                setBackgroundResource(0);
        }
    };

    public BalancePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BalancePanel);
        mBackgroundDrawable = ta.getDrawable(R.styleable.BalancePanel_balanceBackground);
        // Background fallback order: the balanceBackground attribute, then the theme's
        // windowBackground if it resolves to a color, then black. For example, a windowBackground
        // that is a drawable reference has a type outside the color range, so black is used.
        if (mBackgroundDrawable == null) {
            TypedValue typedValue = new TypedValue();
            Theme theme = context.getTheme();
            theme.resolveAttribute(android.R.attr.windowBackground, typedValue, true);
            int backgroundColor = Color.BLACK;
            if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                backgroundColor = typedValue.data;
            }
            mBackgroundDrawable = new ColorDrawable(backgroundColor);
        }
        // Only the value 1 selects vertical layout. An absent attribute reads as 0 and keeps the
        // horizontal layout.
        if (ta.getInt(R.styleable.BalancePanel_balanceOrientation, 0) == 1)
            mOptions.VerticallyOriented = true;
        ta.recycle();
    }

    /**
     * The caller's list is copied here, and DrawThread.setBalance copies it again under its own
     * lock, so the caller may reuse its list afterwards.
     */
    public void setBalance(ArrayList<Integer> array) {
        mBalance.clear();
        mBalance.addAll(array);
        if (mDrawThread != null) {
            mDrawThread.setBalance(mBalance);
            mDrawThread.setRenderType(PanelRenderType.Single);
        }
    }

    /**
     * The thread receives a copy of these options. Setters then request one
     * redraw.
     */
    public synchronized void setInverted(boolean inverted) {
        // Nothing happens when the value is unchanged, so repeated calls cause no extra render.
        if (mOptions.Inverted != inverted) {
            mOptions.Inverted = inverted;
            if (null != mDrawThread) {
                mDrawThread.setOptions(mOptions);
                mDrawThread.setRenderType(PanelRenderType.Single);
            }
        }
    }

    public synchronized void setShowCaptured(boolean captured) {
        // With no running thread, the new value waits in mOptions until surfaceCreated passes it
        // on.
        if (mOptions.ShowCaptured != captured) {
            mOptions.ShowCaptured = captured;
            if (mDrawThread != null) {
                mDrawThread.setOptions(mOptions);
            }
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mDrawThread != null) {
            // Besides storing the size, this resizes the bounds of the background drawable that is
            // painted behind the pieces.
            mDrawThread.setSurfaceSize(width, height);
            mDrawThread.setRenderType(PanelRenderType.Single);
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // A fresh thread is built for every surface. Background, size, options and balance are set
        // before start() so the first frame sees them. The size from getWidth and getHeight is
        // replaced by the one surfaceChanged delivers.
        mDrawThread = new DrawThread(mContext, getHolder(), this);
        mDrawThread.setBackgroundDrawable(mBackgroundDrawable);
        mDrawThread.setSurfaceSize(getWidth(), getHeight());
        mDrawThread.setOptions(mOptions);
        mDrawThread.setBalance(mBalance);
        mDrawThread.setRenderType(PanelRenderType.Single);
        mDrawThread.setRunning(true);
        mDrawThread.start();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        stopDrawThread();
    }

    @Override
    public void onPredrawFinished() {
        // Message 1 is the only one the handler acts on; it removes the view's background
        // resource.
        handler.sendEmptyMessage(1);
    }

    /**
     * Owns private copies of the balance, options and size, guarded by two locks. draw takes
     * mBalance and then mPanelSize, while setters take only one of them, so the lock order cannot
     * cross.
     */
    private static class DrawThread extends PanelDrawThread {
        private BalancePanelOptions mOptions = new BalancePanelOptions();
        /**
         * Starting value only; draw recomputes it from the panel size whenever the balance is
         * non-empty.
         */
        private int mCellSize = 40;
        /**
         * Slot counters for the current frame. draw resets both, and each getDrawRect call
         * advances one of them.
         */
        private int wCount = 0, bCount = 0;
        private Drawable mBackgroundDrawable = null;
        private final Point mPanelSize = new Point();
        private final ArrayList mBalance = new ArrayList();
        private final Context mContext;
        private final DrawableFactory mDrawableFactory;
        private final BoardFactory mBoardFactory;
        private Bitmap mBackground;

        public DrawThread(Context context, SurfaceHolder surfaceHolder, DrawThreadCallback callback) {
            super(surfaceHolder, callback);
            mContext = context;
            mDrawableFactory = DrawableFactory.getInstance(context);
            mBoardFactory = BoardFactory.getInstance(context);
            // getWhite throws IllegalArgumentException when the theme's raw resource cannot be
            // found.
            try {
                mBackground = mBoardFactory.getWhite();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        public void setSurfaceSize(int width, int height) {
            // This lock is also held by preDraw and draw while they paint the drawable, so bounds
            // never change mid-paint.
            synchronized (mPanelSize) {
                mPanelSize.set(width, height);
                if (mBackgroundDrawable != null)
                    mBackgroundDrawable.setBounds(0, 0, mPanelSize.x, mPanelSize.y);
            }
        }

        @SuppressWarnings("unchecked")
        public void setBalance(ArrayList balance) {
            synchronized (mBalance) {
                mBalance.clear();
                mBalance.addAll(balance);
            }
        }

        public void setOptions(BalancePanelOptions options) {
            // Takes the mBalance lock that draw holds for the whole frame, so the flags cannot
            // change while a frame is being laid out.
            synchronized (mBalance) {
                mOptions.ShowCaptured = options.ShowCaptured;
                mOptions.Inverted = options.Inverted;
                mOptions.VerticallyOriented = options.VerticallyOriented;
            }
        }

        public void setBackgroundDrawable(Drawable drawable) {
            synchronized (mBalance) {
                mBackgroundDrawable = drawable;
            }
        }

        /**
         * Mirrors a cell across the panel's long axis. This works only because every rectangle is
         * exactly mCellSize on that axis.
         */
        private Rect invert(Rect r) {
            if (mOptions.VerticallyOriented)
                return invertY(r);
            else
                return invertX(r);
        }

        private Rect invertY(Rect r) {
            if (mOptions.Inverted) {
                int top = mPanelSize.y - r.top;
                r.top = top - mCellSize;
                r.bottom = mPanelSize.y - r.bottom + mCellSize;
            }
            return r;
        }

        /**
         * Mirrors a cell horizontally. For example, with a width of 400 and a cell of 40, the span
         * 80..120 becomes left 400-80-40 = 280 and right 400-120+40 = 320.
         */
        private Rect invertX(Rect r) {
            if (mOptions.Inverted) {
                int left = mPanelSize.x - r.left;
                r.left = left - mCellSize;
                r.right = mPanelSize.x - r.right + mCellSize;
            }
            return r;
        }

        /**
         * White pieces start at the left (or bottom, when vertical) and advance inward; black
         * pieces start at the right (or top). For example, horizontal with a width of 400 and a
         * cell of 40: the third white piece gets left 80, and the first black piece gets left 360.
         */
        private Rect getDrawRectBalance(boolean forWhite) {
            int left = 0, top = 0;
            if (forWhite) {
                if (mOptions.VerticallyOriented) {
                    top = mPanelSize.y - mCellSize * (wCount + 1);
                } else {
                    left = wCount * mCellSize;
                }
                wCount++;
            } else {
                if (mOptions.VerticallyOriented) {
                    top = bCount * mCellSize;
                } else {
                    left = mPanelSize.x - mCellSize * (bCount + 1);
                }
                bCount++;
            }
            return invert(new Rect(left, top, left + mCellSize, top + mCellSize));
        }

        /**
         * Fills rows (or columns) of 8, with white pieces counted in bCount and black pieces in
         * wCount. For example, horizontal with a width of 640 and a cell of 40: the tenth white
         * piece, at bCount 9, gets left 640-40*2 = 560 and top 40.
         */
        private Rect getDrawRectCaptured(boolean forWhite) {
            int left = 0, top = 0;
            if (forWhite) {
                if (mOptions.VerticallyOriented) {
                    left = (bCount / 8) * mCellSize;
                    top = mCellSize * (bCount % 8);
                } else {
                    left = mPanelSize.x - mCellSize * (bCount % 8 + 1);
                    top = mCellSize * (bCount / 8);
                }
                bCount++;
            } else {
                if (mOptions.VerticallyOriented) {
                    left = (wCount / 8) * mCellSize;
                    top = mPanelSize.y - mCellSize * (wCount % 8 + 1);
                } else {
                    left = mCellSize * (wCount % 8);
                    top = mCellSize * (wCount / 8);
                }
                wCount++;
            }
            return invert(new Rect(left, top, left + mCellSize, top + mCellSize));
        }

        @Override
        protected void preDraw(Canvas canvas) {
            synchronized (mPanelSize) {
                if (mBackgroundDrawable != null)
                    mBackgroundDrawable.draw(canvas);
            }
        }

        @Override
        protected void draw(Canvas canvas) {
            synchronized (mBalance) {
                // The background is repainted first, so stale pieces are covered even when the
                // list is empty or the cell size comes out as zero.
                synchronized (mPanelSize) {
                    if (mBackgroundDrawable != null)
                        mBackgroundDrawable.draw(canvas);
                }
                if (mBalance.size() > 0) {
                    synchronized (mPanelSize) {
                        wCount = 0;
                        bCount = 0;
                        // Captured layout reserves 16 cells along the long axis and 2 across,
                        // capped at 40; balance layout splits the long axis by piece count, capped
                        // at 60. For example, horizontal balance on 400x50 with 5 pieces gives
                        // min(50, 80, 60) = 50.
                        if (mOptions.VerticallyOriented) {
                            if (mOptions.ShowCaptured)
                                mCellSize = Math.min(Math.min(mPanelSize.x / 2, mPanelSize.y / 16), 40);
                            else
                                mCellSize = Math.min(Math.min(mPanelSize.x, mPanelSize.y / mBalance.size()), 60);
                        } else {
                            if (mOptions.ShowCaptured)
                                mCellSize = Math.min(Math.min(mPanelSize.y / 2, mPanelSize.x / 16), 40);
                            else
                                mCellSize = Math.min(Math.min(mPanelSize.y, mPanelSize.x / mBalance.size()), 60);
                        }
                    }
                    // Integer division can give 0, for example when there are more pieces than
                    // pixels; the frame then keeps only its background.
                    if (mCellSize <= 0)
                        return;
                    for (int i = 0; i < mBalance.size(); i++) {
                        Integer piece = (Integer) mBalance.get(i);
                        Rect area;
                        // piece codes below 16 are drawn on the white side
                        if (mOptions.ShowCaptured)
                            area = getDrawRectCaptured(piece < 16);
                        else
                            area = getDrawRectBalance(piece < 16);
                        // Only the low byte of the code is passed, along with the cell size. A
                        // square tile from the white-square bitmap is painted under each piece
                        // that has a bitmap.
                        Bitmap bitmap = mDrawableFactory.getPieceBitmap(piece.byteValue(), mCellSize);
                        if (bitmap != null) {
                            canvas.drawBitmap(mBackground, null, area, null);
                            canvas.drawBitmap(bitmap, null, area, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the running flag and signals the thread, then joins it, retrying after every
     * interrupt until it ends. Nulling the field makes the setters and surfaceChanged skip the
     * thread until surfaceCreated builds another.
     */
    public void stopDrawThread() {
        if (mDrawThread != null) {
            // stop the draw thread
            mDrawThread.setRunning(false);
            mDrawThread.notifyThread();
            boolean retry = true;
            while (retry) {
                try {
                    mDrawThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                    // we will try it again and again...
                }
            }
            mDrawThread = null;
        }
    }

    /**
     * Mutable flag holder. The thread copies these fields in setOptions, so later edits to the
     * view's instance reach it only through another setOptions call.
     */
    private static class BalancePanelOptions {
        @SuppressWarnings("SpellCheckingInspection")
        boolean ShowCaptured = false, Inverted = false, VerticallyOriented = false;

        BalancePanelOptions() {
        }
    }
}
