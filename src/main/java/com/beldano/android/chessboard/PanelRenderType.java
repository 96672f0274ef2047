/*
 * Names four panel rendering modes: None, RealTime, Single and Multiple.
 */
package com.beldano.android.chessboard;

public enum PanelRenderType {
	None, RealTime, Single, Multiple;
}
