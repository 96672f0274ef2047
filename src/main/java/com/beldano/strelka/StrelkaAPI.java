/*
 * Declares static native methods, implemented outside Java, to initialise and release an engine,
 * set a position, run analysis and read back per-line results.
 */
package com.beldano.strelka;

/**
 * Being abstract with only static members, it cannot be instantiated directly.
 */
public abstract class StrelkaAPI {

	public static native void initEngine();
	public static native void deInitEngine();

	public static native void setupPosition(String FEN);
	public static native void runAnalysis(int multiPV, int time, String fen, int maxDepth);

	public static native int getMovesCount(int line);
	public static native String getMove(int line, int move);
	public static native int getCP(int index);
	public static native int getMate(int index);

}
