/*
 * Shows a chess board on a SurfaceView whose drawing is done by a ChessDrawThread that exists only
 * between surfaceCreated and surfaceDestroyed. The public update methods forward to that thread
 * and then request a single render, and do nothing while no surface exists, so callers should wait
 * for onBoardCreated. Callback and options are read only when the thread is built, so setCallback
 * and setOptions must come before the surface is created; later option changes go through
 * updateOptions. Board state survives surface loss by saving into mSavedState on destruction and
 * by holding a bundle in mStateToLoad until the next creation, and the synchronized methods share
 * the panel's lock so these lifecycle steps and forwarded calls do not interleave.
 */
package com.beldano.android.chessboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.beldano.android.chessboard.markers.CustomMarker;
import com.beldano.android.chessboard.structures.BoardOptions;
import com.beldano.android.chessboard.structures.BoardViewOptions;
import com.beldano.android.chessboardlibrary.R;
import com.beldano.gamer.OverlapRule;

import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class ChessPanel extends SurfaceView implements SurfaceHolder.Callback, PanelDrawThread.DrawThreadCallback {
	/**
	 * Null whenever no surface exists; every forwarding method checks it first.
	 */
	private ChessDrawThread mThread;
	private final BoardViewOptions mBoardViewOptions = new BoardViewOptions();
	private final Context mContext;
	private BoardCallback mCallback = null;
	private BoardOptions mBoardOptions = null;
	private boolean mInteractionEnabled = true;
	/**
	 * Filled by surfaceDestroyed and handed out by saveChessPanelState while no thread exists.
	 */
	private final Bundle mSavedState = new Bundle();
	/**
	 * Bundle given to loadChessPanelState before a thread existed; applied and cleared in
	 * surfaceCreated.
	 */
	private Bundle mStateToLoad = null;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * constructing the panel and handleMessage runs there.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Message 1 removes the view's own background once the board's pre-draw has
				// finished.
				setBackgroundResource(0);
			}
		}
	};

	public ChessPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		getHolder().addCallback(this);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setZOrderMediaOverlay(true);
		setFocusableInTouchMode(true);

		// load attributes from XML
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChessPanel);
		// The border defaults to opaque white and zero width when the XML attributes are absent.
		this.mBoardViewOptions.borderColor = a.getColor(R.styleable.ChessPanel_chessPanelBorderColor, 0xFFFFFFFF);
		this.mBoardViewOptions.borderWidth = a.getDimensionPixelSize(R.styleable.ChessPanel_chessPanelBorderWidth, 0);

		// define background
		Drawable backgroundDrawable = a.getDrawable(R.styleable.ChessPanel_chessPanelBackground);
		this.mBoardViewOptions.background = backgroundDrawable;
		if (backgroundDrawable == null) {
			// if no background drawable specified, use background window's color
			TypedValue typedValue = new TypedValue ();
			Resources.Theme theme = context.getTheme();
			theme.resolveAttribute(android.R.attr.windowBackground, typedValue, true);
			// Only a color-typed windowBackground yields its color; a drawable or other type falls
			// back to color 0.
			int color = typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT ? typedValue.data : 0;
			backgroundDrawable = new ColorDrawable(color);
			this.mBoardViewOptions.background = backgroundDrawable;
		}

		a.recycle();
	}

	public void setCallback(BoardCallback callback) {
		this.mCallback = callback;
	}

	public void setOptions(BoardOptions boardOptions) {
		this.mBoardOptions = boardOptions;
	}

	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		// With interaction disabled and a callback set, returning true for down and move keeps the
		// gesture coming so the up event reports onInactiveBoardTouched once per tap; without a
		// callback every event is refused.
		if (!mInteractionEnabled) {
			if (mCallback != null) {
				// keep receiving the gesture until the pointer goes up
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return true;
				}
				mCallback.onInactiveBoardTouched();
			}
			return false;
		}

		if (mThread != null) {
			boolean retValue = mThread.doTouchEvent(event);
			// Any handled touch schedules one redraw, whether or not the board changed.
			mThread.setRenderType(PanelRenderType.Single);
			return retValue;
		}
		return super.onTouchEvent(event);
	}
	
	public void touchPiece(DrawablePiece piece) {
		if (mThread != null) {
			mThread.touchPiece(piece);
			mThread.setRenderType(PanelRenderType.Single);
		}
	}

	@Override
	public synchronized void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		if (mThread != null) {
			mThread.setSurfaceSize(width, height);
			mThread.setRenderType(PanelRenderType.Single);
		}

	}

	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		// A new thread, and so a new board, is built for each surface from whatever options and
		// callback are set at this moment.
		mThread = new ChessDrawThread(getHolder(), this, mContext, mBoardOptions, mBoardViewOptions, mCallback);

		// Pending state is loaded before start so the first frames already show the restored
		// board.
		if (mStateToLoad != null) {
			mThread.loadChessDrawThreadState(mStateToLoad);
			mStateToLoad = null;
		}

		mThread.setRunning(true);
		mThread.start();

		// Reported after the thread starts, so forwarding calls made from onBoardCreated reach a
		// live thread.
		if (mCallback != null) {
			mCallback.onBoardCreated();
		}

		if (mThread != null) {
			mThread.setRenderType(PanelRenderType.Single);
		}
	}

	@Override
	public synchronized void surfaceDestroyed(SurfaceHolder holder) {
		// State is saved before the thread stops, so saveChessPanelState can return it while no
		// surface exists.
		mThread.saveChessDrawThreadState(mSavedState);
		mThread.setRunning(false);
		mThread.notifyThread();
		boolean retry = true;
		// The join is retried until it returns without interruption, and mThread is cleared only
		// after the thread has ended.
		while(retry) {
			try {
				mThread.join();
				retry = false;
				mThread = null;
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public void onPredrawFinished() {
		// Posting to mHandler runs the background change on the looper thread that built the
		// panel, whatever thread calls this.
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public synchronized void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus && mThread != null) {
			mThread.setRenderType(PanelRenderType.Single);
		}

	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final int iWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int iHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Measures a square whose side is the smaller spec size rounded down to a multiple of 8,
		// e.g. 1085x1500 gives 1080x1080, so each of the eight files and ranks gets a whole number
		// of pixels.
		final int iSize = Math.min(iHeight, iWidth) / 8 * 8;
		this.setMeasuredDimension(iSize, iSize);
	}

	public synchronized void pauseRendering() {
		if (mThread != null) {
			mThread.pauseRendering();
		}
	}

	public void resumeRendering() {
		resumeRendering(false);
	}

	public synchronized void resumeRendering(boolean once) {
		if (mThread != null) {
			mThread.resumeRendering(once);
		}
	}

	public synchronized void updatePosition(byte[] position, byte[] en_passant) {
		if (mThread != null) {
			mThread.updatePosition(position, en_passant);
			mThread.setRenderType(PanelRenderType.Single);
		}
	}
	
	public synchronized void updateOptions(BoardOptions boardOptions) {
		if (mThread != null) {
			mThread.updateOptions(boardOptions);
			mThread.setRenderType(PanelRenderType.Single);
		}
	}

	public synchronized DrawablePiece getPickedPiece() {
		return mThread != null ? mThread.getPickedPiece() : null;
	}

	public synchronized void setPickedPiece(DrawablePiece drawablePiece) {
		if (mThread != null) {
			mThread.setPickedPiece(drawablePiece);
			mThread.setRenderType(PanelRenderType.Single);
		}
	}

	public synchronized void setOverlapRule(OverlapRule overlapRule) {
		if (mThread != null) {
			mThread.setOverlapRule(overlapRule);
			mThread.setRenderType(PanelRenderType.Single);
		}
	}

	public synchronized void updateHighlightCells(List highlightedCells) {
		if (mThread != null) {
			mThread.updateHighlightCells(highlightedCells);
			mThread.setRenderType(PanelRenderType.Single);
		}
	}

	public synchronized void updateMarkerType(String markerId, CustomMarker marker) {
		if (mThread != null) {
			mThread.updateMarkerType(markerId, marker);
			mThread.setRenderType(PanelRenderType.Single);
		}
	}

	public synchronized void updateMarkerCords(String markerId, byte cordX, byte cordY) {
		if (mThread != null) {
			mThread.updateMarkerCords(markerId, cordX, cordY);
			mThread.setRenderType(PanelRenderType.Single);
		}
	}

	public synchronized void deleteMarker(String markerId) {
		if (mThread != null) {
			mThread.deleteMarker(markerId);
			mThread.setRenderType(PanelRenderType.Single);
		}
	}

	public synchronized void addMarker(String markerId, CustomMarker marker) {
		if (mThread != null) {
			mThread.addMarker(markerId, marker);
			mThread.setRenderType(PanelRenderType.Single);
		}
	}

	public synchronized boolean animateMove(byte from, byte to, int duration, int prePostDelay) {
		// Without a thread no animation starts and false is returned.
		return mThread != null && mThread.animateMove(from, to, duration, prePostDelay);
	}

	public synchronized void setInactiveElements(String inactive) {
		if (mThread != null) {
			mThread.setInactiveElements(inactive);
			mThread.setRenderType(PanelRenderType.Single);
		}
	}

	public synchronized void redraw() {
		if (mThread != null) {
			mThread.setRenderType(PanelRenderType.Single);
		}
	}

	/**
	 * Not synchronized; the flag is checked at the start of each touch event.
	 */
	public void setInteractionEnabled(boolean interactionEnabled) {
		this.mInteractionEnabled = interactionEnabled;
	}

	public synchronized boolean isDrawThreadCreated() {
		return mThread != null;
	}

	public synchronized void saveChessPanelState(Bundle savedInstanceState) {
		if (mThread != null) {
			mThread.saveChessDrawThreadState(savedInstanceState);
		} else {
			// With no thread, pending loaded state is returned if any, else the state captured at
			// the last surfaceDestroyed, or nothing if no surface has existed yet.
			savedInstanceState.putAll(mStateToLoad != null ? mStateToLoad : mSavedState);
		}
		// The interaction flag is stored in every branch and read back by loadChessPanelState,
		// where a missing key gives false.
		savedInstanceState.putBoolean("key_interraction_enabled", mInteractionEnabled);
	}

	public synchronized void loadChessPanelState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			if (mThread != null) {
				mThread.loadChessDrawThreadState(savedInstanceState);
			} else {
				// Kept by reference until surfaceCreated applies it; a later call before creation
				// replaces it.
				mStateToLoad = savedInstanceState;
			}
			setInteractionEnabled(savedInstanceState.getBoolean("key_interraction_enabled"));
		}
	}

}
