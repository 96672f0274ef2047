package com.beldano.android.swipeactionslayout;

/**
 * The side whose action a swipe selects: START for a swipe away from the start edge (rightwards in
 * left-to-right layouts), END for one away from the end edge.
 */
public enum SwipeDirection {
	START, END
}
