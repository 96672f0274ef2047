/*
 * Lets the user browse a loaded game and optionally play it back move by move. Playback is a loop:
 * startAnimateGame and animateGameMove ask the chess panel to animate the next move.
 * animationFinished then calls moveAnimationEnded, which makes the move and schedules a pause.
 * showPremove draws an arrow for the following move and schedules another pause that leads back
 * into animateGameMove. The loop shares mAnimating, mAnimationTask and mPendingMove, and any of
 * the overridden navigation or touch handlers ends it. The host activity learns of start, stop and
 * engine requests through BrowseGameCallback.
 */
package com.beldano.android.chessboard.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.beldano.android.chessboard.ChessBoardPreferences;
import com.beldano.android.chessboard.ChessPanel;
import com.beldano.android.chessboard.gestures.BoardGesture;
import com.beldano.android.chessboard.markers.MarkersFactory;
import com.beldano.android.chessboard.markers.MoveMarker;
import com.beldano.android.chessboard.structures.BoardOptions;
import com.beldano.android.chessboard.structures.PointerDownCommand;
import com.beldano.android.chessboard.structures.PointerDownInfo;
import com.beldano.android.chessboard.utils.ChessUtils;
import com.beldano.android.chessboardlibrary.R;
import com.beldano.android.ui.StaticHandler;
import com.beldano.gamer.Game;
import com.beldano.gamer.Move;
import com.beldano.gamer.PlayerColor;

import java.util.Timer;
import java.util.TimerTask;

public class BrowseGameFragment extends GameFragment {
    /**
     * Timer tasks run on the Timer's own thread, so they only send these codes through
     * mGuiHandler, and handleServiceMessage does the board work.
     */
    private static final int PREMOVE_PAUSE_ENDED = 2;
    private static final int HIGHLIGHT_PREMOVE = 3;
    /**
     * The arrow for the upcoming move is added and removed under this key, so only one such arrow
     * exists at a time.
     */
    private static final String PREMOVE_MARKER = "pre_move";

    /**
     * One Timer serves the fragment's whole life; once onDestroy cancels it, java.util.Timer
     * rejects any further schedule call.
     */
    private final Timer mAnimationTimer = new Timer();
    /**
     * Holds the last scheduled pause so stopAnimateGame can cancel it before it fires.
     */
    private TimerTask mAnimationTask = null;

    private BrowseGameCallback mCallback;
    /**
     * A move whose animation was asked for before the panel's draw thread existed; onBoardCreated
     * replays it.
     */
    private Move mPendingMove = null;
    private boolean mGameModified = false;
    private boolean mAnimating = false;

    private final StaticHandler mGuiHandler = new StaticHandler();

