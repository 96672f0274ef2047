package com.beldano.android.chessboard.clock;

import java.util.TimerTask;

/**
 * GameClockTask - Provides task, that invoke callback method if timer is elapsed.
 */
public class GameClockTask extends TimerTask
{
    boolean mIsWhite;
    GameClockCallback mCallback;

    /**
     * Creates new game clock task. Binds callback for event if timer is elapsed.
     * @param callback Callback for the game clock.
     * @param isWhite Is for white (step) or black (step).
     */
    public GameClockTask(GameClockCallback callback, boolean isWhite)
    {
        super();
        mIsWhite = isWhite;
        mCallback = callback;
    }

    @Override
    public void run()
    {
        // The side is fixed when the task is created, so switching sides needs a new task, which
        // setRunning provides.
        if (mIsWhite)
            mCallback.whiteTick();
        else
            mCallback.blackTick();
    }

}
