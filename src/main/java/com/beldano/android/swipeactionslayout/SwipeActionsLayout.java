package com.beldano.android.swipeactionslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Frame around a content view that reports a horizontal swipe over it (a drag wider than a quarter
 * of the layout and wider than it is high) to its listener. Taps and vertical scrolls reach the
 * content as before.
 */
public class SwipeActionsLayout extends FrameLayout {

	public interface ActionsListener {
		void onActionSelected(SwipeDirection swipeDirection);
	}

	private ActionsListener mListener = null;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mSwiping = false;

	public SwipeActionsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setActionsListener(ActionsListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mSwiping = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - mDownX), dy = Math.abs(ev.getY() - mDownY);
				mSwiping = dx > mTouchSlop && dx > dy;
				break;
		}
		return mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN)
			return true;
		if (action == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			mSwiping = false;
			if (Math.abs(dx) > getWidth() / 4f && Math.abs(dx) > Math.abs(ev.getY() - mDownY) && mListener != null) {
				boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
				mListener.onActionSelected((dx > 0) != rtl ? SwipeDirection.START : SwipeDirection.END);
			}
		}
		return true;
	}
}
