package com.beldano.android.chessboard.clock;

import java.util.Timer;

/**
 * GameClock - Provides general functionality of game clock.
 */
public class GameClock implements GameClockCallback
{
    private long mWhiteMsc = 0;
    private long mBlackMsc = 0;

    /**
     * Side whose time runs: -1 stopped, 0 white, 1 black. setRunning and the is*Running checks
     * rely on these three values.
     */
    private int mRunning = -1;
    private Timer mTimer = null;

    private boolean mInverted = false;
    private boolean mDetailed = false;

    /**
     * Tick period in ms. It is 1000 normally and 100 in detailed mode, and setRunning updates it
     * together with mDetailed.
     */
    private int mTimerStep = 1000;
    private GameClockCallback mCallback;

    public GameClock(GameClockCallback callback)
    {
        super();
        mCallback = callback;
    }

    /**
     * Get white-related running value.
     * @return white-related running value.
     */
    public long getTimeWhite()
    {
        return mWhiteMsc;
    }

    /**
     * Get black-related running value.
     * @return black-related running value.
     */
    public long getTimeBlack()
    {
        return mBlackMsc;
    }

    /**
     * Checks if white-related running is on.
     * @return true if white-related running is on.
     */
    public boolean isWhiteRunning()
    {
        return mRunning == 0;
    }

    /**
     * Checks if black-related running is on.
     * @return true if black-related running is on.
     */
    public boolean isBlackRunning()
    {
        return mRunning == 1;
    }

    /**
     * Turn on white-related running of the clock.
     */
    public void startWhite()
    {
        setRunning(0);
    }

    /**
     * Turn on black-related running of the clock.
     */
    public void startBlack()
    {
        setRunning(1);
    }

    /**
     * Stop the clock.
     */
    public void stop()
    {
        setRunning(-1);
    }

    /**
     * Checks if the time of the given side is in detail mode
     * (not inverted and at most 10 seconds left).
     * @param isWhite Checks for white-related running if true, for black-related if false.
     * @return true if the time of the given side is in detail mode.
     */
    public boolean isDetailed(boolean isWhite)
    {
        // Inverted mode is never detailed, because counting up does not need tenths.
        return !mInverted && (isWhite
            ? mWhiteMsc <= 10000
            : mBlackMsc <= 10000
        );
    }

    /**
     * Checks if the clock must be running in detail mode.
     * The mode is detail when the remaining time of the running side is at most 10 seconds.
     * @param run Running value.
     * @return true if the clock must be running in detail mode.
     */
    private boolean needToDetail(int run)
    {
        // A stopped clock is never detailed, so stop() puts the step back to 1000 ms.
        return (run != -1) && !mInverted && (
            (run == 1) ? mBlackMsc <= 10000 : mWhiteMsc <= 10000
        );
    }

    /**
     * Run white-related or black-related clock or stop it.
     * @param run Running value.
     */
    public synchronized void setRunning(int run)
    {
        // If running really need to change.
        if (mRunning != run || mDetailed != needToDetail(run))
        {
            mRunning = run;
            // If the clock need to run in detailed mode or in rough mode.
            mDetailed = needToDetail(run);
            mTimerStep = mDetailed ? 100 : 1000;

            // Only one timer may tick at a time, so the old one is cancelled before a new one
            // replaces it or the clock stops.
            if (mTimer != null)
                mTimer.cancel();

            // If the clock is running.
            if (mRunning != -1)
            {
                mTimer = new Timer();
                // Align the first tick with the timer step.
                long adjust = (mRunning == 1 ? mBlackMsc : mWhiteMsc) % mTimerStep;
                if (adjust == 0)
                    adjust = mTimerStep;
                // The first tick is delayed by the remainder of the running side's time, e.g.
                // 10350 ms with a 100 ms step gives a first tick after 50 ms. Ticks then come from
                // the Timer thread, not the caller's thread.
                mTimer.scheduleAtFixedRate(new GameClockTask(this, isWhiteRunning()), adjust, mTimerStep);
            }
            else
                mTimer = null;
        }
    }

    @Override
    public void whiteTick()
    {
        // If white-related running is on.
        if (isWhiteRunning())
        {
            // Time to subtract to reach the previous step boundary.
            long adjust = mWhiteMsc % mTimerStep;
            // Worked example with step 100: at 10350 the tick subtracts 51, giving 10299. Later
            // ticks subtract 100 each (10199, 10099, ...). An exact boundary such as 11000 loses a
            // full step.
            if (adjust == 0)
                adjust = mTimerStep;
            else if (adjust < mTimerStep)
                adjust++;

            // Add time if inverted else subtract.
            setTimeWhite(mInverted
                ? mWhiteMsc + 1000
                : mWhiteMsc - adjust
            );

            // Crossing the 10 s mark or toggling inversion changes the needed step, so the timer
            // is restarted for the same side. Cancelling from inside a running task lets that
            // execution finish as the last one.
            synchronized (this)
            {
                if (mDetailed != needToDetail(mRunning))
                    setRunning(mRunning);
            }
        }

        // The outer callback sees every tick, even when white is not the running side.
        if (mCallback != null)
            mCallback.whiteTick();
    }

    @Override
    public void blackTick()
    {
        // If black-related running is on.
        if (isBlackRunning())
        {
            // Time to subtract to reach the previous step boundary.
            long adjust = mBlackMsc % mTimerStep;
            // Mirrors whiteTick for black.
            if (adjust == 0)
                adjust = mTimerStep;
            else if(adjust < mTimerStep)
                adjust++;

            // Add time if inverted else subtract.
            setTimeBlack(mInverted
                ? mBlackMsc + 1000
                : mBlackMsc - adjust
            );

            synchronized (this)
            {
                if (mDetailed != needToDetail(mRunning))
                    setRunning(mRunning);
            }
        }

        if (mCallback != null)
            mCallback.blackTick();
    }

    /**
     * Set white-related running value.
     * @param value Running value.
     */
    public void setTimeWhite(long value)
    {
        // Time is clamped at zero, so the clock never shows negative time and listeners get the
        // stored value.
        mWhiteMsc = Math.max(0, value);
        whiteChanged(mWhiteMsc);
    }

    /**
     * Set black-related running value.
     * @param value Running value.
     */
    public void setTimeBlack(long value)
    {
        mBlackMsc = Math.max(0, value);
        blackChanged(mBlackMsc);
    }

    @Override
    public void whiteChanged(long timer)
    {
        if (mCallback != null)
            mCallback.whiteChanged(timer);
    }

    @Override
    public void blackChanged(long timer)
    {
        if (mCallback != null)
            mCallback.blackChanged(timer);
    }

    /**
     * Get the inverted mode of the running: forward/backward.
     * @return true - forward (+1 second per tick).
     */
    public boolean isInverted()
    {
        return mInverted;
    }

    /**
     * Set inverted/reverse mode of the running: forward/backward.
     * @param value true - forward (+1 second per tick).
     */
    public void setInverted(boolean value)
    {
        // No timer restart here. The new mode takes effect at the next tick's detail check.
        mInverted = value;
    }

}
