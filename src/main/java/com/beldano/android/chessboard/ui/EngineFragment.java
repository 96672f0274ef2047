/*
 * Runs a chess game against a UCI engine, falling back to a built-in engine when the external one
 * fails to start. It switches between a timed play mode and an analysis mode that shows engine
 * lines, arrows, an evaluation graph and opening book data. Engine callbacks are re-posted as
 * messages to the shared static handler, and handleServiceMessage dispatches them, along with
 * settings-dialog, analysis-mark, progress and engine-install messages, to private handlers here.
 * Almost every change of position or settings ends in moveMade(), which in play mode advances the
 * GameState turn machine and asks the book or engine for a reply, and otherwise starts a full-game
 * AnalyseCore run or a single-position search. Mode, side, search settings, pending flags and the
 * engine move survive recreation through matching keys in onSaveInstanceState and
 * doLoadEngineState.
 */
package com.beldano.android.chessboard.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.android.chessboard.ChessBoardPreferences;
import com.beldano.android.chessboard.engine.AnalyseCore;
import com.beldano.android.chessboard.engine.AnalysisRequest;
import com.beldano.android.chessboard.engine.AnalysisResult;
import com.beldano.android.chessboard.engine.AnalysisScore;
import com.beldano.android.chessboard.engine.EngineHolder;
import com.beldano.android.chessboard.engine.EngineHolderCallback;
import com.beldano.android.chessboard.engine.StrelkaEngineHolder;
import com.beldano.android.chessboard.engine.UCIEngineHolder;
import com.beldano.android.chessboard.engine.UCIManager;
import com.beldano.android.chessboard.gestures.BoardGesture;
import com.beldano.android.chessboard.markers.MarkerColor;
import com.beldano.android.chessboard.markers.MarkersFactory;
import com.beldano.android.chessboard.markers.MoveMarker;
import com.beldano.android.chessboard.structures.BoardOptions;
import com.beldano.android.chessboard.tree.BaseTreeManager;
import com.beldano.android.chessboard.tree.NamesTreeManager;
import com.beldano.android.chessboard.tree.OpeningsTreeManager;
import com.beldano.android.chessboard.ui.data.EngineSettingsData;
import com.beldano.android.chessboard.ui.dialog.EngineSettingsDialog;
import com.beldano.android.chessboard.utils.ChessUtils;
import com.beldano.android.chessboardlibrary.R;
import com.beldano.android.ui.StaticHandler;
import com.beldano.android.ui.dialogs.AlertDialogFragment;
import com.beldano.android.ui.dialogs.CommonDialogFragment;
import com.beldano.android.utils.FontUtils;
import com.beldano.gamer.Game;
import com.beldano.gamer.Move;
import com.beldano.gamer.PlayerColor;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Extends the board browser with engine play and analysis; as EngineHolderCallback it receives
 * initialization, error and search results from whichever EngineHolder initEngineHolder created.
 */
