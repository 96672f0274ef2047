package com.beldano.android.chessboard;

import android.graphics.Paint;
import android.graphics.Point;

public class DrawablePiece {
	private Point mInitialPos = new Point();				// in pixels
	private Point mOffset = new Point();					// in pixels
	private Point mBoardPos = new Point();					// in squares
	private byte mPiece;

	private boolean mFloating = false;
	private boolean mLocked = false;
	private boolean mShifted = false;
	private boolean mMarked = false;
	private int mHighlightColor = 0;
	private int mAlpha = 255;

	private boolean mAnimating = false;
	private boolean mBlinking = false;
	private int mAnimationStep;
	private int mAnimationDistanceX;
	private int mAnimationDistanceY;
	private int mAnimationIterations;

	/**
	 * Creates the new piece.
	 * 
	 * @param aPiece The piece.
	 * @param x The board col.
	 * @param y The board row.
	 */
	public DrawablePiece (byte aPiece, int x, int y) {
		mPiece = aPiece;
		mBoardPos.set(x, y);
	}

	@Override
	public DrawablePiece clone () {
		DrawablePiece piece = new DrawablePiece(mPiece, mBoardPos.x, mBoardPos.y);

		piece.mInitialPos.set(mInitialPos.x, mInitialPos.y);
		piece.mOffset.set(mOffset.x, mOffset.y);
		piece.mFloating = mFloating;
		piece.mLocked = mLocked;
		piece.mShifted = mShifted;
		piece.mMarked = mMarked;
		piece.mHighlightColor = mHighlightColor;
		piece.mAlpha = mAlpha;
		return piece;
	}

	/**
	 * Same fields as clone, including the piece code and board position. Animation state is left
	 * as it is.
	 */
	public void assign (DrawablePiece aPiece) {
		mPiece = aPiece.mPiece;
		mInitialPos.set(aPiece.mInitialPos.x, aPiece.mInitialPos.y);
		mOffset.set(aPiece.mOffset.x, aPiece.mOffset.y);
		mBoardPos.set(aPiece.mBoardPos.x, aPiece.mBoardPos.y);
		mFloating = aPiece.mFloating;
		mLocked = aPiece.mLocked;
		mShifted = aPiece.mShifted;
		mMarked = aPiece.mMarked;
		mHighlightColor = aPiece.mHighlightColor;
		mAlpha = aPiece.mAlpha;
	}

	/**
	 * Returns the piece.
	 * 
	 * @return the piece.
	 */
	public byte getPiece () {
		return mPiece;
	}

	/**
	 * Returns the offset in pixels.
	 * 
	 * @return the offset.
	 */
	public Point getOffset () {
		return mOffset;
	}

	/**
	 * Returns the piece position on the board in squares.
	 * 
	 * @return the piece position.
	 */
	public Point getBoardPos () {
		return mBoardPos;
	}

	/**
	 * Returns the initial position in pixels.
	 * 
	 * @return the initial position.
	 */
	public Point getInitialPos () {
		return mInitialPos;
	}

	/**
	 * Returns the column on the board.
	 * 
	 * @return the column on the board.
	 */
	public int getBoardCol () {
		return mBoardPos.x;
	}

	/**
	 * Returns the row on the board.
	 * 
	 * @return the row on the board.
	 */
	public int getBoardRow () {
		return mBoardPos.y;
	}

	/**
	 * Returns the color to draw a background square. If 0, nothing to draw.
	 * 
	 * @return the highlight color.
	 */
	public int getHighlightColor () {
		return mHighlightColor;
	}

	/**
	 * Sets the color for the background square.
	 * 
	 * @param c The color.
	 */
	public void setHighlightColor (int c) {
		mHighlightColor = c;
	}

	/**
	 * Sets the initial position.
	 * 
	 * @param x The x pos.
	 * @param y The y pos.
	 */
	public void setInitialPos (int x, int y) {
		mInitialPos.set(x, y);
	}

	/**
	 * At full opacity this returns null, so the draw uses the default paint. Below 255, a new
	 * Paint is made on each call.
	 */
	public Paint getPaint () {
		if (255 <= mAlpha) {
			return null;
		} else {
			Paint paint = new Paint();

			paint.setAlpha(mAlpha);
			return paint;
		}
	}

	/**
	 * Picks the piece and sets initial position.
	 * 
	 * @param x The x pos.
	 * @param y The y pos.
	 */
	public void pickAt (int x, int y) {
		mFloating = false;
		mLocked = false;
		mInitialPos.set(x, y);
		// Offset equals the initial position here, so the piece never starts floating on pick-up.
		movePiece(x, y, 4);
	}

	/**
	 * Stops to follow the touch.
	 */
	public void drop () {
		mFloating = false;
	}

	/**
	 * Moves the piece according to the finger movement.
	 * 
	 * @param x The new position.
	 */
	public void movePiece (int x, int y, int aThreshold) {
		mOffset.set(x, y);
		// Once floating, the flag stays set until pickAt or drop. A locked piece cannot start
		// floating until the next pickAt.
		if (!mFloating && !mLocked) {
			// The move must reach a quarter of aThreshold on either axis. With threshold 40, a 10
			// pixel move starts floating. Any threshold below 4 gives 0, so any call starts
			// floating.
			mFloating = (Math.abs(mInitialPos.x - mOffset.x) >= (aThreshold / 4) ||
					Math.abs(mInitialPos.y - mOffset.y) >= (aThreshold / 4));
		}
	}

	/**
	 * Returns true if the piece moves by touch.
	 * 
	 * @return true if the piece moves by touch.
	 */
	public boolean isFloating () {
		return mFloating;
	}

	/**
	 * Shifts the piece.
	 */
	public void shift () {
		mShifted = true;
	}

	/**
	 * Returns true if the piece is shifted.
	 * 
	 * @return true if the piece is shifted.
	 */
	public boolean isShifted () {
		return mShifted;
	}

	public void lock () {
		mLocked = true;
	}

	/**
	 * Sets flag if this piece was moved.
	 * 
	 * @param marked True if piece was moved.
	 */
	public void setMarked (boolean marked) {
		mMarked = marked;
	}

	/**
	 * Returns true if the piece is animating.
	 */
	public boolean isAnimating () {
		return mAnimating;
	}

	/**
	 * Returns true if this piece was moved.
	 * 
	 * @return True if this piece was moved.
	 */
	public boolean isMarked () {
		return mMarked;
	}

	/**
	 * Sets parameters for animation.
	 * 
	 * @param x The x distance.
	 * @param y The y distance.
	 * @param iterations Number of iterations for whole animation.
	 */
	public void setupAnimation (int x, int y, int iterations) {
		mAnimating = true;
		mAnimationStep = 0;
		mAnimationDistanceX = x;
		mAnimationDistanceY = y;
		mAnimationIterations = iterations;
	}

	/**
	 * Does next animation step. Returns true if animation finished.
	 */
	public boolean animationStep () {
		boolean finished = false;

		if (!mAnimating) {
			return true;
		}
		// Iterations must be at least 1; with 0 the division below throws. Example: distance 100
		// over 4 iterations gives offsets 25, 50, 75, 100, using integer division.
		finished = (++mAnimationStep == mAnimationIterations);
		mOffset.set(mAnimationDistanceX * mAnimationStep / mAnimationIterations,
				mAnimationDistanceY * mAnimationStep / mAnimationIterations);
		if (finished) {
			mAnimating = false;
		}
		return finished;
	}
}