    /**
     * PREMOVE_PAUSE_ENDED and HIGHLIGHT_PREMOVE alternate to drive playback: the first shows the
     * arrow after a move, and the second animates the move the arrow showed; any other code goes
     * to the superclass.
     */
    @Override
    public void handleServiceMessage(Message msg) {
        switch (msg.what) {
            case PREMOVE_PAUSE_ENDED:
                showPremove();
                break;
            case HIGHLIGHT_PREMOVE:
                animateGameMove();
                break;
            default:
                super.handleServiceMessage(msg);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host does not implement the callback, mCallback stays null, and every use below
        // checks for that.
        if (context instanceof BrowseGameCallback) {
            mCallback = (BrowseGameCallback) context;
        }
    }

    @Override
    protected void onLoadView(final View inflatedView, final Bundle savedInstanceState) {
        super.onLoadView(inflatedView, savedInstanceState);
        setClockVisible(false);
        setImportEnabled(true);
        // A restored fragment takes back its browse state; a fresh one starts an empty game in
        // examine mode.
        if (savedInstanceState != null) {
            doLoadBrowseState(savedInstanceState);
        } else {
            newGame(PlayerColor.examine);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("browse_modified", mGameModified);
        outState.putBoolean("browse_animating", mAnimating);
        // "a1a1" is written when there is no pending move, and doLoadBrowseState turns a move read
        // from it back into null through isNull.
        outState.putString("browse_pending_move", mPendingMove == null ? "a1a1" : mPendingMove.toFlashString());
    }

    protected void doLoadBrowseState(final Bundle savedInstanceState) {
        mGameModified = savedInstanceState.getBoolean("browse_modified");

        // A missing key falls back to the same "a1a1" value, so an older or partial bundle gives
        // no pending move.
        mPendingMove = new Move(savedInstanceState.getString("browse_pending_move", "a1a1"));

        if (mPendingMove.isNull()) {
            mPendingMove = null;
        }

        // mAnimating is still false here, so startAnimateGame passes its guard, notifies the
        // callback again and resumes playback from the restored position.
        if (savedInstanceState.getBoolean("browse_animating")) {
            startAnimateGame();
        }
    }

    @Override
    public void onBoardCreated() {
        super.onBoardCreated();
        // This runs only once the board exists, so a move held back in animateMove is animated
        // now.
        if (mPendingMove != null) {
            animateMove(mPendingMove);
        }
    }

    /**
     * The protected loadGame always clears the modified flag, so the caller's value must be set
     * after it.
     */
    public void loadGame(final String pgn, final boolean modified) {
        loadGame(pgn);
        setGameModified(modified);
    }

    @Override
    protected void loadGame(final String pgn) {
        super.loadGame(pgn);

        checkInvertBoard();
        setGameModified(false);
    }

    @Override
    protected void addMove(final Move move) {
        setGameModified(true);
        super.addMove(move);
    }

    private void checkInvertBoard() {
        // Invert the board if the game starts with black to move
        mGame.pushPosition();
        mGame.goToStart();
        setInverted(mGame.getPlayer() == PlayerColor.black);
        mGame.popPosition();
    }

    protected void setGameModified(final boolean modified) {
        mGameModified = modified;
    }

    public boolean isGameModified() {
        return mGameModified;
    }

    /**
     * The guard keeps a second start from notifying the callback twice or running two playback
     * loops.
     */
    public void startAnimateGame() {
        if (!mAnimating) {
            mAnimating = true;
            if (mCallback != null) {
                mCallback.onAnimationStarted();
            }
            animateGameMove();
        }
    }

    public void stopAnimateGame() {
        if (mAnimating) {
            mAnimating = false;
            // Cancelling the pending pause stops the next message from being sent; a message
            // already queued is ignored, because showPremove and animateGameMove check mAnimating
            // first.
            if (mAnimationTask != null) {
                mAnimationTask.cancel();
                mAnimationTask = null;
            }
            mChessPanel.deleteMarker(PREMOVE_MARKER);
            if (mCallback != null) {
                mCallback.onAnimationStopped();
            }
        }
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    private void animateGameMove() {
        if (getContext() == null) {
            // Fragment detached from activity
            return;
        }

        if (mAnimating) {
            // For example, with 4 moves done in a line of 10, move 5 is fetched and animated; once
            // all 10 are done, 11 exceeds the size and playback stops.
            int nextMove = mGame.getLnDone() + 1;

            if (nextMove <= mGame.getCurrentLineSize()) {
                mChessPanel.deleteMarker(PREMOVE_MARKER);

                // Retrieve the next move of the game
                mGame.pushPosition();
                mGame.lnGoTo(nextMove);
                Move move = mGame.getCurrentMove();
                mGame.popPosition();

                animateMove(move);
            } else {
                stopAnimateGame();
            }
        }
    }

    /**
     * If the panel is not ready, the move is stored and nothing else happens. A real move is
     * handed to the panel, which reports back through animationFinished. A null move has no
     * animation, so the loop is continued directly.
     */
    protected void animateMove(final Move move) {
        // The animation is deferred until the chessboard's draw thread is created.
        if (mChessPanel == null || !mChessPanel.isDrawThreadCreated()) {
            // Save the pending move animation for later
            mPendingMove = move;
        } else if (!move.isNull()) {
            mChessPanel.animateMove(move.From, move.To, ChessBoardPreferences.getMoveAnimationInterval(),
                    ChessBoardPreferences.getMoveAnimationDuration(getContext()));
            mPendingMove = null;
        } else {
            // No panel animation starts for a null move, so animationFinished will not arrive;
            // calling moveAnimationEnded here keeps playback going.
            moveAnimationEnded();
            mPendingMove = null;
        }
    }

    private void moveAnimationEnded() {
        if (getContext() == null) {
            // Fragment detached from activity
            return;
        }

        // super.next is called rather than this class's next, because the override would call
        // stopAnimateGame and end playback after its first move.
        if (mAnimating) {
            // Make the actual move
            super.next(false);

            // Start another timer to mark the next move after a pause, unless the animation is stopped
            mAnimationTask = new TimerTask() {
                @Override
                public void run() {
                    mGuiHandler.sendEmptyMessage(PREMOVE_PAUSE_ENDED);
                }
            };
            // After the pre-premove pause, PREMOVE_PAUSE_ENDED leads to showPremove.
            mAnimationTimer.schedule(mAnimationTask, ChessBoardPreferences.getAnimationPrePremovePause(getContext()));
        }
    }

    private void showPremove() {
        if (getContext() == null) {
            // Fragment detached from activity
            return;
        }

        if (mAnimating) {
            int nextMove = mGame.getLnDone() + 1;

            if (nextMove <= mGame.getCurrentLineSize()) {
                // Retrieve the next move of the game
                mGame.pushPosition();
                mGame.lnGoTo(nextMove);
                final Move move = mGame.getCurrentMove();
                mGame.popPosition();

                // The factory result is cast to MoveMarker and given the squares of the move that
                // comes next; animateGameMove and stopAnimateGame delete it by the same key.
                MoveMarker marker = (MoveMarker) MarkersFactory.get((byte) 100);
                marker.setPointFrom(move.From);
                marker.setPointTo(move.To);
                mChessPanel.addMarker(PREMOVE_MARKER, marker);

                // Wait for the next move's animation
                mAnimationTask = new TimerTask() {
                    @Override
                    public void run() {
                        mGuiHandler.sendEmptyMessage(HIGHLIGHT_PREMOVE);
                    }
                };
                // After the post-premove pause, HIGHLIGHT_PREMOVE calls animateGameMove, which
                // deletes this arrow and animates the move it showed.
                mAnimationTimer.schedule(mAnimationTask, ChessBoardPreferences.getAnimationPostPremovePause(getContext()));
            } else {
                stopAnimateGame();
            }
        }
    }

    @Override
    public void animationFinished(final byte moveType, final byte returnTo) {
        // Rendering is paused while the superclass finishes the move and moveAnimationEnded
        // advances the game, and it is resumed only after both steps.
        mChessPanel.pauseRendering();

        super.animationFinished(moveType, returnTo);

        // Continue the game animation after the move was finished
        moveAnimationEnded();

        mChessPanel.resumeRendering();
    }

    @Override
    protected void onNotationTouched() {
        // Stop the animation if either notation or chessboard is touched
        stopAnimateGame();
        super.onNotationTouched();
    }

    @Override
    public PointerDownCommand onPointerDown(final PointerDownInfo info) {
        // Stop the animation if either notation or chessboard is touched
        stopAnimateGame();
        return super.onPointerDown(info);
    }

    /**
     * These overrides are the user's navigation path; the playback loop bypasses them by calling
     * GameFragment's next directly.
     */
    @Override
    public void next(boolean animated) {
        // Stop the animation if some movement is requested from the UI
        stopAnimateGame();
        super.next(animated);
    }

    @Override
    public void last(boolean animated) {
        // Stop the animation if some movement is requested from the UI
        stopAnimateGame();
        super.last(animated);
    }

    @Override
    public void first(boolean animated) {
        // Stop the animation if some movement is requested from the UI
        stopAnimateGame();
        super.first(animated);
    }

    @Override
    public void back(boolean animated) {
        // Stop the animation if some movement is requested from the UI
        stopAnimateGame();
        super.back(animated);
    }

    @Override
    protected void initEvalViews(View view) {
        super.initEvalViews(view);
        View.OnLongClickListener onLongClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when there is no callback leaves the long click unconsumed.
                if (mCallback != null) {
                    mCallback.onEngineLoad(formEngineBundle());
                    return true;
                } else {
                    return false;
                }
            }
        };
        if (mEvalText != null) {
            mEvalText.setOnLongClickListener(onLongClick);
        }
        if (mEvalGraph != null) {
            mEvalGraph.setOnLongClickListener(onLongClick);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.browse_actions, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The current FEN is loaded into a throwaway Game, and a result of zero or more counts as
        // a position the engine can take; the item shows only when that holds and a callback
        // exists.
        boolean fenOk = new Game().loadFenWithKings(mGame.getFen()) >= 0;
        MenuItem menuItem = menu.findItem(R.id.menu_analyse_with_engine);
        if (menuItem != null) {
            menuItem.setVisible(mCallback != null && fenOk);
        }
        menuItem = menu.findItem(R.id.menu_animate);
        if (menuItem != null) {
            // The same item starts and stops playback, so its title shows the action that a tap
            // would perform.
            menuItem.setTitle(isAnimating() ? R.string.game_animate_stop : R.string.game_animate_play);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_analyse_with_engine) {
            if (mCallback != null) {
                mCallback.onEngineLoad(formEngineBundle());
            }
        } else if (item.getItemId() == R.id.menu_animate) {
            if (isAnimating()) {
                stopAnimateGame();
            } else {
                startAnimateGame();
            }
        }
        // The superclass still sees both items after they are handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Form a bundle containing game and board orientation for engine analysis
     * @return analysis data bundle
     */
    protected Bundle formEngineBundle() {
        // The engine gets a full copy of the current line as PGN, together with whether the board
        // is inverted.
        Game game = copyCurrentLineFull();
        return ChessUtils.INSTANCE.formEngineAnalysisBundle(game.formPgn(), isInverted());
    }

    @Override
    protected void performGesture(BoardGesture gesture) {
        if (getContext() == null) {
            // Fragment detached from activity
            return;
        }
        switch (gesture) {
            // Both scale gestures flip the stored browse layout and rebuild the view, so either
            // one toggles between the two layouts.
            case SCALE_IN:
            case SCALE_OUT:
                boolean layoutBig = ChessBoardPreferences.getBrowseLayout(getContext());
                ChessBoardPreferences.putBrowseLayout(getContext(), !layoutBig);
                reinflateView();
                break;
            default:
                super.performGesture(gesture);
                break;
        }
    }

    @Override
    protected void onPreferenceChanged(String key) {
        super.onPreferenceChanged(key);

        if (getContext() == null) {
            // Fragment detached from activity
            return;
        }

        // Only the big-board preference forces the view to be rebuilt; other keys are left to the
        // superclass.
        if (key.equals(getString(R.string.pref_board_big_key))) {
            reinflateView();
        }
    }

    @Override
    protected void onBoardOptionsCreated(BoardOptions options, Bundle savedInstanceState) {
        super.onBoardOptionsCreated(options, savedInstanceState);

        // Only one scale gesture is registered, chosen by the current layout flag: true adds
        // SCALE_IN, false adds SCALE_OUT.
        if (ChessBoardPreferences.getBrowseLayout(getContext())) {
            options.addGesture(BoardGesture.SCALE_IN);
        } else {
            options.addGesture(BoardGesture.SCALE_OUT);
        }
    }

    @Override
    protected int getLayoutResource() {
        // A true flag uses the superclass layout; false uses fragment_browse.
        if (ChessBoardPreferences.getBrowseLayout(getContext())) {
            return super.getLayoutResource();
        } else {
            return R.layout.fragment_browse;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler's callback is set on resume and dropped in onPause, so timer messages are
        // tied to this fragment only while it is resumed.
        mGuiHandler.setCallback(this);
    }

    @Override
    public void onPause() {
        mGuiHandler.dropCallback(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer discards any pause still scheduled, so no message is sent after the
        // fragment is destroyed.
        mAnimationTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected String getUniqueChessBoardId() {
        return "browse_game";
    }

    /**
     * The host activity implements this, and onAttach picks it up; onEngineLoad receives the
     * bundle built by formEngineBundle.
     */
    public interface BrowseGameCallback {
        void onAnimationStarted();

        void onAnimationStopped();

        void onEngineLoad(Bundle bundle);
    }
}