public class EngineFragment extends BrowseGameFragment
        implements EngineHolderCallback {

    /**
     * Turn state used only in play mode. The ordinal is written to the instance state under
     * key_move_state and read back with values()[...], so reordering the constants changes what a
     * restored bundle maps to.
     */
    private enum GameState {
        USER_MOVE,
        ENGINE_MOVE,
        ANIMATING,
        FINISHED
    }

    /**
     * onAttach stores the context as this callback only when it implements the interface;
     * setPlayMode, onEngineError, updateActivityTitle and onLanguageChanged call it without a null
     * check.
     */
    public interface EngineFragmentCallback {
        /**
         * Called by the fragment when the options menu must be rebuilt
         */
        void invalidateMenu();

        /**
         * Called by the fragment when title update is required
         *
         * @param title fragment title
         */
        void updateTitle(String title);
    }

    /**
     * UI Thread handler shared between all fragment instances
     */
    private static final StaticHandler mGuiHandler = new StaticHandler();

    /**
     * Parent activity callback
     */
    private EngineFragmentCallback mCallback;

    /**
     * Game playing mode
     */
    private GameState mGameState = GameState.USER_MOVE;
    /**
     * True while playing against the engine, false in analysis mode. setPlayMode acts only when
     * the requested value differs from this field, which is why loadGame and setPosition set it to
     * true before calling startEngineGame.
     */
    private boolean mPlayMode = true;
    /**
     * When set, startEngineGame forces play mode on, onPrepareOptionsMenu hides the mode switch,
     * side swap and position setup items, and requestAnalysis passes false as the fifth
     * AnalysisRequest argument.
     */
    private boolean mStrictPlay = false;
    /**
     * Side the human plays. setPlayColor also inverts the board for black and picks which avatar
     * shows the player image; the engine moves whenever the side to move differs from this value.
     */
    private PlayerColor mPlayColor = PlayerColor.white;

    /**
     * Play/Analyse search engine defaults
     */
    private int mPlaySearchDepth = 15;
    /**
     * Play-mode search limits; updateEngineSettings copies them into the mEngineSearch fields
     * whenever play mode is active, and startEngineGame reloads them from the game bundle.
     */
    private int mPlaySearchTime = 2000;
    /**
     * Besides limiting the search, this level is passed to the opening book in moveMade to choose
     * a book move.
     */
    private int mPlaySearchELO = 1800;

    /**
     * Analysis mode configuration
     */
    private boolean mEngineInitialized;
    /**
     * Set by startEngineGame when the engine is not yet initialized; onEngineInitialized clears it
     * and runs the deferred moveMade().
     */
    private boolean mStartPending;
    /**
     * Requests a full-game AnalyseCore run; moveMade consumes it the next time it runs outside
     * play mode.
     */
    private boolean mAnalysisPending;
    /**
     * Toggled by the pause button. In analysis mode it blocks requestAnalysis and hides engine
     * info, but only for infinite searches, since both checks are ORed with !mEngineInfinite.
     */
    private boolean mEnginePaused;
    /**
     * Reported by onEngineInitialized; when false the add and remove line buttons are hidden and
     * mEngineLines is forced to 1.
     */
    private boolean mMultiPVSupported;
    /**
     * Loaded from preferences in onCreate and written back in toggleArrowsSetting; refreshBoard
     * and showAnalysis draw arrows only while it is true.
     */
    private boolean mShowAnalysisArrows = true;
    /**
     * Drives the full-game analysis. While isStarted() returns true, final engine results go to it
     * instead of the screen and single-position analysis is skipped in moveMade.
     */
    private AnalyseCore mAnalyseCore;

    /**
     * Number of PV lines requested from the engine. The add and remove buttons are enabled only
     * while it stays within 1..ENGINE_MAX_LINES, so it is kept in that range through the UI.
     */
    private int mEngineLines = 1;
    /**
     * Also passed to EnginePanelAdapter as its line capacity, so the adapter and the add button
     * share one upper bound.
     */
    private final static int ENGINE_MAX_LINES = 3;

    /**
     * Shown as the human's name in updatePlayers; an empty value falls back to the
     * engine_human_name string.
     */
    private String mHumanName = "";

    /** Best moves of a PV line being currently displayed */
    private List mAnalysisBestMoves = new ArrayList();

    /** Counter of a position where mAnalysisBestMoves moves were added */
    private int mEngineLineCounter;

    /** Engine move to be made after animation */
    private Move mEngineMove = new Move("a1a1");

    /**
     * Opening theory and names tree manager
     */
    private OpeningsTreeManager mEngineOpening;

    /**
     * Looks up the opening name shown above the book moves; null when opening it threw a
     * NullPointerException, and every use checks for that.
     */
    private NamesTreeManager mNamesOpening;

    /**
     * Interface components
     */
    private View mEngineContainer;
    /**
     * Container of the opening name and book move list; requestOpeningAndMoves shows it only when
     * either has data.
     */
    private View mTreeContainer;

    private TextView mAnalysisState;
    private MaterialButton mAnalysisPause;
    private MaterialButton mAnalysisToggleArrows;
    private View mAnalysisStop;
    private View mAnalysisLinesAdd;
    private View mAnalysisLinesRemove;
    /**
     * List of engine lines filled by mLinesAdapter; hidden while a full-game analysis runs.
     */
    private RecyclerView mAnalysisLines;
    private TextView mOpeningName;
    private TreePanelAdapter mTreeMovesAdapter;

    /**
     * Engine settings
     */
    private int mEngineSearchDepth = 15;
    /**
     * Search limits actually sent in each AnalysisRequest; in play mode updateEngineSettings
     * overwrites them from the play settings, in analysis mode from preferences or the settings
     * dialog.
     */
    private int mEngineSearchTime = 2000;
    /**
     * Search time passed first in every AnalysisRequest built by requestAnalysis and by the
     * single-position case of handleServiceMessage.
     */
    private int mEngineSearchELO = 1800;
    /**
     * In analysis mode an infinite search keeps running until paused; the request flag becomes
     * !mPlayMode && mEngineInfinite, so play-mode requests are never infinite.
     */
    private boolean mEngineInfinite = true;

    /**
     * Full-analysis progress in percent, computed from message 18 arguments and shown by
     * updateStateView.
     */
    private int mAnalysisProgress;

    /**
     * Adapter that renders PV lines and calls back when a move or a line is pressed.
     */
    private EnginePanelAdapter mLinesAdapter;

    /**
     * Engine instance and configuration
     */
    private EngineHolder mEngineHolder;

    /**
     * Create and initialise engine
     */
    private void initEngineHolder() {

        // An empty stored external path selects the path from ChessUtils for the UCI holder, and
        // the third argument is true exactly in that case.
        String enginePath = ChessBoardPreferences.getExternalEnginePath(getContext());
        mEngineHolder = new UCIEngineHolder(this, enginePath.isEmpty() ?
                ChessUtils.INSTANCE.StockfishPath(requireContext()) : enginePath, enginePath.isEmpty());

        // If the UCI holder fails to initialize, it is replaced by StrelkaEngineHolder; that
        // second initEngine call is outside the try, so anything it throws reaches onCreate or
        // applyEnginePath.
        try {
            mEngineHolder.initEngine();
        } catch(Exception e) {
            /* Fall back to the built-in engine */
            e.printStackTrace();
            mEngineHolder = new StrelkaEngineHolder(this);
            mEngineHolder.initEngine();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The engine holder and AnalyseCore are built here, before any view exists; view-dependent
        // work waits for onLoadView and onEngineInitialized.
        super.onCreate(savedInstanceState);
        initEngineHolder();
        // AnalyseCore gets the shared handler, and handleServiceMessage treats message 17 as an
        // AnalyseCore.AnalysisMark.
        mAnalyseCore = new AnalyseCore(mGuiHandler);

        mShowAnalysisArrows = ChessBoardPreferences.getEngineArrows(getContext());
        // This stored line count may later be reduced to 1 by onEngineInitialized when the engine
        // lacks multi-PV; that reduction is not written back to preferences.
        mEngineLines = ChessBoardPreferences.getEngineLines(getContext());

        // Opening trees are opened once per fragment and released in onDestroy through closeTrees.
        openTrees();
    }

    @Override
    public void onDestroy() {
        // Releases both trees and unloads the engine; closeTree and the null check here tolerate
        // members that were never created.
        super.onDestroy();
        closeTrees();
        if (mEngineHolder != null)
            mEngineHolder.unloadEngine();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof EngineFragmentCallback)
            mCallback = (EngineFragmentCallback) context;
    }

    @Override
    protected String getUniqueChessBoardId() {
        // Key that separates this board's stored state from other fragments built on the same base
        // class.
        return "engine_game";
    }

    @Override
    protected void onBoardOptionsCreated(@NonNull BoardOptions options, @Nullable Bundle savedInstanceState) {
        super.onBoardOptionsCreated(options, savedInstanceState);
        // Disable scaling gestures
        options.removeGesture(BoardGesture.SCALE_IN);
        options.removeGesture(BoardGesture.SCALE_OUT);
    }

    @Override
    protected int getLayoutResource() { return R.layout.fragment_engine; }

    @Override
    protected void onLoadView(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onLoadView(rootView, savedInstanceState);
        // initAnalysisViews must run before doLoadEngineState, because restoring calls
        // updateAnalysisViews and setPlayMode, which touch the engine panel views.
        setPreChoose(true);
        setClockVisible(true);
        setImportEnabled(true);
        initAnalysisViews(rootView);
        doLoadEngineState(savedInstanceState);
    }

    /**
     * Hook for subclasses; the default leaves the avatar view unchanged.
     */
    protected void setupPlayerAvatar(@NonNull ImageView avatar) {
        // do nothing, may be overridden by subclasses
    }

    protected void setupEngineAvatar(@NonNull ImageView avatar) {
        avatar.setImageResource(R.drawable.ic_avatar_engine);
    }

    @Override
    protected void setupWhiteAvatar(@NonNull ImageView avatar) {
        // The human's side gets the player avatar and the other side the engine avatar, so both
        // methods depend on mPlayColor being set first, as setPlayColor does before updateAvatars.
        if(mPlayColor == PlayerColor.white)
            setupPlayerAvatar(avatar);
        else
            setupEngineAvatar(avatar);
    }

    @Override
    protected void setupBlackAvatar(@NonNull ImageView avatar) {
        if(mPlayColor == PlayerColor.black)
            setupPlayerAvatar(avatar);
        else
            setupEngineAvatar(avatar);
    }

    /**
     * A NullPointerException from INSTANCE or open() leaves the manager null, which turns off book
     * moves or opening names instead of failing fragment creation.
     */
    private void openTrees() {
        try {
            mEngineOpening = OpeningsTreeManager.INSTANCE;
            mEngineOpening.open();
        } catch(NullPointerException e) {
            mEngineOpening = null;
        }

        try {
            mNamesOpening = NamesTreeManager.INSTANCE;
            mNamesOpening.open();
        } catch(NullPointerException e) {
            mNamesOpening = null;
        }
    }

    private void closeTrees() {
        closeTree(mEngineOpening);
        closeTree(mNamesOpening);
    }

    /**
     * Null-tolerant, so a tree that failed to open in openTrees can be passed here.
     */
    private void closeTree(BaseTreeManager tree) {

        if(tree != null)
            tree.release();
    }

    /**
     * Does nothing for a fresh start. Keys read with a default keep the current field value when
     * missing; the others fall back to 0, false or null. Play color and move state are restored
     * before setPlayMode because setPlayMode may call moveMade, which reads both.
     */
    protected void doLoadEngineState(Bundle state) {

        if(state != null) {
            /* Restore common data */
            mAnalyseCore.loadState(state);
            mEngineSearchDepth = state.getInt("key_an_depth", mEngineSearchDepth);
            mEngineSearchTime = state.getInt("key_an_time", mEngineSearchTime);
            mEngineInfinite = state.getBoolean("key_an_infinite", mEngineInfinite);
            mEngineSearchELO = state.getInt("key_an_elo", mEngineSearchELO);
            mAnalysisProgress = state.getInt("key_an_progress");
            mHumanName = state.getString("key_human_name");
            mEngineLineCounter = state.getInt("key_engine_line_counter");
            mStrictPlay = state.getBoolean("key_strict_play");

            /* Restore engine data */
            mEngineInitialized = state.getBoolean("key_engine_initialized");
            mEnginePaused = state.getBoolean("key_engine_paused");
            mStartPending = state.getBoolean("task_pending");
            mAnalysisPending = state.getBoolean("key_an_pending");

            // Rebuilds the engine move from the string written by toFlashString in
            // onSaveInstanceState.
            mEngineMove = new Move(state.getString("key_engine_move", "a1a1"));

            /* Restore UI data */
            mPlaySearchDepth = state.getInt("key_play_depth", mPlaySearchDepth);
            mPlaySearchTime = state.getInt("key_play_time", mPlaySearchTime);
            mPlaySearchELO = state.getInt("key_play_elo", mPlaySearchELO);

            // The saved ordinal indexes values(), so it only maps back correctly while the
            // PlayerColor and GameState constant orders stay unchanged.
            setPlayColor(PlayerColor.values()[state.getInt("key_play_side")]);
            setMoveState(GameState.values()[state.getInt("key_move_state")]);
            // mPlayMode still holds its initial true here, so restoring analysis mode triggers the
            // full mode switch, including moveMade(), while restoring play mode only logs.
            setPlayMode(state.getBoolean("key_play_mode", mPlayMode));

            /* Restore the evaluation graph */
            mEvalGraph.setEval(state.getInt("key_current_eval"));

            /* Refresh engine-specific controls */
            updateAnalysisViews();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Every key written here must match the key read in doLoadEngineState, including the
        // differently named task_pending.
        super.onSaveInstanceState(outState);

        /* Save common data */
        mAnalyseCore.saveState(outState);
        outState.putInt("key_an_depth", mEngineSearchDepth);
        outState.putInt("key_an_time", mEngineSearchTime);
        outState.putBoolean("key_an_infinite", mEngineInfinite);
        outState.putInt("key_an_elo", mEngineSearchELO);
        outState.putInt("key_an_progress", mAnalysisProgress);
        outState.putString("key_human_name", mHumanName);
        outState.putInt("key_engine_line_counter", mEngineLineCounter);
        outState.putBoolean("key_strict_play", mStrictPlay);

        /* Save engine data */
        outState.putBoolean("key_engine_initialized", mEngineInitialized);
        outState.putBoolean("key_engine_paused", mEnginePaused);
        outState.putBoolean("task_pending", mStartPending);
        outState.putBoolean("key_an_pending", mAnalysisPending);

        // The string form round-trips through new Move(String) in doLoadEngineState.
        outState.putString("key_engine_move", mEngineMove.toFlashString());

        /* Save UI data */
        outState.putBoolean("key_play_mode", mPlayMode);
        // Ordinals are saved; see doLoadEngineState for the matching values()[...] lookup.
        outState.putInt("key_move_state", mGameState.ordinal());
        outState.putInt("key_play_side", mPlayColor.ordinal());
        outState.putInt("key_current_eval", mEvalGraph.getEval());
        outState.putInt("key_play_depth", mPlaySearchDepth);
        outState.putInt("key_play_time", mPlaySearchTime);
        outState.putInt("key_play_elo", mPlaySearchELO);
    }

    /**
     * Builds a bundle for an empty game with play mode on, the current inversion and the strict
     * flag, and hands it to the common start path.
     */
    public void startNewGame() {
        Game game = new Game();
        Bundle bundle = ChessUtils.INSTANCE.formEngineBundle(game.formPgn(), game.getMainLineSize(), true, isInverted(),
                mStrictPlay);
        startEngineGame(bundle);
    }

    /**
     * Shared entry for new games, loaded PGNs and set-up positions. Search limits missing from the
     * bundle fall back to the current engine settings.
     */
    public void startEngineGame(@NonNull Bundle gameData) {
        /* Apply engine-specific omission/defaults */
        mPlaySearchDepth = gameData.getInt("key_an_depth", mEngineSearchDepth);
        mPlaySearchTime = gameData.getInt("key_an_time", mEngineSearchTime);
        mPlaySearchELO = gameData.getInt("key_an_elo", mEngineSearchELO);
        mLinesAdapter.setLines("");
        // Clears shown lines and marks the stored best moves as belonging to no position, so
        // refreshBoard removes stale arrows until showAnalysis sets a real counter.
        mEngineLineCounter = -1;

        /* Load game - everything else depends on this */
        mChessPanel.pauseRendering();
        doLoadBoardState(gameData);

        setPlayColor(PlayerColor.values()[gameData.getInt("key_play_side")]);
        // Example: human plays white and white is to move, so the state becomes ENGINE_MOVE; the
        // later moveMade() turns that into USER_MOVE. If the engine is to move, USER_MOVE makes
        // moveMade() request the engine's reply.
        setMoveState(mPlayColor == mGame.getPlayer() ? GameState.ENGINE_MOVE : GameState.USER_MOVE);
        startClock();

        mStrictPlay = gameData.getBoolean("key_strict_play", false);
        // Strict play overrides whatever mode the bundle asks for.
        final boolean playMode = mStrictPlay || gameData.getBoolean("key_play_mode", true);
        // Entering play mode already runs moveMade() inside setPlayMode().
        final boolean enteringPlayMode = playMode && !mPlayMode;
        // If play mode was already on, setPlayMode does nothing and moveMade() runs at the end of
        // this method instead.
        setPlayMode(playMode);

        refreshBoard();
        refreshNota();
        mChessPanel.resumeRendering();

        // With no engine yet, the game waits; onEngineInitialized sees mStartPending and calls
        // moveMade() then.
        mStartPending = !mEngineInitialized;
        mAnalysisPending = gameData.getBoolean("key_analyse_game", false);

        // Settings and players depend on the engine name and settings, so they are refreshed only
        // once the engine is ready.
        if(mEngineInitialized) {
            updateAnalysisViews();
            updateEngineSettings();
            updatePlayers();
            if (!enteringPlayMode)
                moveMade();
        }
    }

    /**
     * Leaving play mode runs moveMade(), which sees mAnalysisPending and starts AnalyseCore. If
     * analysis mode is already active, setPlayMode changes nothing and the flag waits for the next
     * moveMade().
     */
    protected void analyseGame() {
        mAnalysisPending = true;
        setPlayMode(false);
    }

    @Override
    protected void loadGame(String gamePgn) {
        super.loadGame(gamePgn);

        // keep the current mode for the new game
        final boolean playModeSetting = mPlayMode;
        // Forcing true makes startEngineGame's setPlayMode(false) a real change, so an
        // analysis-mode game is set up fully; with playModeSetting true nothing changes and
        // startEngineGame calls moveMade() itself.
        mPlayMode = true;

        Bundle bundle = ChessUtils.INSTANCE.formEngineBundle(mGame.formPgn(), mGame.getMainLineSize(), playModeSetting,
                isInverted(), mStrictPlay);
        startEngineGame(bundle);
    }

    /**
     * Called once the engine reports readiness. Without multi-PV the line count drops to 1. A
     * pending start, or analysis mode, needs moveMade() to request the first search now that the
     * engine can take it.
     */
    @Override
    public void onEngineInitialized(boolean multiPV) {
        mMultiPVSupported = multiPV;
        if (!mMultiPVSupported) {
            mEngineLines = 1;
        }
        mEngineInitialized = true;
        updateEngineSettings();
        if (mStartPending || !mPlayMode) {
            /* Continue the pending startEngineGame() */
            mStartPending = false;
            moveMade();
        }
        updatePlayers();
        updateAnalysisLines();
        updateActivityTitle();
        logInit();
    }

    /**
     * Reported only while attached to an activity; the title is switched to the error text as well
     * as showing the message.
     */
    @Override
    public void onEngineError(String error) {
        if (getActivity() != null) {
            String errorDescription = String.format(Locale.getDefault(), "%s: %s",
                    getString(R.string.engine_error), error);
            showMessage(errorDescription);
            mCallback.updateTitle(getString(R.string.engine_error));
        }
    }

    @Override
    public void onAnalysisInfo(AnalysisResult result) {
        // Both callbacks only wrap the result in a handler message, 8 for intermediate info and 7
        // for the final result, so all result handling happens in handleServiceMessage.
        Message.obtain(mGuiHandler, 8, result).sendToTarget();
    }

    @Override
    public void onAnalysisResult(AnalysisResult result) {
        Message.obtain(mGuiHandler, 7, result).sendToTarget();
    }

    /**
     * Actually make a selected move on PGN
     *
     * @param from Start point
     * @param to   Endpoint
     */
    @Override
    public void animationFinished(byte from, byte to) {
        // Called after any move animation; the engine move is applied here once its animation
        // ends. A NativeGamerException from doMove is ignored, leaving the position unchanged.
        mChessPanel.pauseRendering();
        super.animationFinished(from, to);
        if(!mEngineMove.isNull()) {
            try {
                doMove(mEngineMove);
            } catch(Game.NativeGamerException e) {
                /* Do nothing */
            }
        }

        // Re-selects a piece for pre-choose after the board changed.
        if (isPreChoose())
            setChosenPiece();
        mChessPanel.resumeRendering();
        // Re-enables input that makeEngineMove disabled before animating.
        setInteractionEnabled(true);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Input is re-enabled after every refresh, including the one onEngineThinkEnd does after
        // rewinding the game.
        setInteractionEnabled(true);
    }

    @Override
    protected void addMove(@NonNull Move move) {
        // A move counts as the human's unless play mode is on and the state is ANIMATING, which is
        // the state makeEngineMove sets before the engine move is applied.
        logMove(mGame.getFen(), move, !mPlayMode || (mGameState != GameState.ANIMATING));
        super.addMove(move);
    }

    @Override
    protected void moveMade(Move move) {
        // Every move made through the base class advances the engine turn logic.
        super.moveMade(move);
        moveMade();
    }

    @Override
    protected void goTo(int counter, boolean smooth) {
        super.goTo(counter, smooth);
        // Navigating the game triggers a new search only in analysis mode; in play mode browsing
        // does not wake the engine.
        if (!mPlayMode) {
            moveMade();
        }
    }

    @Override
    protected void doStopGame(@NonNull StopEvent stopEvent) {
        // Stop events such as mate or draw are acted on only in play mode.
        if (mPlayMode) {
            super.doStopGame(stopEvent);
        }
    }

    @Override
    protected void startClock() {
        // The clock runs only in play mode. setPlayMode calls super.stopClock() directly because
        // mPlayMode is already false there and this override would skip it.
        if (mPlayMode)
            super.startClock();
    }

    @Override
    public void stopClock() {
        if (mPlayMode)
            super.stopClock();
    }

    public boolean isPlayMode() {
        return mPlayMode;
    }

    /**
     * Central state step after any move, navigation or settings change. In play mode it advances
     * GameState; otherwise it starts a pending full analysis or searches the current position.
     */
    private void moveMade() {
        /* Advance the game state after a move or a position change */
        if(mPlayMode) {
            switch (mGameState) {
            // After an engine move, or with an engine move still being animated, the game either
            // ends on a stop event or hands the turn to the human.
            case ENGINE_MOVE:
            case ANIMATING:
                if (checkStopEvent() != StopEvent.NONE) {
                    setMoveState(GameState.FINISHED);
                    stopGame();
                    break;
                }
                setMoveState(GameState.USER_MOVE);
                break;

            // A finished game that receives another move is revived and then handled like a human
            // move, so the engine replies.
            case FINISHED:
                resurrectGame();
                /* FALL THROUGH */

            default:
            // After a human move: end the game on a stop event, otherwise it is the engine's turn.
            case USER_MOVE:
                if (checkStopEvent() != StopEvent.NONE) {
                    setMoveState(GameState.FINISHED);
                    stopGame();
                } else {
                    setMoveState(GameState.ENGINE_MOVE);
                    boolean myExternalUsed = false;
                    // The opening book is tried only while the game counter is below 10 and a book
                    // was opened; a null book move falls back to an engine search.
                    if (mEngineOpening != null && mGame.getCounter() < 10) {
                        // Use the opening book for the first moves
                            Move engineMove = mEngineOpening.getMoveByLevel(mPlaySearchELO,
                                    mGame.getFen());
                            if(engineMove != null) {
                                makeEngineMove(engineMove);
                                // Logged with the FEN before the book move is applied, since
                                // makeEngineMove only starts the animation and doMove runs in
                                // animationFinished.
                                logOpening(mGame.getFen(), engineMove);
                                myExternalUsed = true;
                            }
                    }
                    if (!myExternalUsed)
                        requestAnalysis();
                }
                break;
            }
        } else if(mAnalysisPending) {
            /* Start the pending full game analysis */
            mAnalysisPending = false;
            // The pending flag is cleared before starting so later moveMade() calls do not restart
            // the run.
            mAnalyseCore.start(mGame);
        } else if(!mAnalyseCore.isStarted()) {
            // Single-position analysis runs only while no full-game run is active; the opening
            // panel and state views are refreshed with it.
            updateStateView();
            requestOpeningAndMoves();
            requestAnalysis();
        }
    }

	/**
	 * The opening name is looked up from the position before the current move plus that move, so
	 * the game is moved back one position and restored with pushPosition and popPosition. At the
	 * start position there is no previous move, so the name stays empty.
	 */
	private void requestOpeningAndMoves() {
		String openingName = "";
		if(mNamesOpening != null && mGame.getCounter() > 0) {
			mGame.pushPosition();
			String move = mGame.getCurrentMove().toFlashString();
			mGame.goToPosition(mGame.getCounter() - 1);
			String fen = mGame.getFen();
			openingName = mNamesOpening.getOpeningName(fen, move);
			mGame.popPosition();
		}
		if(openingName.isEmpty())
			mOpeningName.setText(R.string.tree_no_opening);
		else
			mOpeningName.setText(openingName);

		// Collects every book move stored for the current FEN, in the book's index order.
		ArrayList listData = new ArrayList<>();
		if(mEngineOpening != null) {
			String fen = mGame.getFen();
			int movesCount = mEngineOpening.getMovesCount(fen);
			for (int i = 0; i < movesCount; i++) {
				listData.add(mEngineOpening.getMoveData(fen, i));
			}
		}
		mTreeMovesAdapter.submitList(listData);
		// Example: a named opening with no book moves still shows the panel; neither name nor
		// moves hides it.
		boolean dataAvailable = !openingName.isEmpty() || !listData.isEmpty();
		setTreeContainerVisible(dataAvailable);
	}

    /**
     * Switches between play and analysis modes. Only logging happens when the mode is unchanged.
     * AnalyseCore is stopped before entering play mode, and engine settings are updated before
     * moveMade() so its search uses the new mode's limits.
     */
    protected void setPlayMode(boolean playMode) {
        /* Setup initial board activity state based on selected game mode */
        if(mPlayMode != playMode) {
            mPlayMode = playMode;
            if (mPlayMode && mAnalyseCore.isStarted())
                mAnalyseCore.stop();

            setClockLayoutVisible(mPlayMode, true);
            setEngineContainerVisible(!mPlayMode);
            setTreeContainerVisible(!mPlayMode);
            updateEngineSettings();
            updatePlayers();
            updateActivityTitle();
            mCallback.invalidateMenu();

            if(mPlayMode) {
                startClock();
                setColor(mPlayColor);
                // Same turn setup as in startEngineGame: ENGINE_MOVE when the human is to move, so
                // the moveMade() below turns it into USER_MOVE.
                setMoveState(mPlayColor == mGame.getPlayer() ? GameState.ENGINE_MOVE : GameState.USER_MOVE);
                // Analysis arrows have no meaning in play mode, so they are removed here.
                deleteAnalysisMarkers();
            } else {
                super.stopClock();
                setColor(PlayerColor.examine);
            }
            // Runs once per real mode change and starts the first search or book move for the new
            // mode.
            moveMade();
        }
        logPlayMode();
    }

    private void setMoveState(GameState state) {
        mGameState = state;
    }

    /**
     * Updates the board color, flips the board when the human plays black and redraws the avatars.
     */
    private void setPlayColor(PlayerColor color) {
        mPlayColor = color;
        setColor(mPlayColor);
        setInverted(mPlayColor == PlayerColor.black);
        updateAvatars();
    }

    /**
     * Play mode copies the play limits and leaves mEngineInfinite as it is; analysis mode reads
     * preferences, with defaults when detached, and uses a fixed level of 3000.
     * StrelkaEngineHolder never runs infinite searches.
     */
    private void updateEngineSettings() {
        /* Apply necessary configuration to the search engine */
        if(mPlayMode) {
            mEngineSearchDepth = mPlaySearchDepth;
            mEngineSearchTime = mPlaySearchTime;
            mEngineSearchELO = mPlaySearchELO;
        } else {
            mEngineSearchDepth = getContext() != null ?
                    ChessBoardPreferences.getEngineMaxDepth(getContext()) : 15;

            mEngineSearchTime = getContext() != null ?
                    ChessBoardPreferences.getEngineMaxTime(getContext()) : 2000;

            mEngineInfinite = getContext() != null ?
                    ChessBoardPreferences.getEngineMaxInfinite(getContext()) : true;

            mEngineSearchELO = 3000;
            if(mEngineHolder instanceof StrelkaEngineHolder)
                mEngineInfinite = false;
        }
    }

    /**
     * Initiate analysis both in play and analysis mode
     */
    private void requestAnalysis() {
        // Searches when it is the engine's turn in play mode, when analysis mode is idle and
        // unpaused, or whenever searches are finite. Example: analysis mode, paused, finite
        // search: !mEngineInfinite is true, so a search still starts.
        if((mPlayMode && (mGameState == GameState.ENGINE_MOVE) && (mPlayColor != mGame.getPlayer())) ||
                (!mPlayMode && !mAnalyseCore.isStarted() && !mEnginePaused) || !mEngineInfinite) {

            // Arguments: time, depth, FEN, line count, the play-without-strict flag, level, and
            // infinite only in analysis mode.
            mEngineHolder.startAnalysis(new AnalysisRequest(
                    mEngineSearchTime,
                    mEngineSearchDepth,
                    mGame.getFen(),
                    mEngineLines,
                    mPlayMode && !mStrictPlay,
                    mEngineSearchELO,
                    !mPlayMode && mEngineInfinite));
        }
    }

    /**
     * Intermediate analysis info returned from the engine
     *
     * @param result Full data required for analysis
     */
    private void onEngineInfo(AnalysisResult result) {
        // Intermediate lines are shown only while attached, in analysis mode with AnalyseCore
        // idle, and when not paused or when searches are finite.
        if(getContext() != null && !mPlayMode && !mAnalyseCore.isStarted() &&
                (!mEnginePaused || !mEngineInfinite)) {
            /* Show analysis info - we're active and engine play mode is off */
            showAnalysis(result);
            mAnalysisState.setText(getString(R.string.engine_search_info, result.getBestLine().getDepth()));
        }
    }

    /**
     * Final engine result. A running AnalyseCore takes every result. Results for another position
     * are dropped in analysis mode; in play mode the main line is searched from the start for the
     * requested FEN, and when found the game stays there so the engine move applies to the
     * position it was computed for.
     */
    private void onEngineThinkEnd(AnalysisResult result) {
        /* Make a game move on BestMove, show analysis in case of analysis mode */
        if(mAnalyseCore.isStarted()) {
            mAnalyseCore.onAnalysisReceived(result);
            return;
        }

        if (getContext() == null)
            return;

        if(!mGame.getFen().equals(result.getRequest().getFen()) && !mPlayMode)
            return;
        else if(!mGame.getFen().equals(result.getRequest().getFen())) {
            mGame.pushPosition();
            mGame.goToStart();
            while(!mGame.getFen().equals(result.getRequest().getFen()) && mGame.getCounter() < mGame.getMaxCounter()) {
                mGame.goToPosition(mGame.getCounter() + 1);
            }
            if(!mGame.getFen().equals(result.getRequest().getFen())) {
                mGame.popPosition();
                return;
            }
            refresh();
        }

        // The engine moves only in play mode, only for its own side, and only from a finite
        // request; makeEngineMove then animates it.
        if(mPlayMode && mGame.getPlayer() != mPlayColor && !result.getRequest().getInfinite())
            makeEngineMove(new Move(result.getBestMove()));

        // The graph is updated even in play mode, with the score converted using whether white is
        // to move.
        mEvalGraph.setEval(result
                .getBestLine()
                .getScore()
                .getAbsoluteCPScore(mGame.getPlayer() == PlayerColor.white));

        // An infinite search ends only when stopped, so it is reported as paused; a finite one is
        // finished and its last lines are shown.
        if(!mPlayMode) {
            if (mEngineInfinite)
                mAnalysisState.setText(R.string.engine_search_paused);
            else {
                mAnalysisState.setText(R.string.engine_search_finished);
                /* Show analysis info - we're active and engine play mode is off */
                showAnalysis(result);
            }
        }
    }

    /**
     * Applies one AnalyseCore mark. The analysed position is found by walking the main line; if
     * absent the mark is dropped. The move played from there gets a mark and mistake score, and
     * either a correct-move score or the engine's best line inserted as new moves.
     */
    private void onAnalysisMark(AnalyseCore.AnalysisMark mark) {
        AnalysisResult result = mark.getAnalysisResult();
        mGame.pushPosition();
        mGame.goToStart();
        while(!mGame.getFen().equals(result.getRequest().getFen()) && mGame.getCounter() < mGame.getMaxCounter()) {
            mGame.goToPosition(mGame.getCounter() + 1);
        }
        if(!mGame.getFen().equals(result.getRequest().getFen())) {
            mGame.popPosition();
            return;
        }
        setGameModified(true);
        int position = mGame.getCounter();
        boolean whiteMove = mGame.getPlayer() == PlayerColor.white;
        // The mistake score is passed !whiteMove while the best-line scores below get whiteMove,
        // since it is stored on the position one move later.
        AnalysisScore mistakeScore = new AnalysisScore(mark.getEvalMistake(), false);

        // Steps one move forward so annotations attach to the position after the move being
        // judged.
        mGame.lnGoTo(mGame.getLnDone() + 1);
        // Make sure we don't have other marks and score
        mGame.deleteAntDataType(mGame.getCounter(), (byte) 2);
        mGame.deleteAntDataType(mGame.getCounter(), (byte) 4);
        // Add mark and score for a mistake
        mGame.addAntDataType(mGame.getCounter(), (byte) 2, mark.getMark());
        mGame.addAntDataType(mGame.getCounter(), (byte) 4, mistakeScore.getVisualScore(!whiteMove));
        if (!mark.getInsertMoves()) {
            // Add score for a correct move
            mGame.addAntDataType(mGame.getCounter(), (byte) 5, result.getBestLine().getScore().getVisualScore(whiteMove));
        }

        // Returns to the analysed position so lnAdd below starts from the same position as the
        // engine's best line.
        mGame.goToPosition(position);

        if (mark.getInsertMoves()) {
            try {
                mGame.lnAdd(new Move(result.getBestMove()));
                // The score type added with the best move replaces any earlier one, so reruns do
                // not stack scores.
                mGame.deleteAntDataType(mGame.getCounter(), (byte) 4);
                mGame.addAntDataType(mGame.getCounter(), (byte) 4, result.getBestLine().getScore().getVisualScore(whiteMove));
            } catch (Game.NativeGamerException ex) {
                ex.printStackTrace();
            }
            // Copied into a LinkedList so the first move, already added above, can be removed
            // whatever list type shortMoves returns; the loop stops at the first move the game
            // rejects.
            List<String> lineMovesList = new LinkedList<>(result.getBestLine().shortMoves());
            if(lineMovesList.size() > 0)
                lineMovesList.remove(0);

            for(String str : lineMovesList) {
                try {
                    mGame.lnAdd(new Move(str));
                } catch (Game.NativeGamerException ex) {
                    ex.printStackTrace();
                    break;
                }
            }
        }
        // Board and notation are redrawn once after all annotations and inserted moves.
        refreshBoard();
        refreshNota();
    }

    /**
     * Show analysis results on GUI
     *
     * @param result Analysis result
     */
    private void showAnalysis(AnalysisResult result) {
        // Ignores results computed for a position the user has since left, so lines and arrows
        // always match the board.
        if(!mGame.getFen().equals(result.getRequest().getFen())) {
            return;
        }
        mEvalGraph.setEval(result
                .getBestLine()
                .getScore()
                .getAbsoluteCPScore(mGame.getPlayer() == PlayerColor.white));

        mLinesAdapter.addResult(result, mGame.getPlayer());
        mAnalysisBestMoves = result.getBestLine().suggestedMoves();
        // Records the position counter the best moves belong to; refreshBoard compares against it
        // before redrawing arrows.
        mEngineLineCounter = mGame.getCounter();
        // Arrows are redrawn only for lines of depth 15 or more, deleting the previous set first.
        if (mShowAnalysisArrows && result.getBestLine().getDepth() >= 15) {
            mChessPanel.pauseRendering();
            deleteAnalysisMarkers();
            showAnalysisMarkers(mAnalysisBestMoves);
            mChessPanel.resumeRendering();
        }
    }

    /**
     * Put analysis arrows on a board showing key moves for an analysis line to a user
     * @param bestMoves moves to show
     */
    private void showAnalysisMarkers(List bestMoves) {
        // Plays the suggested moves on a scratch Game from the current FEN, so each arrow is legal
        // after the previous ones. Empty or illegal moves are skipped without using a marker
        // index; an exception ends the loop but keeps arrows already added.
        if (bestMoves.size() > 0) {
            Game movesGame = new Game();
            movesGame.loadFen(mGame.getFen());
            mChessPanel.pauseRendering();
            try {
                int counter = 0;
                for (Object moveObj : bestMoves) {
                    String moveStr = (String) moveObj;
                    if (moveStr.isEmpty())
                        continue;
                    Move move = new Move(moveStr);
                    if (movesGame.canMakeMove(move.From, move.To).Possible) {
                        movesGame.lnAdd(move);
                        addAnalysisMarker(move.From, move.To, counter++);
                    }
                }
            } catch (IllegalArgumentException | StringIndexOutOfBoundsException | Game.NativeGamerException ignored) {
                // don't add invalid move - its okay to be silent
            }
            mChessPanel.resumeRendering();
        }
    }

    /**
     * Indices 0, 1 and 2 map to the three named arrows (green, red, fainter green); any later
     * index gets no marker. Reusing fixed names means adding replaces an earlier arrow with the
     * same name.
     */
    private void addAnalysisMarker(byte from, byte to, int counter) {
        MoveMarker marker = null;
        String name = null;
        switch (counter) {
            case 0:
                marker = MarkersFactory.getArrowAlpha(MarkerColor.GREEN, 180);
                name = "first_analysis";
                break;
            case 1:
                marker = MarkersFactory.getArrowAlpha(MarkerColor.RED, 180);
                name = "second_analysis";
                break;
            case 2:
                marker = MarkersFactory.getArrowAlpha(MarkerColor.GREEN, 100);
                name = "third_analysis";
                break;
        }
        if (marker != null) {
            marker.setPointFrom(from);
            marker.setPointTo(to);
            mChessPanel.addMarker(name, marker);
        }
    }

    /**
     * Removes all three named arrows; deleting one that was never added is expected here, since
     * the same call runs on every board refresh.
     */
    private void deleteAnalysisMarkers() {
        mChessPanel.deleteMarker("first_analysis");
        mChessPanel.deleteMarker("second_analysis");
        mChessPanel.deleteMarker("third_analysis");
    }

    /**
     * Handles a tap on a PV move. The pressed line is walked from its start until its position
     * matches the board, and the following move is played. It is ignored in play mode, for an
     * empty line, or when the board position never occurs in the line.
     */
    private void makeAnalysisMove(Game movesGame) {
        if (mPlayMode || movesGame.isEmpty()) {
            return;
        }
        movesGame.goToStart();
        while (movesGame.getLnDone() < movesGame.getCurrentLineSize() && !movesGame.getFen().equals(mGame.getFen())) {
            movesGame.lnGoTo(movesGame.getLnDone() + 1);
        }
        if (movesGame.getLnDone() < movesGame.getCurrentLineSize() && movesGame.getFen().equals(mGame.getFen())) {
            Move move = movesGame.getLnMove(movesGame.getLnDone());
            if (!move.isNull()) {
                logAnalysisMove(movesGame.getFen(), move);
                doMove(move);
            }
        }
    }

    /**
     * Toggles and persists the arrow setting; turning arrows on redraws the last best moves
     * without checking that they belong to the current position.
     */
    private void toggleArrowsSetting() {
        mShowAnalysisArrows = !mShowAnalysisArrows;
        if (mShowAnalysisArrows) {
            showAnalysisMarkers(mAnalysisBestMoves);
        } else {
            deleteAnalysisMarkers();
        }
        ChessBoardPreferences.putEngineArrows(getContext(), mShowAnalysisArrows);
    }

    /**
     * In analysis mode arrows are kept only on the position whose counter matches
     * mEngineLineCounter, so navigating away removes them and coming back redraws them.
     */
    @Override
    protected void refreshBoard() {
        super.refreshBoard();
        if (!mPlayMode && mShowAnalysisArrows) {
            if (mEngineLineCounter == mGame.getCounter()) {
                showAnalysisMarkers(mAnalysisBestMoves);
            } else {
                deleteAnalysisMarkers();
            }
        }
    }

    /**
     * The graph is set only from engine results and saved state, so the base class must not
     * overwrite it.
     */
    @Override
    protected void refreshEval() {
        // do nothing - evaluation is updated from engine results
    }

    @Override
    protected boolean showAutoPromotionItem() {
        // The auto-promotion menu item is hidden on this board.
        return false;
    }

    public void setHumanName(String name) {
        mHumanName = name;
    }

    /**
     * Sets player names from the engine name and human name, with string resources for empty
     * values. In analysis mode a game with a non-empty Black header keeps its own names. When the
     * human plays black the two names are passed in swapped order.
     */
    private void updatePlayers() {
        if(getActivity() == null)
            return;

        if(mPlayMode || mGame.getValueFromHeader("Black").isEmpty()) { // keep player names of a loaded game in analysis mode
            String engineName = mEngineHolder.getEngineName();
            engineName = engineName.isEmpty() ? getString(R.string.engine_engine_name) : engineName;
            String myName = !mHumanName.isEmpty() ? mHumanName : getString(R.string.engine_human_name);
            boolean reversePlayers = mPlayColor == PlayerColor.black;
            initPlayers(reversePlayers ? myName : engineName, null, !reversePlayers ? myName : engineName, null);
        }
    }

    /**
     * Play mode shows a fixed title; analysis mode shows the engine name, or a generic title when
     * the engine reports none.
     */
    private void updateActivityTitle() {
        if(getContext() != null) {
            if (mPlayMode)
                mCallback.updateTitle(getString(R.string.engine_play_title));
            else {
                String engineName = mEngineHolder.getEngineName();
                if (!engineName.isEmpty()) mCallback.updateTitle(engineName);
                else mCallback.updateTitle(getString(R.string.engine_analyse_title));
            }
        }
    }

    /**
     * Same flow as loadGame, but the bundle reports a main line size of 0 for the new position.
     */
    @Override
    public void setPosition(String fen) {
        super.setPosition(fen);

        // keep the current mode for the new position
        final boolean playModeSetting = mPlayMode;
        mPlayMode = true;
        Bundle bundle = ChessUtils.INSTANCE.formEngineBundle(mGame.formPgn(), 0, playModeSetting,
                isInverted(), mStrictPlay);

        startEngineGame(bundle);
    }

    /**
     * Ignored while an engine move is animating. Example: human to move in USER_MOVE; after
     * switching, the engine owns the side to move and moveMade() requests its move. In ENGINE_MOVE
     * the state becomes USER_MOVE, and a late engine result is not played because the side to move
     * now equals mPlayColor.
     */
    private void switchSides() {
        if(mPlayMode && (mGameState != GameState.ANIMATING)) {
            setPlayColor(mPlayColor.opposite());
            switchPlayers();
            moveMade();
        }
    }

    /**
     * Stores the move, marks ANIMATING, stops the clock and blocks input; animationFinished
     * applies the move and re-enables input.
     */
    private void makeEngineMove(Move move) {
        mEngineMove = move;
        setMoveState(GameState.ANIMATING);
        stopClock();
        setInteractionEnabled(false);

        /* Animate engine move */
        animateMove(mEngineMove);
    }

    /**
     * Takes back moves at the end of the current line; with no moves it does nothing.
     */
    protected void cancelMove() {
        if(mGame.getCurrentLineSize() <= 0)
            return; /* Nothing to remove */

        if(mPlayMode) {
            /* Remove the last move, make sure that playColor and EngineColor differ
                 * and remove the last Computers move as well if possible. User must
                 * be able to make another move at this point.                      */
            mGame.deleteMoveCurrentLine();
            // Example: human white, engine's black reply played; deleting it leaves black to move,
            // which differs from white, so white's move is deleted too and the human moves again.
            // Setting ENGINE_MOVE makes moveMade() hand the turn to the human.
            if(mPlayColor != mGame.getPlayer() && (mGame.getCurrentLineSize() > 0))
                mGame.deleteMoveCurrentLine();
            setMoveState(GameState.ENGINE_MOVE);
            startClock();
        } else {
            /* Just remove last move */
            mGame.deleteMoveCurrentLine();
        }

        refresh();
        moveMade();
    }

    /**
     * Toggles the full-game analysis; stopping returns to single-position analysis through
     * moveMade(), starting switches the panel to progress display.
     */
    private void startAnalysis() {
        if (mAnalyseCore.isStarted()) {
            mAnalyseCore.stop();
            moveMade();
        } else {
            mAnalyseCore.start(mGame);
            updateAnalysisViews();
        }
    }

    public void onLanguageChanged() {
        mCallback.invalidateMenu();
        updateActivityTitle();
        updatePlayers();
        refreshNota();
    }

    /**
     * Applied from message 4. The three values are persisted, and moveMade() restarts the search
     * with them; the level is left unchanged.
     */
    private void onEngineSettingsUpdated(EngineSettingsData engineSettings) {
        /* Apply settings received from the dialog window */
        mEngineSearchDepth = engineSettings.getDepth();
        mEngineSearchTime = engineSettings.getTime();
        mEngineInfinite = engineSettings.getInfinite();

        ChessBoardPreferences.putEngineMaxDepth(getContext(), mEngineSearchDepth);
        ChessBoardPreferences.putEngineMaxTime(getContext(), mEngineSearchTime);
        ChessBoardPreferences.putEngineMaxInfinite(getContext(), mEngineInfinite);
        moveMade(); /* Might required additional setup - emulate move */
    }

    /**
     * The clock was stopped when the settings dialog opened, so cancelling restarts it; in
     * analysis mode startClock does nothing.
     */
    private void onEngineSettingsCancelled() {
        startClock();
    }

    /**
     * Binds the engine panel and opening panel views and their listeners; called once per view
     * from onLoadView.
     */
    private void initAnalysisViews(View rootView) {
        mEngineContainer = rootView.findViewById(R.id.engine_lines_container);
        mAnalysisLines = mEngineContainer.findViewById(R.id.engine_lines_list);
        mAnalysisState = mEngineContainer.findViewById(R.id.engine_lines_state);

        /* Show eval graph but hide well-known views */
        mEvalGraphContainer.setVisibility(View.VISIBLE);
        if(mEvalText != null && mEvalTextContainer != null) {
            mEvalText.setVisibility(View.GONE);
            mEvalTextContainer.setVisibility(View.GONE);
        }

        mAnalysisToggleArrows = mEngineContainer.findViewById(R.id.engine_lines_arrows);
        // The icon is chosen from the current setting: the arrows-off icon while arrows are shown.
        mAnalysisToggleArrows.setIconResource(mShowAnalysisArrows ? R.drawable.ic_engine_arrows_off : R.drawable.ic_engine_arrows_on);
        mAnalysisToggleArrows.setOnClickListener(v -> {
            toggleArrowsSetting();
            mAnalysisToggleArrows.setIconResource(mShowAnalysisArrows ? R.drawable.ic_engine_arrows_off : R.drawable.ic_engine_arrows_on);
        });

        mAnalysisStop = mEngineContainer.findViewById(R.id.engine_game_analysis_stop);
        // Stopping a full analysis hands control back to single-position analysis through
        // moveMade().
        mAnalysisStop.setOnClickListener(v -> {
            if (mAnalyseCore.isStarted()) {
                mAnalyseCore.stop();
                moveMade();
            }
        });

        mAnalysisPause = mEngineContainer.findViewById(R.id.engine_lines_pause);
        mAnalysisPause.setIconResource(mEnginePaused ? R.drawable.ic_engine_pause_on : R.drawable.ic_engine_pause_off);
        // Pausing stops the engine; resuming calls requestAnalysis directly instead of moveMade(),
        // so the opening panel is not refreshed.
        mAnalysisPause.setOnClickListener(v -> {
            mEnginePaused = !mEnginePaused;
            if (mEnginePaused) {
                mEngineHolder.stopEngine();
            } else {
                requestAnalysis();
            }
            mAnalysisPause.setIconResource(mEnginePaused ?
                    R.drawable.ic_engine_pause_on : R.drawable.ic_engine_pause_off);
        });

        mAnalysisLinesAdd = mEngineContainer.findViewById(R.id.engine_lines_add);
        // The button is disabled at ENGINE_MAX_LINES, which keeps the count in range. Any pause is
        // cleared and moveMade() restarts the search with the new line count.
        mAnalysisLinesAdd.setOnClickListener(v -> {
            mEngineLines++;
            ChessBoardPreferences.putEngineLines(getContext(), mEngineLines);
            mEnginePaused = false;
            updateAnalysisViews();
            moveMade();
        });

        mAnalysisLinesRemove = mEngineContainer.findViewById(R.id.engine_lines_remove);
        // Disabled at one line, so the count never drops below 1 through this button.
        mAnalysisLinesRemove.setOnClickListener(v -> {
            mEngineLines--;
            ChessBoardPreferences.putEngineLines(getContext(), mEngineLines);
            mEnginePaused = false;
            updateAnalysisViews();
            moveMade();
        });

        mLinesAdapter = new EnginePanelAdapter(new EnginePanelAdapter.Callback() {
            @Override
            public void onMovePressed(Game movesGame) {
                makeAnalysisMove(movesGame);
            }

            @Override
            public void onLinePressed(String line) {
                Snackbar.make(rootView, FontUtils.formatChessString(getContext(), line), Snackbar.LENGTH_LONG).show();
            }
        }, ENGINE_MAX_LINES);

        mAnalysisLines.setAdapter(mLinesAdapter);
        updateAnalysisLines();

        mTreeContainer = rootView.findViewById(R.id.opening_container);
        mOpeningName = mTreeContainer.findViewById(R.id.opening_name);
        // A book move is played only if its FEN still matches the board, so a tap on an outdated
        // list does nothing.
        mTreeMovesAdapter = new TreePanelAdapter((fen, move) -> {
            if(fen.equals(mGame.getFen())) {
                logTreeMove(fen, move);
                doMove(move);
            }
        });
        RecyclerView treeMoves = mTreeContainer.findViewById(R.id.opening_moves_list);
        treeMoves.setAdapter(mTreeMovesAdapter);
    }

    /**
     * During a full analysis the line list, line buttons, arrows toggle and graph are hidden and
     * progress text is shown; the pause button appears only for infinite searches.
     */
    private void updateStateView() {
        if (getContext() == null)
            return;
        boolean isAnalysing = mAnalyseCore.isStarted();

        mAnalysisStop.setVisibility(isAnalysing ? View.VISIBLE : View.GONE);
        mEvalGraph.setVisibility(isAnalysing ? View.INVISIBLE : View.VISIBLE);
        mAnalysisPause.setVisibility(!isAnalysing && mEngineInfinite ? View.VISIBLE : View.GONE);
        mAnalysisLines.setVisibility(isAnalysing ? View.GONE : View.VISIBLE);
        mAnalysisLinesAdd.setVisibility(isAnalysing ? View.GONE : View.VISIBLE);
        mAnalysisLinesRemove.setVisibility(isAnalysing ? View.GONE : View.VISIBLE);
        mAnalysisToggleArrows.setVisibility(isAnalysing ? View.GONE : View.VISIBLE);
        if (isAnalysing) {
            mAnalysisState.setText(getString(R.string.engine_analysing, mAnalysisProgress));
        }
    }

    private void updateAnalysisViews() {
        if (getContext() == null)
            return;
        mAnalysisPause.setIconResource(mEnginePaused ?
                R.drawable.ic_engine_pause_on : R.drawable.ic_engine_pause_off);
        mAnalysisToggleArrows.setIconResource(mShowAnalysisArrows ? R.drawable.ic_engine_arrows_off : R.drawable.ic_engine_arrows_on);
        updateAnalysisLines();
    }

    /**
     * Enable states keep the line count within 1..ENGINE_MAX_LINES, visibility follows multi-PV
     * support, and the adapter shows only the requested number of lines.
     */
    private void updateAnalysisLines() {
        mAnalysisLinesAdd.setEnabled(mEngineLines < ENGINE_MAX_LINES);
        mAnalysisLinesRemove.setEnabled(mEngineLines > 1);
        mAnalysisLinesAdd.setVisibility(mMultiPVSupported ? View.VISIBLE : View.GONE);
        mAnalysisLinesRemove.setVisibility(mMultiPVSupported ? View.VISIBLE : View.GONE);

        mLinesAdapter.changeVisibleLines(mEngineLines);
    }

    private void setEngineContainerVisible(boolean visibility) {
        mEngineContainer.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    protected void setTreeContainerVisible(boolean visibility) {
        mTreeContainer.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Hook for subclasses; each log method below only builds a Bundle and passes it here.
     */
    protected void logEvent(String name, Bundle params) {
        // default implementation does nothing as logging is particular
    }

    private void logInit() {
        Bundle bundle = new Bundle();
        // Logged once per onEngineInitialized with the engine's reported name.
        bundle.putString("name", mEngineHolder.getEngineName());
        logEvent("engine_initialized", bundle);
    }

    private void logPlayMode() {
        Bundle bundle = new Bundle();
        // Logged on every setPlayMode call, even when the mode did not change.
        bundle.putString("mode", mPlayMode ? "play" : "analyse");
        logEvent("engine_mode", bundle);
    }

    @SuppressWarnings("SameParameterValue")
    private void logOpening(String fen, Move move) {
        Bundle bundle = new Bundle();
        bundle.putString("fen", fen);
        bundle.putString("move", move.toFlashString());
        logEvent("engine_opening", bundle);
    }

    @SuppressWarnings("SameParameterValue")
    private void logMove(String fen, Move move, boolean isHumanMove) {
        Bundle bundle = new Bundle();
        bundle.putString("fen", fen);
        bundle.putString("move", move.toFlashString());
        // The human or engine flag comes from addMove's play-mode and ANIMATING check.
        bundle.putString("mode", isHumanMove ? "human" : "engine");
        logEvent("engine_move", bundle);
    }

    @SuppressWarnings("SameParameterValue")
    private void logAnalysisMove(String fen, Move move) {
        Bundle bundle = new Bundle();
        bundle.putString("fen", fen);
        bundle.putString("move", move.toFlashString());
        logEvent("engine_move_analysis", bundle);
    }

    @SuppressWarnings("SameParameterValue")
    private void logTreeMove(String fen, Move move) {
        Bundle bundle = new Bundle();
        bundle.putString("fen", fen);
        bundle.putString("move", move.toFlashString());
        logEvent("engine_move_tree", bundle);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.engine_actions, menu);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        /* Hide some menu items if required */
        MenuItem uciManual = menu.findItem(R.id.menu_engine_uci_manual);
        if (uciManual != null)
            uciManual.setVisible(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q);

        MenuItem animMenu = menu.findItem(R.id.menu_animate);
        if (animMenu != null)
            animMenu.setVisible(false);

        MenuItem takeBack = menu.findItem(R.id.menu_take_back);
        if (takeBack != null)
            takeBack.setVisible(mGame.getIdOfCurrentMove() == mGame.getIdOfLastMoveInCurrentLine());

        MenuItem engineSettings = menu.findItem(R.id.menu_engine_analysis_settings);
        if (engineSettings != null)
            engineSettings.setVisible(!mPlayMode);

        MenuItem setupPosition = menu.findItem(R.id.menu_setup_position);
        if (setupPosition != null)
            setupPosition.setVisible(!mStrictPlay);

        /* Play/analyse mode switch */
        MenuItem ngMode = menu.findItem(R.id.menu_engine_mode);
        if (ngMode != null) {
            // Strict play hides the mode switch only while in play mode; otherwise the title and
            // icon name the mode the switch leads to.
            if(mPlayMode && mStrictPlay) ngMode.setVisible(false);
            else {
                ngMode.setVisible(true);
                ngMode.setTitle(mPlayMode ? R.string.engine_analyse_mode : R.string.engine_play_mode);
                ngMode.setIcon(mPlayMode ?
                    R.drawable.ic_toolbar_engine_analyze : R.drawable.ic_toolbar_engine_play);
            }
        }

        /* Swap sides menu - unavailable in analysis mode and strict play */
        MenuItem swapSides = menu.findItem(R.id.menu_engine_switch_sides);
        if (swapSides != null)
            swapSides.setVisible(mPlayMode && !mStrictPlay);

        /* 'Analyse' menu item - make invisible if in Play mode */
        MenuItem analyse = menu.findItem(R.id.menu_engine_analyse);
        if (analyse != null) {
            analyse.setVisible(!mPlayMode);
            // The title reflects whether the full-game analysis would start or stop, matching the
            // toggle in startAnalysis.
            analyse.setTitle(mAnalyseCore.isStarted() ? R.string.engine_comp_analysis_stop : R.string.engine_comp_analysis);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu actions dispatch to the private handlers; each handled item returns true and any
        // other item goes to the base class.
        if(item.getItemId() == R.id.menu_engine_mode) {
            setPlayMode(!mPlayMode);
            int toastText = mPlayMode ? R.string.engine_play_mode : R.string.engine_analyse_mode;
            showMessage(getString(toastText));
            return true;
        } else if(item.getItemId() == R.id.menu_engine_switch_sides) {
            switchSides();
            return true;
        } else if(item.getItemId() == R.id.menu_take_back) {
            cancelMove();
            return true;
        } else if(item.getItemId() == R.id.menu_engine_analysis_settings) {
            // The clock is restarted by onEngineSettingsCancelled on cancel; an accepted settings
            // change does not call startClock.
            stopClock(); // stopClock() will block clocks while dialog is open
            showDialogEx("engine_settings");
            return true;
        } else if(item.getItemId() == R.id.menu_engine_analyse) {
            startAnalysis();
            return true;
        } else if (item.getItemId() == R.id.menu_engine_uci_install) {
            // The installer gets the shared handler; handleServiceMessage treats message 768 as
            // the installed engine path.
            UCIManager.INSTANCE.installOpenExchangeEngine(this, mGuiHandler);
            return true;
        } else if (item.getItemId() == R.id.menu_engine_uci_manual) {
            try {
                // OpenDocument with a wildcard MIME type lets the user pick any file as an engine
                // binary.
                mImportUci.launch(new String[] { "*/*" });
            } catch (ActivityNotFoundException ignored) {
                Snackbar.make(requireView(), com.beldano.commonsrc.R.string.share_no_intent_handler_found, Snackbar.LENGTH_LONG).show();
            }
            return true;
        } else if (item.getItemId() == R.id.menu_engine_uci_delete) {
            // Storing an empty path makes initEngineHolder fall back to the path from ChessUtils.
            applyEnginePath("");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registered as a field initializer, so the launcher exists before the fragment starts, as
     * AndroidX activity result registration requires.
     */
    private final ActivityResultLauncher<String[]> mImportUci =
            registerForActivityResult(new ActivityResultContracts.OpenDocument(),
                    uri -> {
                        if (uri != null) {
                            // An empty result from the manual install leaves the current engine in
                            // place.
                            String engineFile = UCIManager.INSTANCE.installCompleteManual(requireContext(), uri);
                            if (!engineFile.isEmpty())
                                applyEnginePath(engineFile);
                        }
                    });

    /**
     * Persists the path, unloads the current engine and builds a new holder, which reports back
     * through onEngineInitialized or onEngineError like the first one.
     */
    protected void applyEnginePath(@NonNull String enginePath) {
        ChessBoardPreferences.putExternalEnginePath(getContext(), enginePath);
        mEngineHolder.unloadEngine();
        initEngineHolder();
    }

    @Override
    public DialogFragment onCreateDialogEx(String type, Bundle bundle) {
        if("computer_eval".equals(type))
            return getEvaluationDialog(mEvalGraph.getEval());
        else if("engine_settings".equals(type)) {
            CommonDialogFragment dialog = EngineSettingsDialog.getInstance(mEngineSearchDepth,
                    mEngineSearchTime, mEngineInfinite);
            // The settings dialog reports to the shared handler; messages 4 and 5 carry the result
            // back to handleServiceMessage.
            dialog.setDialogResult(mGuiHandler);
            return dialog;
        } else if("game_game_result".equals(type)) {
            AlertDialogFragment dialog = (AlertDialogFragment) super.onCreateDialogEx(type, bundle);
            // The game-result dialog gets an extra button that posts message 9, which starts the
            // full-game analysis.
            dialog.setNeutralButton(getString(R.string.engine_comp_analysis), (dialog1, which) ->
                    mGuiHandler.sendEmptyMessage(9));
            return dialog;
        }

        return super.onCreateDialogEx(type, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is static and shared between instances, so each fragment registers itself on
        // resume and unregisters on pause.
        mGuiHandler.setCallback(this);
        startClock();
    }

    @Override
    public void onPause() {
        stopClock();
        mGuiHandler.dropCallback(this);
        super.onPause();
    }

    @Override
    public void handleServiceMessage(Message msg) {
        // Dispatches handler messages by code; unknown codes go to the base class.
        switch(msg.what) {
        case 4: // engine settings updated
            onEngineSettingsUpdated((EngineSettingsData) msg.obj);
            break;

        case 5: // engine settings cancelled
            onEngineSettingsCancelled();
            break;

        case 8: // engine info
            onEngineInfo((AnalysisResult) msg.obj);
            break;

        case 7: // engine think end
            onEngineThinkEnd((AnalysisResult) msg.obj);
            break;

        case 16: // analysis of a single position requested
            // A single-position request carrying a FEN is served only while the full analysis
            // runs, with one line, level -1 and a finite search.
            if(mAnalyseCore.isStarted())
                mEngineHolder.startAnalysis(new AnalysisRequest(mEngineSearchTime,
                        mEngineSearchDepth, (String) msg.obj, 1, false, -1, false));
            break;

        // Advances through moveMade() and refreshes the state view and line buttons.
        case 19:
            moveMade();
            updateStateView();
            updateAnalysisLines();
            break;

        case 17: // analysis mark
            onAnalysisMark((AnalyseCore.AnalysisMark) msg.obj);
            break;

        case 18: // analysis progress
            if (mAnalyseCore.isStarted()) {
                // Percentage with a zero-divisor guard. Example: arg1 12, arg2 40 gives 1200 / 40
                // = 30; arg2 0 divides by 1.
                mAnalysisProgress = (msg.arg1 * 100) / (msg.arg2 == 0 ? 1 : msg.arg2);
                updateStateView();
            }
            break;

        case 768: // engine installed
            String enginePath = (String) msg.obj;
            // An empty path from the installer leaves the current engine loaded.
            if (!enginePath.isEmpty())
                applyEnginePath(enginePath);
            break;

        case 9: // computer analysis of the game
            analyseGame();
            break;

        default:
            super.handleServiceMessage(msg);
            break;
        }
    }
}
