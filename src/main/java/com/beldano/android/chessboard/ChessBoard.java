/*
 * Draws an 8x8 chessboard with its frame, coordinate labels, markers, highlights and pieces onto
 * an Android Canvas, and turns pointer input into piece selection and dragging. setSurfaceSize
 * must run first: it computes the cell size and regions, and render draws nothing while the cell
 * size is zero. Pointer events go to the BoardCallback, which returns a command object; the
 * returned command decides how the picked piece, its highlight and the highlighted cells change.
 * Pieces, markers, highlighted cells and animation state each have their own lock, because
 * timer-driven animation steps and the UI thread reach the same state.
 */
package com.beldano.android.chessboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;

import com.beldano.android.chessboard.gestures.BoardGesture;
import com.beldano.android.chessboard.gestures.BoardGestureDetector;
import com.beldano.android.chessboard.markers.CustomMarker;
import com.beldano.android.chessboard.markers.MarkerCallback;
import com.beldano.android.chessboard.markers.MoveMarker;
import com.beldano.android.chessboard.markers.PlaceMarker;
import com.beldano.android.chessboard.structures.BoardOptions;
import com.beldano.android.chessboard.structures.BoardViewOptions;
import com.beldano.android.chessboard.structures.PointerDownCommand;
import com.beldano.android.chessboard.structures.PointerDownInfo;
import com.beldano.android.chessboard.structures.PointerUpCommand;
import com.beldano.android.chessboard.structures.PointerUpInfo;
import com.beldano.gamer.Game;
import com.beldano.gamer.OverlapRule;
import com.beldano.gamer.Pieces;
import com.beldano.gamer.utils.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class with render logic for chessboard
 */
public class ChessBoard implements MarkerCallback, BoardGestureDetector.GesturesCallback {
    /**
     * Guards mGamerPieces and every change to mPicked; the renderers, hit testing and pointer
     * handlers all take it.
     */
    private final Object mGamerPiecesLock = new Object();
    /**
     * Pieces currently on the board; loadPosition rebuilds it, and each entry stores its column
     * and flipped row.
     */
    private final ArrayList mGamerPieces = new ArrayList<DrawablePiece>();
    private final Object mAnimationsLock = new Object();
    /**
     * Drives move animations; loadPosition cancels it and replaces it with a new Timer, since a
     * cancelled java.util.Timer accepts no more tasks.
     */
    private Timer mAnimationsTimer = new Timer();
    /**
     * Count of scheduled move animations: animateMove raises it and each finished TimerTask lowers
     * it, under mAnimationsLock.
     */
    private int mAnimationsRunning = 0;
    /**
     * Piece selected by the last pointer-down; it is volatile because getPickedPiece and the
     * pointer handlers read it outside mGamerPiecesLock.
     */
    private volatile DrawablePiece mPicked;
    /**
     * Per-file (X) and per-rank (Y) activity flags in internal indices; a cell is active only when
     * both of its flags are true.
     */
    private boolean mIsActiveX[] = new boolean[8];
    private boolean mIsActiveY[] = new boolean[8];
    /**
     * Side of one square in pixels; it stays 0 until reCalcRegions runs, and render returns early
     * until then.
     */
    private int mCellSize;
    private int mTextWidth = 0;
    private int mTextHeight = 0;
    /**
     * Pixel rectangle of the 64 squares, exactly 8 cells wide and high and centred on the canvas.
     */
    private final Rect mBoardRegion = new Rect();
    /**
     * Board plus the surrounding frame; render clips to it, and it equals mBoardRegion when the
     * border width is zero.
     */
    private final Rect mPanelRegion = new Rect();
    /**
     * Rectangle whose edges give the baselines and x positions of the outer coordinate labels; it
     * is only set while coordinates are shown.
     */
    private final Rect mCoordRegion = new Rect();
    private final Point mCanvasSize = new Point();
    private final Paint mPaint = new Paint();
    private final Object mHighlightLock = new Object();
    private final ArrayList mHighlightedCells = new ArrayList<Point>();
    private final BoardCallback mCallback;
    private final Context mContext;
    private final BoardOptions mOptions;
    private final BoardViewOptions mViewOptions;
    private Bitmap mWhiteBitmap;
    private Bitmap mBlackBitmap;
    private Bitmap mPanelBitmap;
    private final DrawableFactory mDrawableFactory;
    /**
     * False when BoardFactory threw IllegalArgumentException; square and panel bitmaps are then
     * never drawn, but pieces and markers still are.
     */
    private boolean mCanRenderBoard;
    private final BoardGestureDetector mGestureDetector;
    /**
     * Decides whether overlapping markers hide white pieces, black pieces or nothing; see
     * shouldProhibitDrawPiece and shouldProhibitDrawMarker.
     */
    private OverlapRule mOverlapRule = OverlapRule.Allowed;
    private final Object mMarkersLock = new Object();
    /**
     * Markers keyed by node id; LinkedHashMap keeps insertion order, and putting an existing key
     * again keeps its old position.
     */
    private final LinkedHashMap<String, CustomMarker> mMarkers = new LinkedHashMap<>();
    /**
     * Orders markers by ascending expectedLayer, so higher layers are drawn later and appear on
     * top; List.sort is stable, so equal layers keep insertion order.
     */
    private final Comparator<CustomMarker> mMarkersComparator = new Comparator<CustomMarker>() {
        @Override
        public int compare(CustomMarker marker1, CustomMarker marker2) {
            return marker1.expectedLayer() - marker2.expectedLayer();
        }
    };

