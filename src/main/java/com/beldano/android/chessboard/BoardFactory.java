/*
 * Process-wide singleton that picks a board theme once, from the stored board preference, when it
 * is created. It lazily decodes that theme's black, white and panel images from raw resources,
 * caches them under one lock, and returns a new copy on each request. It also builds two-by-two
 * preview tiles for any theme. clear() drops the instance so the next getInstance reads the
 * preference again; the first Context passed is the one kept.
 */
package com.beldano.android.chessboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

public class BoardFactory {
    private static BoardFactory mInstance;
    private final Context mContext;
    private final Object mLock = new Object();
    private Bitmap mBlack = null, mPanel = null, mWhite = null;
    private final String mTheme;
    /**
     * The stored preference value indexes this array, and each entry is a resource-name prefix
     * completed with "black", "white" or "panel".
     */
    private static final String[] mBoardThemes = {
            "themes_board_zalvezo_",
            "themes_board_wood_",

            "themes_board_blue_",
            "themes_board_marble_blue_",
            "themes_board_marble_green_",

            "themes_board_gray_",
            "themes_board_leather_",
            "themes_board_brick_",
            "themes_board_marble_purple_",
            "themes_board_fluffy_"
    };

    private BoardFactory(Context context) {
        mContext = context;
        int currentTheme = ChessBoardPreferences.getBoardPreferences(context);
        // Only values at or above the array length fall back to the first theme.
        mTheme = mBoardThemes[(currentTheme >= mBoardThemes.length) ? 0 : currentTheme];
    }

    public static synchronized BoardFactory getInstance(Context context) {
        if (mInstance == null)
            mInstance = new BoardFactory(context);
        return mInstance;
    }

    public static synchronized void clear() {
        if (mInstance == null)
            return;
        mInstance = null;
    }

    public int getThemesCount(){
        return mBoardThemes.length;
    }

    public Bitmap getBlack() {
        synchronized (mLock) {
            if (mBlack == null || mBlack.isRecycled())
                mBlack = getBitmap(mTheme + "black");
            // The cached image is decoded again if it is missing or recycled. Callers get an
            // immutable ARGB_8888 copy, so recycling their copy leaves the cache intact.
            return mBlack.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    public Bitmap getWhite() {
        synchronized (mLock) {
            if (mWhite == null || mWhite.isRecycled()) {
                mWhite = getBitmap(mTheme + "white");
            }
            return mWhite.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    public Bitmap getPanel() {
        synchronized (mLock) {
            if (mPanel == null || mPanel.isRecycled())
                mPanel = getBitmap(mTheme + "panel");
            return mPanel.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    public Bitmap getCurrentThemePreviewImage(int resolution) {
        int currentTheme = ChessBoardPreferences.getBoardPreferences(mContext);
        return getThemePreviewImage((currentTheme >= mBoardThemes.length) ? 0 : currentTheme, resolution);
    }

    public Bitmap getThemePreviewImage(int theme, int resolution) {
        // Builds a checkerboard from white squares at the top-left and bottom-right and black
        // squares at the other two corners. For example, a resolution of 100 gives cells of 50.
        // With an odd resolution such as 101, the last pixel row and column stay unpainted. These
        // images are decoded on every call and not cached.
        int cellRes = resolution / 2;
        Bitmap bitmap = Bitmap.createBitmap(resolution, resolution, Bitmap.Config.ARGB_8888);
        Bitmap black = this.getBitmap(mBoardThemes[theme] + "black");
        Bitmap white = this.getBitmap(mBoardThemes[theme] + "white");
        Canvas c = new Canvas(bitmap);
        c.drawBitmap(white, null, new Rect(0, 0, cellRes, cellRes), null);
        c.drawBitmap(white, null, new Rect(cellRes, cellRes, 2 * cellRes, 2 * cellRes), null);
        c.drawBitmap(black, null, new Rect(0, cellRes, cellRes, 2 * cellRes), null);
        c.drawBitmap(black, null, new Rect(cellRes, 0, 2 * cellRes, cellRes), null);
        return bitmap;
    }

    @SuppressWarnings("SameParameterValue")
    private Bitmap getBitmap(String Name) {
        // getIdentifier returns 0 when no raw resource has this name, and that case is reported as
        // an IllegalArgumentException.
        int resources = mContext.getResources().getIdentifier(Name, "raw", mContext.getPackageName());
        if (0 == resources)
            throw new IllegalArgumentException("Can't find resource: R.raw." + Name);
        return BitmapFactory.decodeResource(mContext.getResources(), resources);
    }

}
