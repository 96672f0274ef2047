package com.beldano.android.chessboard.clock;

/**
 * GameClockCallback - Provides interface for GameClock class.
 */
public interface GameClockCallback
{
    /**
     * This method is called when timer for the white value is elapsed.
     */
    public void whiteTick();

    /**
     * This method is called when timer for the black value is elapsed.
     */
    public void blackTick();

    /**
     * This method is called when value of white-related running is changed.
     * The invocation is performed only if running is change by <code>setTimeWhite</code>.
     * @param value New white-related running value.
     * @see GameClock#setTimeWhite(long)
     */
    public void whiteChanged(long value);

    /**
     * This method is called when value of black-related running is changed.
     * The invocation is performed only if running is change by <code>setTimeBlack</code>.
     * @param value New black-related running value.
     * @see GameClock#setTimeBlack(long)
     */
    public void blackChanged(long value);
}
