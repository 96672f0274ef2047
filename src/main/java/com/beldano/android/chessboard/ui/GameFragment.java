package com.beldano.android.chessboard.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.beldano.android.chessboard.DrawablePiece;
import com.beldano.android.chessboard.clock.GameClock;
import com.beldano.android.chessboard.clock.GameClockCallback;
import com.beldano.android.chessboard.positionsetup.PositionSetupDialogFragment;
import com.beldano.android.chessboard.sound.BoardAudio;
import com.beldano.android.chessboard.structures.PointerUpCommand;
import com.beldano.android.chessboard.structures.PointerUpInfo;
import com.beldano.android.chessboardlibrary.R;
import com.beldano.android.ui.StaticHandler;
import com.beldano.android.ui.dialogs.AlertDialogFragment;
import com.beldano.android.ui.dialogs.CommonDialogFragment;
import com.beldano.android.utils.ClipboardUtils;
import com.beldano.android.utils.ColoredProgressUtilsKt;
import com.beldano.gamer.Game;
import com.beldano.gamer.Move;
import com.beldano.gamer.PlayerColor;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.Locale;

/**
 * A base fragment for games with clocks and players info.
 */

@SuppressWarnings("WeakerAccess")
public class GameFragment extends ChessBoardFragment implements GameClockCallback {
    /**
     * The handler is static and so shared by every instance. It reaches this fragment only between
     * onResume and onPause, so dialog results that arrive while paused are not delivered here.
     */
    private static final StaticHandler mGuiHandler = new StaticHandler();

    // A reference to the game clock
    private final GameClock mClock = new GameClock(this);

    // Info panel widget
    private View mClockLayout = null;
    private TextView mWhiteClock = null, mWhitePlayer = null;
    private ImageView mWhiteAvatar = null;
    private CircularProgressIndicator mWhiteLag = null;
    private TextView mBlackClock = null, mBlackPlayer = null;
    private ImageView mBlackAvatar = null;
    private CircularProgressIndicator mBlackLag = null;

    private DrawablePiece mPreChosenPiece = null;   // Chosen piece to make a pre-ordered move

    // Setting fields
    private boolean mClockLayoutVisible = true, mClockLayoutGone = true,
            mClockVisible = true, mLagVisible = true, mGameStopped = false,
            mAutoInvert = false, mPreChoose = false, mImportEnabled = false;

    @Override
    protected String getUniqueChessBoardId() {
        return "game_fragment";
    }

