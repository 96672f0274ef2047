/*
 * Stand-in for the chess-engine support library's ChessEngine (no registry serves that library):
 * one engine that a provider app offers. Only the members that UCIManager calls.
 */
package com.kalab.chess.enginesupport;

public class ChessEngine {
	private final String mName;
	private final String mEnginePath;

	public ChessEngine(String name, String enginePath) {
		mName = name;
		mEnginePath = enginePath;
	}

	public String getName() {
		return mName;
	}

	/**
	 * The executable in the provider app's native library folder.
	 */
	public String getEnginePath() {
		return mEnginePath;
	}
}
