/*
 * Holds the engine's search depth, time and infinite-analysis flag as final fields, built by the
 * settings dialog and sent as a message payload.
 */
package com.beldano.android.chessboard.ui.data;

public class EngineSettingsData {
	private final int mDepth;
	private final int mTime;
	private final boolean mInfinite;
	
	public EngineSettingsData(int depth, int time, boolean infinite) {
		mDepth = depth;
		mTime = time;
		mInfinite = infinite;
	}
	
	public int getDepth() {
		return mDepth;
	}
	
	public int getTime() {
		return mTime;
	}

    public boolean getInfinite() {
        return mInfinite;
	}
}
