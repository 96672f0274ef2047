package com.beldano.android.chessboard.ui;

/**
 * List of possible events in the game.
 */
public enum StopEvent {
    NONE,
    WHITE_WIN,
    BLACK_WIN,
    STALEMATE,
    DRAW_ON_MATERIAL,
    DRAW_ON_REPETITION,
    DRAW_50_MOVES;

    /**
     * All three arrays are indexed by ordinal. Constants must keep this order, and a new constant
     * needs an entry in each array, otherwise an index error occurs.
     */
    private static final String[] pgnValues = {"*", "1-0", "0-1", "1/2-1/2", "1/2-1/2", "1/2-1/2", "1/2-1/2"};
    private static final String[] shortSigns = {"*", "#", "#", "\u00bd", "\u00bd", "\u00bd", "\u00bd"};
    /**
     * A white win evaluates to 30000 and a black win to -30000. Every other event evaluates to 0.
     */
    private static final int[] evals = {0, 30000, -30000, 0, 0, 0, 0};

    /**
     * Returns game result.
     * @return 1-0, 0-1, 1/2-1/2 or *.
     */
    public String toPgn() {
        return pgnValues[this.ordinal()];
    }

    /**
     * Gets short string notation of stop event
     * @return # for a win of either side, ½ for a draw, * otherwise
     */
    public String toShortSign() {
        return shortSigns[this.ordinal()];
    }

    /**
     * Gets evaluation for stop event.
     * @return 30000 for a white win, -30000 for a black win, otherwise 0.
     */
    public int toEval() {
        return evals[this.ordinal()];
    }
}
