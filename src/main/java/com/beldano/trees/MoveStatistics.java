package com.beldano.trees;

import java.io.Serializable;

/**
 * Results of the games in which a tree move was played, counted for the side that played it.
 */
public class MoveStatistics implements Serializable {
	private final int mWins, mDraws, mLoses;

	public MoveStatistics(int wins, int draws, int loses) {
		mWins = wins;
		mDraws = draws;
		mLoses = loses;
	}

	public int getWins() {
		return mWins;
	}

	public int getDraws() {
		return mDraws;
	}

	public int getLoses() {
		return mLoses;
	}

	public int total() {
		return mWins + mDraws + mLoses;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MoveStatistics && ((MoveStatistics) o).mWins == mWins
				&& ((MoveStatistics) o).mDraws == mDraws && ((MoveStatistics) o).mLoses == mLoses;
	}

	@Override
	public int hashCode() {
		return (mWins * 31 + mDraws) * 31 + mLoses;
	}
}