    @Override
    public void handleServiceMessage(@NonNull Message msg) {
        // A message with what 6 carries a FEN string in obj and replaces the current position.
        // Every other message goes to the base class.
        if (msg.what == 6) {
            setPosition((String)msg.obj);
        } else {
            super.handleServiceMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Clocks start inverted. While inverted, the clock handler never reports a time-out, so
        // onClockTimeEnds fires only after a subclass calls setClocksInverted(false).
        setClocksInverted(true);
    }

    @Override
    protected void onLoadView(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onLoadView(root, savedInstanceState);

        // The cached flags are reset to true because the setters only touch views when the
        // requested value differs. The setLagVisible(false) below therefore really hides the lag
        // indicators.
        mClockLayoutVisible = true;
        mClockVisible = true;
        mLagVisible = true;

        mClockLayout = root.findViewById(R.id.clock_both);
        View w = root.findViewById(R.id.clock_white);
        mWhiteClock = w.findViewById(R.id.clock_value);
        mWhitePlayer = w.findViewById(R.id.clock_player_name);
        mWhiteLag = w.findViewById(R.id.clock_player_lag);
        mWhiteAvatar = w.findViewById(R.id.clock_player_avatar);

        View b = root.findViewById(R.id.clock_black);
        mBlackClock = b.findViewById(R.id.clock_value);
        mBlackPlayer = b.findViewById(R.id.clock_player_name);
        mBlackLag = b.findViewById(R.id.clock_player_lag);
        mBlackAvatar = b.findViewById(R.id.clock_player_avatar);

        // The widgets must be bound before this point, because restoring state writes to them. The
        // board state has already been restored by super.onLoadView, so loadPlayers can read the
        // game headers.
        if (savedInstanceState != null) {
            doLoadGameState(savedInstanceState);
        } else {
            setLagVisible(false);
            setColor(PlayerColor.examine);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        saveGame();
        // Detaching from the static handler keeps it from calling into a paused fragment.
        mGuiHandler.dropCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mGuiHandler.setCallback(this);
    }

    @Override
    public void onDestroyView() {
        // The clock is stopped before the views go away, so no further ticks post text updates for
        // views that no longer exist.
        mClock.stop();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("time_white", mClock.getTimeWhite());
        outState.putLong("time_black", mClock.getTimeBlack());
        // Lag values are read back from the indicators, because no separate copy of them is kept.
        outState.putInt("lag_white", mWhiteLag.getProgress());
        outState.putInt("lag_black", mBlackLag.getProgress());
        outState.putBoolean("clock_layout_visible", mClockLayoutVisible);
        outState.putBoolean("clock_layout_gone", mClockLayoutGone);
        outState.putBoolean("clock_visible", mClockVisible);
        outState.putBoolean("lag_visible", mLagVisible);
        outState.putBoolean("game_stopped", mGameStopped);
        outState.putBoolean("import_enabled", mImportEnabled);
    }

    /**
     * Order matters here. mGameStopped and clock visibility are restored before startClock,
     * because startClock does nothing while the game is stopped or the clocks are hidden. A
     * missing import flag restores as false.
     */
    protected void doLoadGameState(Bundle savedInstanceState) {
        mClock.setTimeWhite(savedInstanceState.getLong("time_white", 0));
        mClock.setTimeBlack(savedInstanceState.getLong("time_black", 0));

        setWhiteLag(savedInstanceState.getInt("lag_white", mWhiteLag.getProgress()));
        setBlackLag(savedInstanceState.getInt("lag_black", mBlackLag.getProgress()));
        mGameStopped = savedInstanceState.getBoolean("game_stopped", mGameStopped);
        mImportEnabled = savedInstanceState.getBoolean("import_enabled");

        loadPlayers();
        setClockLayoutVisible(
                savedInstanceState.getBoolean("clock_layout_visible", mClockLayoutVisible),
                savedInstanceState.getBoolean("clock_layout_gone", mClockLayoutVisible));
        setClockVisible(savedInstanceState.getBoolean("clock_visible", mClockVisible));
        setLagVisible(savedInstanceState.getBoolean("lag_visible", mLagVisible));
        startClock();
    }

    @Override
    public void newGame(PlayerColor as) {
        super.newGame(as);
        mGameStopped = false;
        // The clocks are zeroed and stopped before restarting, so only the side to move in the new
        // game is running.
        dropClockValues();
        stopClock();
        startClock();
    }

    /**
     * This only restarts play when the current position has no stop event. Otherwise the game
     * stays stopped.
     */
    protected void resurrectGame() {
        // Check stop event; if nothing, resurrect game
        StopEvent stopEvent = checkStopEvent();
        if (stopEvent == StopEvent.NONE) {
            mGameStopped = false;
            startClock();
        }
    }

    protected void stopGame() {
        mGameStopped = true;
        stopClock();
    }

    /**
     * The imported game is shown in examine mode at its last move and marked stopped. Any later
     * startClock call then has no effect until the game is resurrected or a new one begins.
     */
    protected void loadGame(@NonNull String pgn) {
        Bundle b = new Bundle();
        b.putString("game_pgn", pgn);
        doLoadBoardState(b);

        // Switch board to examine mode
        mColor = PlayerColor.examine;

        // Switch to end of game
        mGame.goToEnd();
        refreshNota();
        refreshBoard();

        mGameStopped = true;
        stopClock();
        loadPlayers();
        dropClockValues();
    }

    /**
     * Initializes names of players and their elo.
     * @param blackName the black player name.
     * @param blackElo the black elo.
     * @param whiteName the white player name.
     * @param whiteElo the white elo.
     */
    public void initPlayers(String blackName, String blackElo, String whiteName, String whiteElo) {
        // A null argument leaves the existing header field untouched instead of clearing it.
        if (blackName != null) mGame.addFieldToHeader("Black", blackName);
        if (blackElo != null) mGame.addFieldToHeader("BlackElo", blackElo);
        if (whiteName != null) mGame.addFieldToHeader("White", whiteName);
        if (whiteElo != null) mGame.addFieldToHeader("WhiteElo", whiteElo);

        setPlayers(blackName, blackElo, whiteName, whiteElo);
    }

    /**
     * Extract players info from current game.
     */
    protected void loadPlayers() {
        String bn = mGame.getValueFromHeader("Black");
        String wn = mGame.getValueFromHeader("White");

        String be = mGame.getValueFromHeader("BlackElo");
        String we = mGame.getValueFromHeader("WhiteElo");
        setPlayers(bn, be, wn, we);
    }

    /**
     * Sets the players info to the GUI items
     * @param blackName black name
     * @param blackElo black player elo. Can be empty
     * @param whiteName white name
     * @param whiteElo white player elo. Can be empty
     */
    protected void setPlayers(String blackName, String blackElo, String whiteName, String whiteElo) {
        if (blackName != null) {
            // An Elo of null, "", "?" or "0" counts as absent and shows the bare name. For
            // example, name "Player" with Elo "1500" shows "Player [1500]". A null name leaves the
            // label text unchanged.
            if ((blackElo == null) || (blackElo.equals("")) || (blackElo.equals("?"))
                || (blackElo.equals("0"))) {
                mBlackPlayer.setText(blackName);
            } else {
                mBlackPlayer.setText(blackName + " [" + blackElo + "]");
            }
        }

        if (whiteName != null) {
            if ((whiteElo == null) || (whiteElo.equals("")) || (whiteElo.equals("?"))
                || (whiteElo.equals("0"))) {
                mWhitePlayer.setText(whiteName);
            } else {
                mWhitePlayer.setText(whiteName + " [" + whiteElo + "]");
            }
        }

        // Names and avatars are hidden only when both names are null. If either name is given, all
        // four views are shown.
        if ((blackName == null) && (whiteName == null)) {
            mWhiteAvatar.setVisibility(View.GONE);
            mBlackAvatar.setVisibility(View.GONE);
            mBlackPlayer.setVisibility(View.GONE);
            mWhitePlayer.setVisibility(View.GONE);
        } else {
            mWhiteAvatar.setVisibility(View.VISIBLE);
            mBlackAvatar.setVisibility(View.VISIBLE);
            mBlackPlayer.setVisibility(View.VISIBLE);
            mWhitePlayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps white and black players
     */
    protected void switchPlayers() {
        String bn = mGame.getValueFromHeader("Black");
        String wn = mGame.getValueFromHeader("White");
        String be = mGame.getValueFromHeader("BlackElo");
        String we = mGame.getValueFromHeader("WhiteElo");
        // White's values are passed in the black slots and black's in the white slots. This writes
        // both the headers and the labels with the colours swapped.
        initPlayers(wn, we, bn, be);
    }

    /**
     * Starts the clock of the player to move.
     */
    protected void startClock() {
        if ((mClockVisible) && (!mGameStopped)) {
            // Any side other than white starts the black clock.
            if (getGame().getPlayer() == PlayerColor.white) mClock.startWhite();
            else mClock.startBlack();
        }
    }

    /**
     * Stops game clock.
     */
    protected void stopClock() {
        mClock.stop();
    }

    /**
     * Called from updateAvatars() to set up the white avatar. Can be overridden by inheritors.
     */
    protected void setupWhiteAvatar(ImageView avatar) {}

    /**
     * Called from updateAvatars() to set up the black avatar. Can be overridden by inheritors.
     */
    protected void setupBlackAvatar(ImageView avatar) {}

    /**
     * A method is called when game clock decreases white time. Can be overridden by inheritors.
     */
    @SuppressWarnings("EmptyMethod")
    @Override
    public void whiteTick() {}

    /**
     * A method is called when game clock decreases black time. Can be overridden by inheritors.
     */
    @Override
    public void blackTick() {}

    /**
     * A method is called when a flag of any clock hits. Can be overridden by inheritors.
     * @param white     true if white flag hits, otherwise black flag hits.
     */
    @SuppressWarnings({"EmptyMethod", "UnusedParameters"})
    protected void onClockTimeEnds(boolean white) {}

    public void updateAvatars() {
        setupWhiteAvatar(mWhiteAvatar);
        setupBlackAvatar(mBlackAvatar);
    }

    /**
     * Sets time for a black clock.
     * @param time time to be set. In milliseconds
     */
    protected void setBlackClock(long time) {
        mClock.setTimeBlack(time);
    }

    /**
     * Sets time for a white clock.
     * @param time time to be set. In milliseconds
     */
    protected void setWhiteClock(long time) {
        mClock.setTimeWhite(time);
    }

    /**
     * Sets inverted mode of the game clock.
     * @param invert    true to enable inverted mode.
     */
    protected void setClocksInverted(boolean invert) {
        mClock.setInverted(invert);
    }

    /**
     * Sets to both clocks zero time
     */
    protected void dropClockValues() {
        mClock.setTimeWhite(0L);
        mClock.setTimeBlack(0L);
    }

    /**
     * Sets visibility for both clocks. Hidden clocks are set to GONE.
     * @param clockVisible  true: a both clock will be visible, otherwise false.
     */
    protected void setClockVisible(boolean clockVisible) {
        // The views change only when the flag changes, so mClockVisible must always match the real
        // visibility of the clock views.
        if (mClockVisible != clockVisible) {
            if (!clockVisible) {
                mBlackClock.setVisibility(View.GONE);
                mWhiteClock.setVisibility(View.GONE);
            } else {
                mBlackClock.setVisibility(View.VISIBLE);
                mWhiteClock.setVisibility(View.VISIBLE);
            }
            mClockVisible = clockVisible;
        }
    }

    /**
     * Sets visibility for a clocks layout.
     * @param layoutVisible     true: a clock layout will be visible, otherwise false.
     * @param preLayoutVisible  when hiding, true makes the layout GONE, false makes it INVISIBLE.
     */
    protected void setClockLayoutVisible(boolean layoutVisible, boolean preLayoutVisible) {
        // mClockLayoutGone is stored only when visibility actually changes. A call with the same
        // layoutVisible but a different preLayoutVisible is ignored.
        if (mClockLayoutVisible != layoutVisible) {
            mClockLayoutVisible = layoutVisible;
            mClockLayoutGone = preLayoutVisible;

            mClockLayout.setVisibility(layoutVisible ? View.VISIBLE :
                    (preLayoutVisible ? View.GONE : View.INVISIBLE));
        }
    }

    /**
     * Tune up lagometers before the game.
     * @param black     lag value for the black player.
     * @param maxBlack  maximum value of the black lag indicator.
     * @param white     lag value for the white player.
     * @param maxWhite  maximum value of the white lag indicator.
     */
    public void initLags(int black, int maxBlack, int white, int maxWhite) {
        // The maximum is set before the value, so the value is measured against the new maximum
        // rather than the old one.
        mBlackLag.setMax(maxBlack);
        setBlackLag(black);

        mWhiteLag.setMax(maxWhite);
        setWhiteLag(white);
    }

    /**
     * Turns on/off automatic board inversion after player made move.
     * @param invert true to automatically switch the board inverted (normal) mode, otherwise false
     */
    protected void setAutoInvert(boolean invert) {
        mAutoInvert = invert;
    }

    /**
     * Returns if automatic board inversion is enabled
     * @return true if it is enabled, otherwise false.
     */
    protected boolean getAutoInvert() {
        return mAutoInvert;
    }

    /**
     * Sets value to black lag ticker.
     * @param value   lag value.
     */
    protected void setBlackLag(int value) {
        ColoredProgressUtilsKt.setColoredProgress(mBlackLag, value);
    }

    /**
     * Sets value to white lag ticker.
     * @param value   lag value.
     */
    protected void setWhiteLag(int value) {
        ColoredProgressUtilsKt.setColoredProgress(mWhiteLag, value);
    }

    /**
     * Turns on/off enabling to touch a piece before player has got the move.
     * @param prechoose    true to allow prechoosing a piece.
     */
    protected void setPreChoose(boolean prechoose) {
        mPreChoose = prechoose;

    }

    /**
     * Returns if prechoosing a piece is enabled
     * @return true if it is enabled, otherwise false.
     */
    protected boolean isPreChoose() {
        return mPreChoose;
    }

    /**
     * Method sets previously chosen piece. Used for pre-stored move. Set it when opponent made the move.
     */
    protected void setChosenPiece() {
        // mPreChosenPiece is null when nothing was selected during the opponent's turn. In that
        // case nothing is touched.
        if (mPreChosenPiece != null) {
            mChessPanel.touchPiece(mPreChosenPiece);
        }
    }

    /**
     * Sets visibility for both lagometers. Hidden lagometers are set to GONE.
     * @param lagVisible     true: all lagometers will be visible, otherwise false.
     */
    protected void setLagVisible(boolean lagVisible) {
        if (mLagVisible != lagVisible) {
            if (lagVisible) {
                mBlackLag.setVisibility(View.VISIBLE);
                mWhiteLag.setVisibility(View.VISIBLE);
            } else {
                mBlackLag.setVisibility(View.GONE);
                mWhiteLag.setVisibility(View.GONE);

            }
            mLagVisible = lagVisible;
        }
    }

    /**
     * Method is called during making move. Used for stopping a game.
     */
    @Override
    protected void moveMade(@NonNull Move move) {
        super.moveMade(move);

        // Check stop event; if nothing, restart clock.
        StopEvent stopEvent = checkStopEvent();
        if (stopEvent != StopEvent.NONE) {
            doStopGame(stopEvent);
        } else {
            mGameStopped = false;
            startClock();
            if (mAutoInvert) setInverted(!isInverted());
        }
    }

    /**
     * Game is stopped by stopEvent. Sets the game result, plays ending sound
     * and shows a dialog with message.
     * @param stopEvent     what happened with a game.
     */
    protected void doStopGame(StopEvent stopEvent) {
        stopGame();

        // Only a game end on the main line writes the game result. Endings reached inside a
        // variation leave the result header alone.
        if (mGame.isMainLine()) setGameResult(stopEvent.toPgn());

        // The game is already stopped and its result recorded. Sound and dialog need a context, so
        // a detached fragment stops here.
        if (getContext() == null) return;

        String[] gameEndCauses = getResources().getStringArray(R.array.game_end_causes);

        // If the resource array has fewer entries than the enum, an event beyond its end falls
        // back to DRAW_ON_MATERIAL, index 4. For example, with 5 entries, DRAW_50_MOVES (ordinal
        // 6) shows entry 4. The array therefore needs at least 5 entries.
        if ((gameEndCauses.length < StopEvent.values().length) && (stopEvent.ordinal() >= gameEndCauses.length)) {
            stopEvent = StopEvent.DRAW_ON_MATERIAL;
        }

        BoardAudio.Type audio;
        switch (stopEvent) {
            case BLACK_WIN:
            case WHITE_WIN:
                audio = BoardAudio.Type.MOVE_MATE;
                break;

            case STALEMATE:
            case DRAW_ON_MATERIAL:
            case DRAW_50_MOVES:
            case DRAW_ON_REPETITION:
            // NONE and any other event also get the draw sound.
            default:
                audio = BoardAudio.Type.MOVE_DRAW;
                break;
        }

        playSound(audio);
        // Entries in game_end_causes are looked up by StopEvent ordinal, so they must follow the
        // enum's order.
        final String msg = gameEndCauses[stopEvent.ordinal()];
        showStopGameDialog(msg);
    }

    /**
     * Displays a dialog about game result
     * @param msg     what happened with a game.
     */
    protected void showStopGameDialog(@NonNull String msg) {
        Bundle b = new Bundle();
        b.putString("stop_reason", msg);
        showDialogEx("game_game_result", b);
    }

    /**
     * Returns if the game is stopped.
     */
    protected boolean isGameStopped() {
        return mGameStopped;
    }

    /**
     * Turns on/off importing PGN and FEN from the clipboard.
     * @param importEnabled    true to allow importing.
     */
    public void setImportEnabled(boolean importEnabled) {
        mImportEnabled = importEnabled;
    }

    /**
     * Withdraws a last move made by friend or opponent.
     */
    public void takeBack() {
        // After the last move is removed, the clock of the side now to move is started, provided
        // the game is not stopped and the clocks are visible.
        deleteMoveFromCurrentLine();
        startClock();
        if (mAutoInvert) setInverted(!isInverted());
    }

    /**
     * Sets a string value to the clocks.
     * @param black     a string representation of new black clock time.
     * @param white     a string representation of new white clock time.
     */
    protected void setClocks(String black, String white) {
        if (black != null) {
            mBlackClock.setText(black);
        }
        if (white != null) {
            mWhiteClock.setText(white);
        }
    }

    @NonNull
    @Override
    public PointerUpCommand onPointerUp(@NonNull PointerUpInfo pi) {
        // A selection is remembered only when it is not this player's turn. setChosenPiece replays
        // it later. A selection made on the player's own turn clears it.
        if (mGame.getPlayer() == mColor) {
            mPreChosenPiece = null;
        } else {
            mPreChosenPiece = pi.getSelection();
        }
        return super.onPointerUp(pi);
    }

    /**
     * Called by the game clock when white time changes.
     * @param wTicks    new time of white clock (in ms)
     */
    @Override
    public void whiteChanged(long wTicks) {
        // The time is posted to the main-looper handler, so the clock text is always updated on
        // the UI thread whichever thread calls this.
        mClockHandler.obtainMessage(20, wTicks).sendToTarget();
    }

    /**
     * Called by the game clock when black time changes.
     * @param bTicks new time of black clock (in ms).
     */
    @Override
    public void blackChanged(long bTicks) {
        mClockHandler.obtainMessage(21, bTicks).sendToTarget();
    }

    /**
     * Creates options menu upon pop up is requested.
     * @param menu     a menu to be filled.
     * @param menuInflater     the menu inflater to put items to menu.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        // The game actions are inflated before the base class adds its items.
        menuInflater.inflate(R.menu.game_actions, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_take_back) {
            takeBack();
            return true;
        }

        if (item.getItemId() == R.id.menu_setup_position) {
            showDialogEx("position_setup");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View view, ContextMenu.ContextMenuInfo info) {
        super.onCreateContextMenu(menu, view, info);
        if (view.getId() == R.id.nota) {
            MenuItem item = menu.findItem(R.id.nota_popup_import_pgn);
            if (item != null) item.setVisible(mImportEnabled);

            item = menu.findItem(R.id.nota_popup_import_fen);
            if (item != null) item.setVisible(mImportEnabled);
        }
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.nota_popup_import_pgn) {
            // A null clipboard text means there is no plain text to import.
            String pgn = ClipboardUtils.getPlainText(requireContext());
            if (pgn == null) {
                showMessage(R.string.game_import_no_plain_text);
            } else {
                try {
                    // The PGN is parsed into a throwaway Game first. A parse failure then throws
                    // before loadGame alters the shown game.
                    Game game = new Game();  // Checks if given PGN can be loaded - no exceptions
                    game.loadPgn(pgn);
                    loadGame(pgn);
                } catch (Game.NativeGamerException e) {
                    showMessage(String.format(getString(R.string.game_import_pgn_fail), e));
                }
            }
            return true;
        } else
        if (item.getItemId() == R.id.nota_popup_import_fen) {
            String fen = ClipboardUtils.getPlainText(requireContext());
            if (fen == null) {
                showMessage(R.string.game_import_no_plain_text);
            } else {
                Game game = new Game();
                // A negative result from loadFen marks a rejected FEN. An accepted position is
                // turned into PGN, so both import paths go through loadGame.
                if (game.loadFen(fen) < 0) showMessage(R.string.game_import_fen_fail);
                else loadGame(game.formPgn());
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public DialogFragment onCreateDialogEx(@NonNull String name, Bundle args) {
        if ("game_game_result".equals(name)) {
            // This case needs non-null args holding "stop_reason". showStopGameDialog always
            // supplies them.
            String msg = args.getString("stop_reason");
            return new AlertDialogFragment()
                    .setMessage(msg)
                    .setPositiveButton(getString(com.beldano.commonsrc.R.string.button_ok), null);
        } else
        if ("position_setup".equals(name)) {
            final CommonDialogFragment dialog = PositionSetupDialogFragment.Companion.getInstance(mGame.getFen(),
                    6, true);
            // The setup result goes to the static handler, so it reaches this fragment only while
            // it is resumed.
            dialog.setDialogResult(mGuiHandler);
            return dialog;
        }
        return super.onCreateDialogEx(name, args);
    }

    /**
     * Converts time given in milliseconds to string representation. Returns M:SS.d
     * when the clock is detailed, otherwise HH:MM:SS.
     * @param time      game time in milliseconds.
     * @param gt10sec   true for the white clock, false for the black clock.
     */
    @NonNull
    private String parseTime(long time, boolean gt10sec) {
        // Negative times display as zero. Detailed example: 75,300 ms gives "1:15.3" (1 min, 15 s,
        // 3 tenths). Minutes wrap at 60 and hours are not shown, so 3,660,000 ms shows "1:00.0".
        time = Math.max(time, 0);
        final long minutes = (time / 60000) % 60;
        final long seconds = (time / 1000) % 60;

        if (mClock.isDetailed(gt10sec)) {
            return String.format(Locale.US, "%d:%02d.%d", minutes, seconds, (time % 1000) / 100);
        } else {
            // Example: 3,725,000 ms gives "01:02:05". Hours are not wrapped, so they can exceed
            // two digits.
            return String.format(Locale.US, "%02d:%02d:%02d", time / 3600000, minutes, seconds);
        }
    }

    /**
     * Shows clock updates on the main thread and detects when a clock runs out of time.
     */
    private final Handler mClockHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 20:
                    final long wTicks = (long) msg.obj;
                    // While the clocks are hidden, neither the text is updated nor a time-out
                    // detected.
                    if (mClockVisible) {
                        setClocks(null, parseTime(wTicks, true));
                        // A time-out is reported only for non-inverted clocks. The clock is
                        // stopped after the callback, so the handler stops receiving further
                        // ticks.
                        if ((wTicks <= 0) && (!mClock.isInverted())) {
                            onClockTimeEnds(true);
                            mClock.stop();
                        }
                    }
                    break;
                case 21:
                    final long bTicks = (long) msg.obj;
                    if (mClockVisible) {
                        setClocks(parseTime(bTicks, false), null);
                        if ((bTicks <= 0) && (!mClock.isInverted())) {
                            onClockTimeEnds(false);
                            mClock.stop();
                        }
                    }
                    break;
            }
        }
    };

    protected void setPosition(String fen) {
        // The position replaces the current game and both clocks are zeroed. The result of loadFen
        // is not checked.
        mGame.loadFen(fen);
        dropClockValues();
        refresh();
    }

    /**
     * A method which is called when the fragment is paused
     */
    protected void saveGame() {}
}
