package com.beldano.android.chessboard;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draws a panel on its surface from a thread of its own. The first frame also gets preDraw, after
 * which the callback is told, so the view can drop its own background. A render type set with
 * setRenderType says how many frames follow: Single draws one, RealTime and Multiple keep drawing
 * until None is set. While rendering is paused requests are kept and drawn on resume.
 */
public abstract class PanelDrawThread extends Thread {

	public interface DrawThreadCallback {
		void onPredrawFinished();
	}

	private final SurfaceHolder mSurfaceHolder;
	private final DrawThreadCallback mCallback;
	private boolean mRunning = false;
	private boolean mPaused = false;
	private boolean mPredrawn = false;
	private PanelRenderType mRenderType = PanelRenderType.None;

	public PanelDrawThread(SurfaceHolder surfaceHolder, DrawThreadCallback callback) {
		mSurfaceHolder = surfaceHolder;
		mCallback = callback;
	}

	protected abstract void preDraw(Canvas canvas);

	protected abstract void draw(Canvas canvas);

	public synchronized void setRunning(boolean running) {
		mRunning = running;
	}

	public synchronized void notifyThread() {
		notifyAll();
	}

	public synchronized void setRenderType(PanelRenderType renderType) {
		mRenderType = renderType;
		notifyAll();
	}

	public synchronized void pauseRendering() {
		mPaused = true;
	}

	/**
	 * @param once true to draw one frame after resuming even if none was requested.
	 */
	public synchronized void resumeRendering(boolean once) {
		mPaused = false;
		if (once && mRenderType == PanelRenderType.None)
			mRenderType = PanelRenderType.Single;
		notifyAll();
	}

	@Override
	public void run() {
		while (true) {
			synchronized (this) {
				while (mRunning && (mPaused || mRenderType == PanelRenderType.None)) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (!mRunning)
					return;
				if (mRenderType == PanelRenderType.Single)
					mRenderType = PanelRenderType.None;
			}
			boolean predrawn = drawFrame();
			if (predrawn && mCallback != null)
				mCallback.onPredrawFinished();
		}
	}

	/**
	 * @return true if this frame was the first one, drawn with preDraw.
	 */
	private boolean drawFrame() {
		Canvas canvas = mSurfaceHolder.lockCanvas();
		if (canvas == null)
			return false;
		boolean first = !mPredrawn;
		try {
			if (first) {
				preDraw(canvas);
				mPredrawn = true;
			}
			draw(canvas);
		} finally {
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
		return first;
	}
}
