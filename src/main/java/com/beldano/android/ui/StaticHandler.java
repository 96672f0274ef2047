package com.beldano.android.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Main-thread handler that outlives its owners (a fragment, a dialog result) and hands each message
 * to the one registered callback. Messages that come while none is registered are kept and handed
 * over, in order, when the next one registers.
 */
public class StaticHandler extends Handler {

	public interface StaticHandlerCallback {
		void handleServiceMessage(@NonNull Message msg);
	}

	private StaticHandlerCallback mCallback = null;
	private final ArrayList<Message> mPending = new ArrayList<>();

	public StaticHandler() {
		super(Looper.getMainLooper());
	}

	public void setCallback(StaticHandlerCallback callback) {
		mCallback = callback;
		while (mCallback != null && !mPending.isEmpty()) {
			Message msg = mPending.remove(0);
			mCallback.handleServiceMessage(msg);
			msg.recycle();
		}
	}

	/**
	 * Drops the callback only if it is the registered one.
	 */
	public void dropCallback(StaticHandlerCallback callback) {
		if (mCallback == callback)
			mCallback = null;
	}

	@Override
	public void handleMessage(@NonNull Message msg) {
		if (mCallback != null)
			mCallback.handleServiceMessage(msg);
		else
			mPending.add(Message.obtain(msg));
	}
}