    /**
     * Takes board and square bitmaps from the BoardFactory singleton and marks every file and rank
     * active. It only creates a gesture detector when called on the main looper's thread.
     */
    public ChessBoard(Context context, BoardOptions options, BoardViewOptions viewOptions, BoardCallback callback) {
        mCallback = callback;
        mContext = context;
        // Keeps a private BoardOptions built from the argument, so updateOptions compares incoming
        // values against this board's own state.
        mOptions = new BoardOptions(options);
        mViewOptions = viewOptions;
        mDrawableFactory = DrawableFactory.getInstance(mContext);
        try {
            BoardFactory boardFactory = BoardFactory.getInstance(mContext);
            mBlackBitmap = boardFactory.getBlack();
            mWhiteBitmap = boardFactory.getWhite();
            mPanelBitmap = boardFactory.getPanel();
            mCanRenderBoard = true;
        } catch (IllegalArgumentException e) {
            mCanRenderBoard = false;
            e.printStackTrace();
        }
        // start mIsActive elements
        for (int i = 0; i < 8; i++)
            mIsActiveX[i] = mIsActiveY[i] = true;
        // gesture detector is created only on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Off the main thread there is no detector. Gesture rendering, bounds and drag
            // cancelling are then skipped, while processGestureEvent uses it
            // unchecked.
            mGestureDetector = new BoardGestureDetector(mContext, mOptions, this);
        } else {
            mGestureDetector = null;
        }
    }

    /**
     * Maps an index 0-7 to the screen order: when the board is inverted, 0 becomes 7 and 3 becomes
     * 4; otherwise the index is unchanged.
     */
    @Override
    public int invert(int index) {
        return mOptions.isInverted() ? (7 - index) : index;
    }

    /**
     * Change current board layout
     *
     * @param gamerpieces piece value at cell
     * @param gamerposns  cell number where piece locates
     */
    public void loadPosition(byte[] gamerpieces, byte[] gamerposns) {
        // Holding mGamerPiecesLock while cancelling the timer and rebuilding the list keeps
        // renderers from seeing a half-filled list. Animations are cancelled as a whole timer, not
        // one task at a time.
        synchronized (mGamerPiecesLock) {
            // cancel running animations before the pieces are replaced
            synchronized (mAnimationsLock) {
                // The timer is replaced only when an animation was counted, so idle loads keep the
                // existing Timer.
                if (mAnimationsRunning > 0) {
                    mAnimationsTimer.cancel();
                    mAnimationsTimer = new Timer();
                }
            }

            mPicked = null;
            mGamerPieces.clear();

            for (int i = 0; i < gamerpieces.length; i++) {
                // UncastleRook is applied to each piece value before drawing; a result of 0 means
                // an empty slot and is skipped.
                byte piece = Utils.UncastleRook(gamerpieces[i]);
                if (piece == 0) {
                    continue;
                }
                byte posn = gamerposns[i];
                // Positions above Game.getBoardSize() are dropped, so that value works as an "off
                // board" marker in gamerposns.
                if (posn > Game.getBoardSize()) {
                    continue;
                }
                // The row is stored flipped as 7 - rowByCell, which is the form getPieceAtRowCol
                // and animateMove also search by.
                mGamerPieces.add(new DrawablePiece(piece, Utils.columnByCell(posn), 7 - Utils.rowByCell(posn)));
            }
        }
    }

    /**
     * Draws only the view background, the squares and frame, and the inactive overlay, without
     * clipping. Coordinates, markers and pieces are left out, and the board part is skipped until
     * the cell size is known or if bitmaps are missing.
     */
    public void preRenderBackground(Canvas canvas) {
        Drawable bg = mViewOptions.background;
        if (bg != null) {
            bg.draw(canvas);
        }
        if (mCellSize > 0 && mCanRenderBoard) {
            renderBackground(canvas);
            renderInactive(canvas);
        }
    }

    /**
     * Draws in layers, each over the last: background, frame and squares, coordinates, background
     * markers, resting pieces, foreground markers, moving pieces, inactive overlay, and finally
     * any board gesture. Moving pieces are collected while resting pieces are drawn, so that they
     * appear above the foreground markers.
     */
    public void render(Canvas canvas) {
        if (mCellSize <= 0) {
            return;
        }
        ArrayList animating = new ArrayList<DrawablePiece>();

        Drawable bg = mViewOptions.background;
        if (bg != null) {
            bg.draw(canvas);
        }

        // clip canvas by panel region (it could be equal to board region if frame width is zero)
        canvas.clipRect(mPanelRegion);

        if (mCanRenderBoard) {
            renderBackground(canvas);
        }

        synchronized (this) {
            if (mOptions.isShowCoordinates()) {
                renderCoordinates(canvas);
            } else {
                renderSmallCoordinates(canvas);
            }
        }

        // Background markers go under every piece; foreground markers sit between resting pieces
        // and moving pieces.
        renderBackgroundMarkers(canvas);
        renderGamerPieces(canvas, animating);
        renderForegroundMarkers(canvas);
        renderOverPieces(canvas, animating);
        renderInactive(canvas);
        renderGesture(canvas);
    }

    private void renderGesture(Canvas canvas) {
        if (mGestureDetector != null && mGestureDetector.isInProgress()) {
            mGestureDetector.render(canvas);
        }
    }

    /**
     * Draws one small black letter per file inside the right end of each bottom-row square, and
     * one digit per rank inside the left edge of each left-column square, near its top.
     * drawPosText places character k at coord[2k], so filling slot invert(i) with column i's
     * position puts 'h' in the leftmost column when the board is inverted.
     */
    private void renderSmallCoordinates(Canvas canvas) {
        float coord[] = new float[16];
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(2);
        // for files
        int x = mBoardRegion.left + mCellSize;
        // Moves the letter's x back from the right edge of the first square by 1.25 text widths,
        // e.g. a 100 px cell with 20 px wide text gives left + 75.
        x = x - (mTextWidth + mTextWidth / 4);
        int y = mBoardRegion.bottom;
        for (int i = 0; i < 8; i++) {
            // The baseline is a quarter text width above the board's bottom edge, so letters stay
            // inside the squares.
            coord[invert(i) * 2] = x;
            coord[invert(i) * 2 + 1] = y - ((float) mTextWidth) / 4;
            x += mCellSize;
        }
        canvas.drawPosText("abcdefgh", coord, mPaint);
        // for ranks
        x = mBoardRegion.left;
        // The first baseline lands near the top of the bottom-left square: its top edge, plus
        // about 0.75 of the text height as the visible glyph height, plus a quarter text width of
        // padding; each next rank is one cell higher.
        y = (int) (mBoardRegion.bottom - mCellSize + (mTextHeight * 0.75 + mTextWidth / 4));
        for (int i = 0; i < 8; i++) {
            coord[invert(i) * 2] = x + ((float) mTextWidth) / 4;
            coord[invert(i) * 2 + 1] = y;
            y -= mCellSize;
        }
        canvas.drawPosText("12345678", coord, mPaint);
    }

    /**
     * Draws white file letters above and below the board and rank digits left and right of it,
     * inside the frame made by reCalcRegions. Each letter's x is centred in its column, and the
     * same invert slot trick as renderSmallCoordinates mirrors the order when inverted.
     */
    private void renderCoordinates(Canvas canvas) {
        float coord[] = new float[16];
        mPaint.setColor(Color.WHITE);
        // file
        int x = mBoardRegion.left + (mCellSize - mTextWidth) / 2;
        int y = mCoordRegion.bottom;
        for (int i = 0; i < 8; i++) {
            coord[invert(i) * 2] = x;
            coord[invert(i) * 2 + 1] = y;
            x += mCellSize;
        }
        canvas.drawPosText("abcdefgh", coord, mPaint);
        x = mBoardRegion.left + (mCellSize - mTextWidth) / 2;
        y = mCoordRegion.top;
        for (int i = 0; i < 8; i++) {
            coord[invert(i) * 2] = x;
            coord[invert(i) * 2 + 1] = y;
            x += mCellSize;
        }
        canvas.drawPosText("abcdefgh", coord, mPaint);
        // rank
        x = mCoordRegion.left;
        // Centres the digit baseline vertically in each row, e.g. a 100 px cell and 40 px text
        // height gives bottom - (100 - 30) / 2 = bottom - 35.
        y = (int) (mBoardRegion.bottom - ((double) (mCellSize - mTextHeight * 0.75)) / 2);
        for (int i = 0; i < 8; i++) {
            coord[invert(i) * 2] = x;
            coord[invert(i) * 2 + 1] = y;
            y -= mCellSize;
        }
        canvas.drawPosText("12345678", coord, mPaint);
        x = mCoordRegion.right;
        y = (int) (mBoardRegion.bottom - ((double) (mCellSize - mTextHeight * 0.75)) / 2);
        for (int i = 0; i < 8; i++) {
            coord[invert(i) * 2] = x;
            coord[invert(i) * 2 + 1] = y;
            y -= mCellSize;
        }
        canvas.drawPosText("12345678", coord, mPaint);
    }

    /**
     * The frame is tiled with the panel bitmap in cell-sized steps when coordinates are shown.
     * Otherwise it is filled with borderColor only if borderWidth is positive.
     */
    private void renderBackground(Canvas canvas) {
        Rect rect = new Rect(0, 0, mCellSize, mCellSize);
        // Tiles start at the panel's top-left corner, so the last tile in a row or column may
        // reach past the panel; render's clip to mPanelRegion cuts it off.
        if (mOptions.isShowCoordinates()) {
            for (int i = mPanelRegion.left; i < mPanelRegion.right; i += mCellSize) {
                for (int j = mPanelRegion.top; j < mPanelRegion.bottom; j += mCellSize) {
                    rect.offsetTo(i, j);
                    canvas.drawBitmap(mPanelBitmap, null, rect, null);
                }
            }
        } else if (mViewOptions.borderWidth > 0) {
            Paint paint = new Paint();
            paint.setColor(mViewOptions.borderColor);
            canvas.drawRect(mPanelRegion, paint);
        }

        // Squares are drawn in screen order, not board order: (i + j) even is light, so the
        // top-left square is light whether or not the board is inverted.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                rect.offsetTo(i * mCellSize, j * mCellSize);
                rect.offset(mBoardRegion.left, mBoardRegion.top);
                canvas.drawBitmap(((i + j) % 2 == 0) ? mWhiteBitmap : mBlackBitmap, null, rect, null);
            }
        }
    }

    /**
     * Adds semi-transparent overlay for inactive cells on board
     *
     * @param canvas canvas to draw on
     */
    private void renderInactive(Canvas canvas) {
        Rect rect = new Rect(0, 0, mCellSize, mCellSize);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.TRANSPARENT);
        // 255 / 5 * 3 is 51 * 3 = 153 in integer maths. Setting that alpha on TRANSPARENT gives
        // black at about 60% opacity, which dims the cell.
        int alpha = 255 / 5 * 3;
        paint.setAlpha(alpha);

        for (int i = 0; i < 8; i++) {
            // Screen column i shows file invert(i), so the flags are looked up through invert to
            // dim the right cells after inversion.
            boolean isGoodX = mIsActiveX[invert(i)];
            for (int j = 0; j < 8; j++) {
                // if cell is not covered by mActive area
                if (!(isGoodX && mIsActiveY[invert(j)])) {
                    rect.offsetTo(i * mCellSize, j * mCellSize);
                    rect.offset(mBoardRegion.left, mBoardRegion.top);
                    canvas.drawRect(rect, paint);
                }
            }
        }
    }

    /**
     * This method recalculates ChessBoard metrics and should be used when ChessBoard size or coordinates
     * visibility has changed.
     */
    private void reCalcRegions() {
        // evaluating the size of the coordinates text labels:
        Rect bounds = new Rect();
        // Label text size is a 32nd of the larger canvas side, e.g. 60 px for a 1080x1920 surface.
        // Text width is the widest single digit; text height comes from the letter string.
        mPaint.setTextSize(((float) Math.max(mCanvasSize.x, mCanvasSize.y)) / 32);
        for (int i = 0; i < 8; i++) {
            mPaint.getTextBounds("12345678", i, i + 1, bounds);
            mTextWidth = Math.max(mTextWidth, bounds.width());
        }
        mPaint.getTextBounds("abcdefgh", 0, 8, bounds);
        mTextHeight = bounds.height();

        // width of the border around the board
        int borderWidth = (int) (mTextWidth / 1.5);
        // With coordinates, the frame is the smaller text dimension plus two padding bands of
        // mTextWidth / 1.5 each. Without them, the frame is borderWidth from the view options.
        if (mOptions.isShowCoordinates())
            borderWidth = Math.min(mTextWidth, mTextHeight) + borderWidth * 2;
        else
            borderWidth = mViewOptions.borderWidth;

        // this is work area sizes after removing border and text labels
        int w = mCanvasSize.x - borderWidth * 2;
        int h = mCanvasSize.y - borderWidth * 2;
        // now we're evaluating cell size and the sizes of the ChessBoard:
        mCellSize = Math.max(1, Math.min(w / 8, h / 8));
        int bw = mCellSize * 8;
        int bh = mCellSize * 8;

        // The board is centred, so leftover pixels from the integer division are split between
        // opposite sides.
        mBoardRegion.left = (mCanvasSize.x - bw) / 2;
        mBoardRegion.right = mBoardRegion.left + bw;
        mBoardRegion.top = (mCanvasSize.y - bh) / 2;
        mBoardRegion.bottom = mBoardRegion.top + bh;

        if (mOptions.isShowCoordinates()) {
            mCoordRegion.set(mBoardRegion);
            // Moves the coordinate edges into the frame so the top letters' baseline and the side
            // digits sit centred in the border band; 0.75 of the text height stands in for the
            // glyph height.
            mCoordRegion.top -= (((double) (borderWidth - mTextHeight * 0.75)) / 2);
            mCoordRegion.bottom += (((double) (borderWidth + mTextHeight * 0.75)) / 2);
            mCoordRegion.left -= (borderWidth + mTextWidth) / 2;
            mCoordRegion.right += (borderWidth - mTextWidth) / 2;
        }

        // A negative inset grows the panel outwards by the frame width on every side.
        mPanelRegion.set(mBoardRegion);
        mPanelRegion.inset(-borderWidth, -borderWidth);

        if (mGestureDetector != null) {
            mGestureDetector.setBounds(mBoardRegion);
        }

        Drawable bg = mViewOptions.background;
        if (bg != null) {
            bg.setBounds(0, 0, mCanvasSize.x, mCanvasSize.y);
        }
    }

    /**
     * Method for rendering pieces on the board
     *
     * @param canvas    canvas to draw on
     * @param animating (output parameter) - list of pieces which should be rendered later (due to animation)
     */
    private void renderGamerPieces(Canvas canvas, ArrayList animating) {
        // Cell highlights are drawn before any piece, so pieces appear on top of the translucent
        // green cells.
        Rect pos = new Rect(0, 0, mCellSize, mCellSize);
        synchronized (mGamerPiecesLock) {
            synchronized (mHighlightLock) {
                // Highlighted cells are stored in internal indices, so each one passes through
                // invert before becoming a screen position.
                mPaint.setColor(0x4000FF00);
                for (Point cell : (ArrayList<Point>) mHighlightedCells) {
                    pos.offsetTo(invert(cell.x) * mCellSize, invert(cell.y) * mCellSize);
                    pos.offset(mBoardRegion.left, mBoardRegion.top);
                    canvas.drawRect(pos, mPaint);
                }
            }
            // make sure to highlight cell for currently picked piece
            if (mPicked != null) {
                // The picked piece's cell gets the colour chosen in pointerDownAt. That colour is
                // drawn here, after the green list, so it covers a green highlight on the same
                // cell.
                Point pickedPos = mPicked.getBoardPos();
                pos.offsetTo(invert(pickedPos.x) * mCellSize, invert(pickedPos.y) * mCellSize);
                pos.offset(mBoardRegion.left, mBoardRegion.top);
                mPaint.setColor(mPicked.getHighlightColor());
                canvas.drawRect(pos, mPaint);
            }

            // positions pieces on the board:
            for (DrawablePiece piece : (ArrayList<DrawablePiece>) mGamerPieces) {
                // Floating, animating or shifted pieces are not drawn here but passed to
                // renderOverPieces through the output list.
                if (piece.isFloating() || piece.isAnimating() || piece.isShifted()) {
                    animating.add(piece);  // add animating piece into array list
                } else {
                    // Prohibit Draw check
                    if (shouldProhibitDrawPiece(piece)) continue;

                    pos.offsetTo(invert(piece.getBoardCol()) * mCellSize, invert(piece.getBoardRow()) * mCellSize);
                    pos.offset(mBoardRegion.left, mBoardRegion.top);
                    Bitmap bitmap = mDrawableFactory.getPieceBitmap(piece.getPiece(), mCellSize);
                    if (bitmap != null)
                        canvas.drawBitmap(bitmap, null, pos, piece.getPaint());
                }
            }
        }
    }

    /**
     * Under Prohibited_WMB, white pieces are hidden on cells holding an overlapping marker; under
     * Prohibited_BMW, black pieces are. Any other rule never hides a piece.
     */
    private boolean shouldProhibitDrawPiece(DrawablePiece piece) {
        if (((mOverlapRule == OverlapRule.Prohibited_WMB)
                && Pieces.isWhite(piece.getPiece())) ||
                (((mOverlapRule == OverlapRule.Prohibited_BMW)
                        && !Pieces.isWhite(piece.getPiece())))) {
            return hasMarker(piece.getBoardPos());
        }
        return false;
    }

    /**
     * Only markers that report canOverlap can be hidden, and each of them is cast to PlaceMarker,
     * so such markers must be PlaceMarker instances. Prohibited_WMB hides them under black pieces
     * and Prohibited_BMW under white ones, the opposite colour from shouldProhibitDrawPiece.
     */
    private boolean shouldProhibitDrawMarker(CustomMarker marker) {
        if (!marker.canOverlap())
            return false;

        if (mOverlapRule == OverlapRule.Prohibited_WMB || mOverlapRule == OverlapRule.Prohibited_BMW) {
            // The flag asks for a white piece only under Prohibited_BMW; under Prohibited_WMB it
            // asks for a black one.
            return hasPiece(((PlaceMarker) marker).getPointPlace(),
                    (mOverlapRule == OverlapRule.Prohibited_BMW)); // white if Prohibited_BMW, else black
        }
        return false;
    }

    /**
     * Returns true when any overlapping PlaceMarker covers the given piece position, using the row
     * flip done in comparePieceAndMarkerCords.
     */
    private boolean hasMarker(Point point) {

        //to avoid ConcurrentModificationExceptions
        synchronized (mMarkersLock) {
            for (CustomMarker marker : new ArrayList<>(mMarkers.values())) {
                if (marker.canOverlap() && comparePieceAndMarkerCords(point, ((PlaceMarker) marker).getPointPlace()))
                    return true;
            }
            return false;
        }
    }

    /**
     * Looks for a resting piece of the given colour on a marker position.
     */
    private boolean hasPiece(Point point, boolean isWhite) {
        synchronized (mGamerPiecesLock) {
            for (DrawablePiece piece : (ArrayList<DrawablePiece>) mGamerPieces) {
                // Pieces in motion do not count as occupying their cell, so a marker is not hidden
                // by a piece that is only passing over it.
                if (piece.isFloating() || piece.isAnimating() || piece.isShifted()) continue;
                if (comparePieceAndMarkerCords(piece.getBoardPos(), point)
                        && isWhite == Pieces.isWhite(piece.getPiece())) return true;
            }
            return false;
        }
    }


    /**
     * Draws only markers flagged as background, in layer order, while holding mMarkersLock.
     */
    private void renderBackgroundMarkers(Canvas canvas) {
        synchronized (mMarkersLock) {
            ArrayList<CustomMarker> markersTmp = new ArrayList<>(mMarkers.values());
            // copy markers to the list and sort it to set layers stacking, so markers are rendered according to the layer.
            markersTmp.sort(mMarkersComparator);

            for (CustomMarker cMarker : markersTmp) {
                if (cMarker.isBackground()) {
                    cMarker.draw(canvas);
                }
            }
        }
    }

    /**
     * Draws the non-background markers in layer order, leaving out any that the overlap rule hides
     * under a resting piece.
     */
    private void renderForegroundMarkers(Canvas canvas) {
        synchronized (mMarkersLock) {
            ArrayList<CustomMarker> markersTmp = new ArrayList<>(mMarkers.values());
            // copy markers to the list and sort it to set layers stacking, so markers are rendered according to the layer.
            markersTmp.sort(mMarkersComparator);

            for (CustomMarker cMarker : markersTmp) {
                if (cMarker.isBackground()) {
                    continue;
                }
                // Calling shouldProhibitDrawMarker here takes mGamerPiecesLock while mMarkersLock
                // is held, through hasPiece.
                if (shouldProhibitDrawMarker(cMarker)) continue;
                cMarker.draw(canvas);
            }
        }
    }

    /**
     * Method rendering pieces which are raised above ChessBoard. This method actually should render only floating and
     * animating pieces.
     *
     * @param canvas canvas to draw on
     * @param list   - list of pieces to render
     */
    private void renderOverPieces(Canvas canvas, ArrayList list) {
        // Half a cell back from the finger position, used to centre a dragged piece under the
        // pointer.
        int offset = -mCellSize / 2;
        mPaint.setColor(0x80FFFF00);
        Rect pos = new Rect(0, 0, mCellSize, mCellSize);
        synchronized (mGamerPiecesLock) {
            // render floating piece at correct place on top of board
            for (DrawablePiece piece : (ArrayList<DrawablePiece>) list) {
                // Animating or shifted pieces are drawn at their board cell plus their current
                // pixel offset, e.g. a piece halfway through a one-cell move right has offset.x of
                // about cellSize / 2.
                if (piece.isAnimating() || piece.isShifted()) {
                    pos.offsetTo(invert(piece.getBoardCol()) * mCellSize, invert(piece.getBoardRow()) * mCellSize);
                    pos.offset(mBoardRegion.left, mBoardRegion.top);
                    pos.offset(piece.getOffset().x, piece.getOffset().y);
                } else {
                    // A floating piece's offset holds the absolute pointer position, so its
                    // top-left corner is set to that point minus half a cell.
                    Point resu = new Point(piece.getOffset());
                    resu.offset(offset, offset);
                    pos.offsetTo(resu.x, resu.y);  // put center of the piece under finger
                }

                Bitmap bitmap = mDrawableFactory.getPieceBitmap(piece.getPiece(), mCellSize);
                if (bitmap != null)
                    canvas.drawBitmap(bitmap, null, pos, piece.getPaint());

                if (piece.isFloating()) {
                    // For a dragged piece, draws two translucent yellow guide strips across the
                    // board, 8 px thick: a horizontal one starting at the pointer's y and a
                    // vertical one starting at its x.
                    pos.set(mBoardRegion.left, mBoardRegion.top - 4, mBoardRegion.right, mBoardRegion.top + 4);
                    pos.offsetTo(mBoardRegion.left, piece.getOffset().y);
                    canvas.drawRect(pos, mPaint);

                    pos.set(mBoardRegion.left - 4, mBoardRegion.top, mBoardRegion.left + 4, mBoardRegion.bottom);
                    pos.offsetTo(piece.getOffset().x, mBoardRegion.top);
                    canvas.drawRect(pos, mPaint);
                }
            }
        }
    }

    public boolean isInverted() {
        return mOptions.isInverted();
    }

    /**
     * Converts pixel coordinates to a cell and returns the piece there, or null; off-board pixels
     * give -1 indices, which match no piece.
     */
    private DrawablePiece getPieceAt(int x, int y) {
        int col = getCol(x);
        int row = getRow(y);

        return getPieceAtRowCol(row, col);
    }

    /**
     * Pieces store rows flipped (7 - row) while marker points do not, so a piece at row 1 matches
     * a marker at row 6 in the same column.
     */
    private boolean comparePieceAndMarkerCords(Point piecePos, Point markerPos) {
        return (markerPos.x == piecePos.x) && (markerPos.y == (7 - piecePos.y));
    }

    /**
     * Get piece by its board position
     *
     * @param row board row
     * @param col board column
     * @return piece at the position or null
     */
    public DrawablePiece getPieceAtRowCol(int row, int col) {
        synchronized (mGamerPiecesLock) {
            for (DrawablePiece dp : (ArrayList<DrawablePiece>) mGamerPieces) {
                if ((dp.getBoardCol() == col) && (dp.getBoardRow() == row)) {
                    return dp;
                }
            }
        }
        return null;
    }

    /**
     * Divides the pixel offset from the board's top by the cell size and maps the result through
     * invert. It returns -1 when the result falls outside 0-7.
     */
    public int getRow(int y) {
        int row = (y - mBoardRegion.top) / mCellSize;
        if (row < 0) {
            return -1;
        }
        if (row >= 8) {
            return -1;
        }
        return invert(row);
    }

    public int getCol(int x) {

        int col = (x - mBoardRegion.left) / mCellSize;
        if (col < 0) {
            return -1;
        }
        if (col >= 8) {
            return -1;
        }
        return invert(col);
    }

    /**
     * Pixel x of a column's centre, with no inversion applied, capped at the board's right edge.
     */
    @Override
    public int getX(int col) {
        int x = col * mCellSize + mBoardRegion.left + mCellSize / 2;
        return Math.min(x, mBoardRegion.right);
    }

    @Override
    public int getY(int row) {
        // Pixel y of a row's centre, counting rows from the bottom (row 0 is the lowest line of
        // cells), capped at the board's bottom edge.
        int y = (7 - row) * mCellSize + mBoardRegion.top + mCellSize / 2;
        return Math.min(y, mBoardRegion.bottom);
    }

    @Override
    public int getCellsize() {
        return mCellSize;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Passes raw touch events to the gesture detector, which reports back through onGesture and
     * requestRedraw.
     */
    public void processGestureEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
    }

    /**
     * Imitates tap gesture on specified piece location
     *
     * @param piece Piece which should be picked and dropped without any actions
     */
    public void touchPiece(DrawablePiece piece) {
        // Pressing and releasing at the piece's initial pixel position sends both callbacks as one
        // tap without any movement in between.
        Point checkPoint = piece.getInitialPos();
        pointerDownAt(checkPoint.x, checkPoint.y);
        pointerUpAt(checkPoint.x, checkPoint.y);
    }

    /**
     * Asks the callback what to do, giving it copies of the piece under the pointer and of the
     * currently picked piece, plus the touched cell. The touched cell is -1 for off-board or
     * inactive files and ranks. Selection, drag mode, highlight colour and the highlighted cells
     * then follow the returned command.
     */
    public void pointerDownAt(int x, int y) {
        DrawablePiece initialPiece = getPieceAt(x, y);
        DrawablePiece pieceMovedTo = initialPiece != null ? initialPiece.clone() : null;
        DrawablePiece pieceMovedFrom = mPicked != null ? mPicked.clone() : null;
        Point pointerPos = new Point(getCol(x), getRow(y));
        // adjustPointWithActiveness changes pointerPos in place, so inactive lines reach the
        // callback as -1.
        PointerDownInfo pointerDownInfo = new PointerDownInfo(pieceMovedFrom, pieceMovedTo, adjustPointWithActiveness(pointerPos));
        PointerDownCommand pointerDown = mCallback.onPointerDown(pointerDownInfo);
        // The callback must always return a command; a null return stops processing with
        // NullPointerException.
        if (pointerDown == null) {
            throw new NullPointerException("ChessBoard: Null command for pointer down");
        }

        // Keeping the old selection returns before anything changes, so the previous pick and the
        // highlighted cells both stay as they were.
        if (pointerDown.isSaveOldSelection()) {
            return;
        }

        synchronized (mGamerPiecesLock) {
            // The previous pick is dropped before the new one is chosen, even when the new one is
            // the same piece or no piece at all.
            if (mPicked != null) {
                mPicked.drop();
            }
            mPicked = getPieceAt(x, y);

            if (mPicked != null) {
                // Colours by highlight type: Allow is translucent blue, Deny translucent red,
                // AllowSpecial translucent yellow, and None draws nothing.
                switch (pointerDown.getHighlightType()) {
                    case Allow: mPicked.setHighlightColor(0x600000FF); break;
                    case Deny:  mPicked.setHighlightColor(0x60FF0000); break;
                    case None:  mPicked.setHighlightColor(Color.TRANSPARENT); break;
                    case AllowSpecial:  mPicked.setHighlightColor(0x80FFFF00); break;
                    default: break;
                }
                // Without drag, the piece is locked at the pressed pixel position; with drag,
                // pickAt starts following the pointer from there.
                if (!pointerDown.isDragAllowed()) {
                    mPicked.setInitialPos(x, y);
                    mPicked.lock();
                } else {
                    mPicked.pickAt(x, y);
                }
                mPicked.setMarked(pointerDown.isMarkOldSelection());
            }
        }

        // A null cell list clears the highlights; a non-null list replaces them after filtering
        // out inactive cells.
        if (pointerDown.getHighlightCells() != null) {
            updateHighlightedCellsList(pointerDown.getHighlightCells());
        }
        else {
            clearHighlightedCellsList();
        }
    }

    /**
     * Sends the callback a copy of the picked piece and the release cell, then applies the
     * returned command. All changes to the piece require a current pick, including clearing cell
     * highlights.
     */
    public void pointerUpAt(int x, int y) {
        DrawablePiece initialPiece = mPicked != null ? mPicked.clone() : null;
        Point pointerPos = new Point(getCol(x), getRow(y));
        PointerUpInfo pointerUpInfo = new PointerUpInfo(initialPiece, adjustPointWithActiveness(pointerPos));

        // As on pointer-down, a null command stops processing with NullPointerException.
        PointerUpCommand pointerUp = mCallback.onPointerUp(pointerUpInfo);
        if (pointerUp == null)
            throw new NullPointerException("ChessBoard: Null command for pointer up");

        synchronized (mGamerPiecesLock) {
            if (mPicked != null) {
                // A non-null new position is written into the Point returned by the picked piece's
                // getBoardPos.
                Point newPosition = pointerUp.getNewPosition();
                if (newPosition != null) {
                    Point oldPosition = mPicked.getBoardPos();
                    oldPosition.set(newPosition.x, newPosition.y);
                }

                if (pointerUp.isDropPickedPiece()) {
                    mPicked.drop();
                }

                if (pointerUp.isClearPiece()) {
                    mPicked = null;
                }

                // Clearing highlights is only reached when a piece is picked, so a release with
                // nothing selected leaves highlighted cells in place.
                if (pointerUp.isClearCellsHighlight()) clearHighlightedCellsList();
            }
        }
    }

    /**
     * Update list of highlighted cells
     *
     * @param highlightedCells list of cells (pairs of its column and row) in 'internal' coordinates (not reverted)
     */
    protected void updateHighlightedCellsList(List highlightedCells) {
        // Each cell's x and y index the activity arrays directly, so they must lie in 0-7. Cells
        // on an inactive file or rank are left out.
        synchronized (mHighlightLock) {
            if (highlightedCells != null) {
                mHighlightedCells.clear();
                for (Point cell : (List<Point>) highlightedCells) {
                    // if both x and y are in active are then display point
                    if (mIsActiveX[cell.x] && mIsActiveY[cell.y]) {
                        // Adds the caller's Point instances, so later changes to them by the
                        // caller show up in the next render.
                        mHighlightedCells.add(cell);
                    }
                }
            } else {
                clearHighlightedCellsList();
            }
        }
    }

    private void clearHighlightedCellsList() {
        synchronized (mHighlightLock) {
            mHighlightedCells.clear();
        }
    }

    /**
     * Moves the picked piece with the pointer. Once a board gesture is in progress, the pick is
     * dropped, cleared and its highlights removed, so the gesture replaces the drag.
     */
    public void pointerMoveTo(int x, int y) {
        synchronized (mGamerPiecesLock) {
            if (mPicked != null) {
                mPicked.movePiece(x, y, mCellSize);
                if ((mGestureDetector != null) && mGestureDetector.isInProgress()) {
                    mPicked.drop();
                    mPicked = null;
                    clearHighlightedCellsList();
                }
            }
        }
    }

    public void setSurfaceSize(int width, int height) {
        mCanvasSize.set(width, height);
        reCalcRegions();
    }

    /**
     * Resets every file and rank to active, then turns off each one named in the string; other
     * characters are ignored. An empty string makes the whole board active.
     */
    public void setInactiveElements(String inactive) {
        // first of all we have to set all elements as mActive
        for (int i = 0; i < 8; i++)
            mIsActiveX[i] = mIsActiveY[i] = true;

        // and now deactivate files and ranks with characters
        for (int i = 0; i < inactive.length(); i++) {
            // Files 'a'-'h' map to 0-7. Ranks map through 56 - char: '1' (code 49) becomes 7 and
            // '8' (code 56) becomes 0, which is the same flipped row order used for pieces.
            if ((inactive.charAt(i) >= 'a') && (inactive.charAt(i) <= 'h'))
                mIsActiveX[inactive.charAt(i) - 'a'] = false;
            else if ((inactive.charAt(i) >= '1') && (inactive.charAt(i) <= '8'))
                mIsActiveY[8 * 7 - inactive.charAt(i)] = false;
        }
    }

    /**
     * Method aimed to fix coordinates to avoid inactivity zone.
     *
     * @param pt - point with coordinates to be verified
     * @return (x,y) - point with fixed coordinates
     */
    public Point adjustPointWithActiveness(Point pt) {

        // Changes and returns the same Point; coordinates already at -1 stay -1, and an inactive
        // file or rank becomes -1. For example, with file c inactive, (2, 5) becomes (-1, 5).
        if ((pt.x >= 0) && !mIsActiveX[pt.x]) pt.x = -1;
        if ((pt.y >= 0) && !mIsActiveY[pt.y]) pt.y = -1;

        return pt;
    }

    /**
     * Only the coordinates flag and the inversion flag are copied from the argument. A coordinates
     * change recalculates every region, and an inversion change starts the detector's inversion
     * animation if a detector exists.
     */
    public void updateOptions(BoardOptions options) {
        if (mOptions.isShowCoordinates() != options.isShowCoordinates()) {
            mOptions.setShowCoordinates(options.isShowCoordinates());
            reCalcRegions();
        }
        if (mOptions.isInverted() != options.isInverted()) {
            mOptions.setInverted(options.isInverted());
            if (mGestureDetector != null) {
                mGestureDetector.animateInversion();
            }
        }
    }

    /**
     * Returns a clone, so callers cannot change the live picked piece through the result.
     */
    public DrawablePiece getPickedPiece() {
        return mPicked != null ? mPicked.clone() : null;
    }

    /**
     * Finds pieces with the same value and board position, copies the given piece's state into
     * each, and makes it the pick; if several match, the last one wins. With no match, the current
     * pick stays as it was.
     */
    public void setPickedPiece(DrawablePiece pickedPiece) {

        synchronized (mGamerPiecesLock) {
            for (DrawablePiece piece : (ArrayList<DrawablePiece>) mGamerPieces) {
                if ((piece.getPiece() == pickedPiece.getPiece())
                        && piece.getBoardPos().equals(pickedPiece.getBoardPos())) {
                    piece.assign(pickedPiece);
                    mPicked = piece;
                }
            }
        }
    }

    /**
     * Takes effect on the next render, because shouldProhibitDrawPiece and
     * shouldProhibitDrawMarker read it each frame.
     */
    public void setOverlapRule(OverlapRule rule) {
        mOverlapRule = rule;
    }

    /**
     * Stores the marker under the id and wires this board in as its callback. When both the old
     * and new markers are MoveMarkers, the new one takes over the old one's from/to points.
     */
    public void updateMarkerType(String nodeId, CustomMarker marker) {
        synchronized (mMarkersLock) {
            CustomMarker currentMarker = mMarkers.get(nodeId);
            marker.setCallback(this);
            //need to copy points for moveMarker
            if (currentMarker != null && marker instanceof MoveMarker && currentMarker instanceof MoveMarker) {
                ((MoveMarker) marker).setPointFrom(((MoveMarker) currentMarker).getPointFrom());
                ((MoveMarker) marker).setPointTo(((MoveMarker) currentMarker).getPointTo());
            }
            // Replacing an existing id keeps its place in the LinkedHashMap, so draw order among
            // equal layers does not change.
            mMarkers.put(nodeId, marker);
        }
    }

    /**
     * Only an existing MoveMarker under the id gets new endpoints; a missing id or another marker
     * type is silently ignored.
     */
    public void updateMarkerCords(String nodeId, byte from, byte to) {
        synchronized (mMarkersLock) {
            CustomMarker currentMarker = mMarkers.get(nodeId);
            if (currentMarker == null || !(currentMarker instanceof MoveMarker)) {
                return;
            }
            ((MoveMarker) currentMarker).setPointFrom(from);
            ((MoveMarker) currentMarker).setPointTo(to);
        }
    }

    /**
     * Removing an unknown id does nothing.
     */
    public void deleteMarker(String nodeId) {
        synchronized (mMarkersLock) {
            mMarkers.remove(nodeId);
        }
    }

    /**
     * Adds the marker or replaces the one stored under the id, without carrying over any points,
     * unlike updateMarkerType.
     */
    public void addMarker(String nodeId, CustomMarker marker) {
        synchronized (mMarkersLock) {
            marker.setCallback(this);
            mMarkers.put(nodeId, marker);
        }
    }

    /**
     * Plays animation of the move
     */
    public boolean animateMove(final byte from, final byte to, int speed, int controlTime) {
        // Looks up the moving piece by its start cell, using the same flipped row stored by
        // loadPosition, and reports false when no piece is there.
        DrawablePiece pc;
        pc = getPieceAtRowCol(7 - Utils.rowByCell(from), Utils.columnByCell(from));
        if (pc == null) {
            return false;
        }

        // Number of timer ticks, e.g. a 300 ms control time at a 20 ms speed gives 15 steps. A
        // result of 0, when speed exceeds control time, is raised to 1 below.
        int steps = controlTime / speed;

        // Pixel distance from the current cell to the target cell, e.g. from column 1 to column 4
        // with 100 px cells gives dx = 300.
        int dx = (Utils.columnByCell(to) - pc.getBoardCol()) * mCellSize;
        int dy = (7 - Utils.rowByCell(to) - pc.getBoardRow()) * mCellSize;

        // Inverting the board mirrors both axes on screen, so the pixel displacement changes sign.
        if (isInverted()) {
            dx = -dx;
            dy = -dy;
        }

        // At least one step, so setupAnimation is never given zero steps.
        final int steps1 = (steps > 0) ? steps : 1;
        pc.setupAnimation(dx, dy, steps1);
        pc.shift();
        synchronized (mAnimationsLock) {
            mAnimationsRunning += 1;
        }
        final DrawablePiece pc1 = pc;
        // Runs after speed ms and then every speed ms. Each tick advances the piece and asks for a
        // redraw; the final tick releases the animation count, reports the finished move and
        // cancels only this task.
        mAnimationsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // animationStep returns true once the last step is done; earlier ticks only ask
                // for a redraw.
                if (pc1.animationStep()) {
                    // free animation block
                    synchronized (mAnimationsLock) {
                        mAnimationsRunning -= 1;
                    }
                    mCallback.onAnimationFinished(from, to);
                    cancel();
                } else {
                    mCallback.onNeedRedraw();
                }
            }
        }, speed, speed);
        return true;
    }

    /**
     * Saves only the file and rank activity flags; pieces, markers and selection are not written
     * to the Bundle.
     */
    public void saveChessBoardState(Bundle outParams) {
        outParams.putBooleanArray("key_is_activex", mIsActiveX);
        outParams.putBooleanArray("key_is_activey", mIsActiveY);
    }

    /**
     * A null Bundle, or one missing either key, leaves the current flags unchanged.
     */
    public void loadChessBoardState(Bundle state) {
        if (state == null)
            return;

        // Both arrays are restored together, so file and rank flags always come from the same
        // saved state.
        if (state.containsKey("key_is_activex") && state.containsKey("key_is_activey")) {
            mIsActiveX = state.getBooleanArray("key_is_activex");
            mIsActiveY = state.getBooleanArray("key_is_activey");
        }
    }

    /**
     * Passes each recognised board gesture straight to the board callback.
     */
    @Override
    public void onGesture(BoardGesture gesture) {
        mCallback.onGesture(gesture);
    }

    /**
     * Lets the gesture detector and markers ask the board callback to redraw.
     */
    @Override
    public void requestRedraw() {
        mCallback.onNeedRedraw();
    }
}
