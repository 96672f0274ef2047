package com.beldano.android.chessboard;

/**
 * Invoked by NotationViewClient each time the page finishes loading.
 */
public interface NotationCallback {
	/**
	 * Called when the notation page has finished loading.
	 */
	public void onNotationInitialized ();
}
