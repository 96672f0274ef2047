/*
 * Runs one interactive chessboard screen: a board panel for touch input, a WebView that shows the
 * move notation, an optional material or capture strip and optional evaluation views, all kept in
 * step with one Game. Touches, animation callbacks, gestures and notation clicks become messages
 * on a main-looper Handler, so game changes and redraws happen on the UI thread. Each change to
 * the game is followed by pushing the matching HTML into the notation and by refreshBoard, which
 * redraws pieces, markers, balance and evaluation. Game, colour, inversion, board panel and
 * notation state go into the saved-instance Bundle and are read back when the view loads.
 * Per-board state objects are kept in a static table keyed by a board id.
 */
package com.beldano.android.chessboard.ui;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.beldano.android.DebugLog;
import com.beldano.android.chessboard.BalancePanel;
import com.beldano.android.chessboard.BoardCallback;
import com.beldano.android.chessboard.ChessBoardPreferences;
import com.beldano.android.chessboard.ChessPanel;
import com.beldano.android.chessboard.DrawablePiece;
import com.beldano.android.chessboard.NotationCallback;
import com.beldano.android.chessboard.NotationView;
import com.beldano.android.chessboard.NotationViewClient;
import com.beldano.android.chessboard.gestures.BoardGesture;
import com.beldano.android.chessboard.markers.CustomMarker;
import com.beldano.android.chessboard.markers.MarkersFactory;
import com.beldano.android.chessboard.sound.BoardAudio;
import com.beldano.android.chessboard.structures.BoardOptions;
import com.beldano.android.chessboard.structures.PointerDownCommand;
import com.beldano.android.chessboard.structures.PointerDownInfo;
import com.beldano.android.chessboard.structures.PointerUpCommand;
import com.beldano.android.chessboard.structures.PointerUpInfo;
import com.beldano.android.chessboard.ui.data.ChessBoardState;
import com.beldano.android.chessboard.ui.dialog.EvaluationDialog;
import com.beldano.android.chessboard.ui.dialog.PawnPromotionDialog;
import com.beldano.android.chessboard.ui.widget.EvaluationGraphView;
import com.beldano.android.chessboard.utils.ChessSettingsManager;
import com.beldano.android.chessboard.utils.ChessUtils;
import com.beldano.android.chessboardlibrary.R;
import com.beldano.android.swipeactionslayout.SwipeActionsLayout;
import com.beldano.android.swipeactionslayout.SwipeDirection;
import com.beldano.android.ui.FragmentEx;
import com.beldano.android.utils.ClipboardUtils;
import com.beldano.android.utils.ShareUtils;
import com.beldano.android.utils.WebViewUtils;
import com.beldano.gamer.Game;
import com.beldano.gamer.Move;
import com.beldano.gamer.MovePossibility;
import com.beldano.gamer.PlayerColor;
import com.beldano.gamer.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Inheritors extend it through protected hooks such as onBoardOptionsCreated,
 * getUniqueChessBoardId, showAutoPromotionItem and the notation swipe handlers. The BoardCallback
 * and NotationCallback methods are the entry points from the board panel and the notation client.
 */
public class ChessBoardFragment extends FragmentEx implements BoardCallback,
		NotationCallback
{
	/*
	 * Javascript interface implementation class 
	 */
	private class JavaScriptProcessor 
	{
		/**
		 * Name under which the object is registered with addJavascriptInterface in setNotation.
		 */
		public static final String ID = "Notation"; 
		
		/** goes to selected position */
        @JavascriptInterface
        public void GoToPos(String index) {
            // While interaction is disabled, notation clicks are ignored. Otherwise the index
            // string is sent as message 10, which parses it and calls goTo.
            if (mNavigationEnabled)
                mActionHandler
                        .obtainMessage(10, index)
                        .sendToTarget();
        }
		
		/** goes at the beginning */
        @JavascriptInterface
        public void GoToStart() {
            // Posts message 11, which resets the game to the start through first(false).
            if (mNavigationEnabled)
                mActionHandler.obtainMessage(11)
                    .sendToTarget();
        }
		
        /**
         * Forwards the page's log text to the debug log under a fixed tag.
         */
        @JavascriptInterface
        public void LogCat(String mess)
        {
        	DebugLog.Debug("nota_js_log", mess);
        }

        /**
         * Called by the page with its HTML; the body does nothing with it.
         */
        @JavascriptInterface
        public void outHtml(String html) { }
	}
    /**
     * Static table shared by every instance and outliving view recreation. It maps a board id to
     * its ChessBoardState, so objects that get the id, such as the promotion dialog through
     * "board_id", can reach the same state.
     */
    protected static final Hashtable<String, ChessBoardState> mStateTable = new Hashtable<String, ChessBoardState>();
    /**
     * Returns null for an id that onCreate has not registered.
     */
    public static ChessBoardState getState(String id)
    {
    	return mStateTable.get(id);
    }
	/**
	 * Passed to setNotation. When hideMoves is true, the page loads with an empty move table and
	 * is filled afterwards by refreshNota.
	 */
	public static class NotationOptions
	{
		public boolean hideMoves = false;
	}

	/**
	 * The fields below stay null until onLoadView finds their views. The balance panel and the
	 * evaluation views may be missing from a layout, which is why their uses check for null.
	 */
	public NotationView mNotation = null;
    protected NotationViewClient mNotationClient = null;
	protected ChessPanel mChessPanel = null;
	protected BoardOptions mBoardOptions = null;
	protected BalancePanel mBalancePanel = null;
	protected TextView mEvalText  = null;
	protected View	   mEvalTextContainer  = null;
	protected EvaluationGraphView mEvalGraph = null;
	protected View	   mEvalGraphContainer  = null;
	/**
	 * Cleared through setInteractionEnabled. It gates notation clicks, goTo and the back, next,
	 * last and first navigation.
	 */
	private boolean mNavigationEnabled = true;
	/**
	 * Latches to true once any real evaluation has been seen. After that, a position without one
	 * keeps the evaluation space visible but blank instead of collapsing it.
	 */
	private boolean mEvalPresents = false;
    //accumulates number of markers to delete next time
    private final HashMap<String, Integer> mMarkersCount = new HashMap<>();
    //stores marker sets that are shown in turn
    private ArrayList<String> mMarkersData = new ArrayList<>();
    /**
     * Guards mMarkersStep, mMarkersData and the timer reference between the UI thread and the
     * Timer thread.
     */
    private final Object mMarkersLock = new Object();
    /**
     * Index of the next set in mMarkersData that the timer shows. It wraps to 0 after the last
     * one.
     */
    private int mMarkersStep = 0;

    /**
     * The game shown on the board. setGame can replace it, and doLoadBoardState rebuilds it from a
     * Bundle.
     */
    protected Game mGame = new Game();
    /**
     * Side the user plays. PlayerColor.examine lets either side move (see canPickAt), and the
     * value also decides which move sound plays.
     */
    protected PlayerColor mColor = PlayerColor.white;
    
    protected BoardAudio mAudio; //sound player
    private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceListener;
    /**
     * Non-null only while marker sets are cycling. onPointerUp uses that to toggle the cycling on
     * and off.
     */
    private Timer mMarkersTimer;
    /**
     * Key into mStateTable. It is rebuilt in onCreate as this prefix plus getUniqueChessBoardId(),
     * so boards that override that id get separate states.
     */
    protected String mChessboardStateId = "ChessBoardHandler";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The state entry is created before the view loads, because onLoadView and onDestroyView
        // call getState(...) and use the result without a null check. An existing entry is reused,
        // so the state survives fragment recreation.
        mChessboardStateId = "ChessBoardHandler" + getUniqueChessBoardId();
        if (!mStateTable.containsKey(mChessboardStateId))
            mStateTable.put(mChessboardStateId, new ChessBoardState());

        super.onCreate(savedInstanceState);

        mAudio = new BoardAudio(requireContext());
    }

    //-----------------------------------------------------------------------------
    //              Incapsulate UI-handlers here
    //-----------------------------------------------------------------------------
    protected Handler mActionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
            case 100: // make move from cells
            {
                // arg1 and arg2 are the from and to cells packed by tryMakeMove. When a promotion
                // dialog has to be shown, the move is not made here.
                Move move = mGame.formMove((byte)msg.arg1, (byte)msg.arg2);
                if (pawnPromotion(move))
                    doMove(move);
                break;
            }
            case 1001: // make the given move if it is possible
                {
                    Move move = (Move) msg.obj;
                    // The move is checked again because a 1001 message may arrive after the
                    // position has changed.
                    boolean canMove = mGame.canMakeMove(move.From, move.To).Possible;
                    if (canMove)
                        doMove(move);
                    break;
                }
            case 103: // animation finished
            {
                animationFinished((byte)msg.arg1, (byte)msg.arg2);
                break;
            }
            case 104: // blink finished
            {
                blinkFinished((byte)msg.arg1);
                break;
            }
            case 1002: // refresh board
            {
                refreshBoard();
                break;
            }
            case 101: // notation initialized
            {
                // Sent once the notation page reports it is ready. The view was hidden and its
                // scripts paused in setNotation until then.
                mNotation.setVisibility(View.VISIBLE);
                mNotation.setPauseScripts(false);
                break;
            }
            case 102: // perform gesture
            {
                performGesture((BoardGesture)msg.obj);
                break;
            }
            case 10: // notation: go to move
            {
                onNotationTouched();
                // msg.obj is the index string from the page's GoToPos. A non-numeric string makes
                // Integer.parseInt throw on the UI thread.
                goTo(Integer.parseInt((String) msg.obj), false);
                break;
            }
            case 11: // notation: go to start
            {
                onNotationTouched();
                first(false);
                break;
            }
            default:
                break;
            }
        }
    };

	//--------------------------------------------------
	//Private helpers
    private boolean pawnPromotion(Move move)
    {
    	// Only promotions with no piece chosen yet (PromotionPiece == 0) need work. A move that
    	// already carries a piece passes straight through and returns true.
    	if (move.isPromotion() && move.PromotionPiece == 0)
    	{
    		// With auto-promote off, the promotion dialog is shown with the move, the side to move
    		// and this board's state id, and false tells the caller not to make the move now.
    		if (!ChessBoardPreferences.getAutoPromote(getContext()))
    		{
	    		Bundle params = new Bundle();
	    		params.putSerializable("promotion_move", move);
	    		params.putBoolean("show_auto", showAutoPromotionItem());
	    		params.putBoolean("black_to_move",	mGame.getPlayer() == PlayerColor.black);
	    		params.putString("board_id", mChessboardStateId);
	    		showDialogEx("pawn_promotion", params);
	    		return false;
    		}
    		else
    			move.PromotionPiece = 5; // queen
    	}
		return true;
    }

    /**
     * Fills the notation template's placeholders. Styles always come from the board settings. The
     * four game strings come from the caller: either the game's HTML fragments or empty strings
     * when the notation will restore or be refreshed later.
     */
    private String replaceInitValues(String html, String annotation, String moves, String result, String termination) {
        return html
                .replace("%%NOTATION_STYLES%%", ChessSettingsManager.INSTANCE.getBoardSettings().getNotationStyles(getContext()))
                .replace("%%INITIAL_ANNOTATION%%", annotation)
                .replace("%%INITIAL_MOVES%%", moves)
                .replace("%%INITIAL_GAME_RESULT%%", result)
                .replace("%%INITIAL_TERMINATION%%", termination);
    }

    //--------------------------------------------------
    protected void setNotation(Bundle savedInstanceState, NotationOptions options) {
        // Called from doLoadAllBoardStates after the game has been restored, so the HTML built
        // below reflects the restored position.
        mNotationClient = new NotationViewClient(this);

        // Hidden until onNotationInitialized is called.
        mNotation.setVisibility(View.INVISIBLE);

        mNotation.getSettings().setJavaScriptEnabled(true);
        mNotation.addJavascriptInterface(new JavaScriptProcessor(), JavaScriptProcessor.ID);

        mNotation.setWebViewClient(mNotationClient);
        // Long-pressing the notation opens the export and share menu set up in
        // onCreateContextMenu.
        registerForContextMenu(mNotation);

        mNotation.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        String html = "";
        StringBuilder template = new StringBuilder();
        // Reads the raw notation_html resource into template. That text then gets its placeholders
        // replaced in one of the branches below.
        WebViewUtils.loadRawFile(getActivity(), template, R.raw.notation_html);

        // While notation loads in the background, there's no sense for useless JI calls.
        mNotation.setPauseScripts(true);

        // Restored path: the page gets only styles, and loadNotationState puts the saved moves
        // back. This avoids rebuilding the HTML from the game.
        if (savedInstanceState != null && savedInstanceState.containsKey("key_notation_state"))
        {
            // A saved notation state exists: load the empty template
            // and let the notation view restore its data from the saved state.
            WebViewUtils.loadData(mNotation, replaceInitValues(template.toString(), "", "", "", ""));
            mNotation.loadNotationState(savedInstanceState);
        } else // No saved notation state.
        {
            // Fresh path: the notation first gets whatever the Bundle holds, possibly null, before
            // its page is loaded.
            mNotation.loadNotationState(savedInstanceState); //delegates data to mNotation

            if (options != null && options.hideMoves)
            {
                html = replaceInitValues(template.toString(), "", "", "", "");

                WebViewUtils.loadData(mNotation, html); //Here a new page with empty table is loaded
                // The page starts empty, and refreshNota pushes annotation, moves, result and
                // termination through the notation's game calls.
                refreshNota();
            } else // The data has to be acquired and passed to mNotation.
            {
                String annotation = mGame.formHTMLGameAnnotation();
                String pgn = mGame.formHTMLPgn();
                String result = mGame.formHTMLGameResult();
                String termination = mGame.formHTMLGameTermination();

                html = replaceInitValues(template.toString(), annotation, pgn, result, termination);

                WebViewUtils.loadData(mNotation, html);
                // The same four strings are passed to the page template and to init, so the view
                // has the data as well as the page.
                mNotation.init(annotation, pgn, result, termination);
            }
        }
    }

	//--------------------------------------------------
	//Protected methods
    /**
     * Sets board options (could be overloaded in inheritors to customize)
     */
    protected void onBoardOptionsCreated(BoardOptions opt, Bundle savedInstanceState)
    {
    	// ROTATE is the gesture handled by performGesture, which flips the board.
    	opt.addGesture(BoardGesture.ROTATE);
		opt.setShowCoordinates(ChessBoardPreferences.getShowCoordinates(getActivity()));

        // Inversion is restored from the key written by onSaveInstanceState. On a first start it
        // stays at the BoardOptions default.
        if (savedInstanceState != null)
            opt.setInverted(savedInstanceState.getBoolean("game_board_inverted", false));
    }
    /**
     * Finds evaluation views and opens the evaluation dialog on their click
     */
    protected void initEvalViews(View v)
    {
		mEvalText  = v.findViewById(R.id.board_eval_text);
		mEvalTextContainer = v.findViewById(R.id.board_eval_text_container);
		mEvalGraph = v.findViewById(R.id.board_eval_graph);
		mEvalGraphContainer = v.findViewById(R.id.board_eval_graph_container);
		// Either evaluation view may be missing from a layout. Those present open the
		// "computer_eval" dialog, built in onCreateDialogEx from the current evaluation.
		if (mEvalText != null)
		{
			mEvalText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDialogEx("computer_eval");
				}
			});
		}
		if (mEvalGraph != null)
		{
			mEvalGraph.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDialogEx("computer_eval");
				}
			});
		}
		// Sets the first visibility of the evaluation views, collapsing them when the current
		// position has no evaluation.
		refreshEval();
    }

    /*
     * Loads view 
     */
	@Override
	protected void onLoadView(View v, Bundle savedInstanceState)
	{
		// Order matters: the views must be found before doLoadAllBoardStates configures the panel
		// and notation, and the game must be restored before refresh draws it.
		super.onLoadView(v, savedInstanceState);
		mChessPanel = (ChessPanel)v.findViewById(R.id.board_panel);
		mBalancePanel = (BalancePanel)v.findViewById(R.id.balance_panel);
		mNotation = (NotationView)v.findViewById(R.id.nota);
		initEvalViews(v);
		initNavigationButtons(v);
		doLoadAllBoardStates(savedInstanceState);
		refresh(); //update notation and board
		
		// The listener is kept in a field so onDestroyView can unregister the same instance.
		mPreferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener()
		{

			@Override
			public void onSharedPreferenceChanged(SharedPreferences prefs,
					String key)
			{
				onPreferenceChanged(key);
			}
			
		};

		PreferenceManager.getDefaultSharedPreferences(getActivity())
					 .registerOnSharedPreferenceChangeListener(mPreferenceListener);
		// Hands this fragment's handler to the shared state. onDestroyView reports the end of the
		// view to the same state.
		ChessBoardFragment.getState(mChessboardStateId).onChessBoardLoaded(mActionHandler);
	}

    @Override
    public void onDestroyView() {
        // The marker timer is cancelled first so its thread stops touching the board panel before
        // the views are torn down.
        pauseMarkers();
        ChessBoardFragment.getState(mChessboardStateId).onChessBoardDestroyed();
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                         .unregisterOnSharedPreferenceChangeListener(mPreferenceListener);
        super.onDestroyView();
    }

    protected void onPreferenceChanged(String key)
	{
		// Preference changes can arrive after the fragment is detached; without a context nothing
		// is done.
		if (getContext() == null)
			return;
		if (key.equals(getContext().getString(R.string.pref_board_show_captured_key)))
		{
			refreshBalance();
		}
		else if (key.equals(getContext().getString(R.string.pref_board_show_coordinates_key)))
		{
			// Coordinate display is copied into the shared BoardOptions and then pushed to the
			// panel again.
			mBoardOptions.setShowCoordinates(ChessBoardPreferences.getShowCoordinates(getContext()));
			mChessPanel.updateOptions(mBoardOptions);
		}
		else if (key.equals(getContext().getString(R.string.pref_board_marker_key)))
		{
			// Replaces the look of the "last_move" marker that onBoardCreated added.
			mChessPanel.updateMarkerType("last_move",
					MarkersFactory.get(ChessBoardPreferences.getMarkerPreferences(getContext())));
		}
		else if (key.equals(getContext().getString(R.string.pref_nota_nationalize_key)))
		{
			// Preference value 1 chooses the national table, 0 the international one and any other
			// value the figurine table. The table is set on Game statically, then refreshNota
			// rebuilds the move text with it.
			if (ChessBoardPreferences.getNotaNationalized(getContext()) == 1)
				Game.setNationalTable(ChessUtils.INSTANCE.getNationalTable(getContext()));
			else if (ChessBoardPreferences.getNotaNationalized(getContext()) == 0)
				Game.setNationalTable(ChessUtils.INSTANCE.getInternationalTable(getContext()));
			else
				Game.setNationalTable(ChessUtils.INSTANCE.getFigurineTable(getContext()));
			refreshNota();
		}
		else if (key.equals(getContext().getString(R.string.pref_nota_text_size_key)))
		{
			// Pause the javascript interface to have the data transfer smooth
			// (just like on initial creation of Notation).
			mNotation.setPauseScripts(true);

			Bundle state = new Bundle();
			// The notation saves its state into a local Bundle; the page is reloaded with empty
			// placeholders, and the state is loaded back into it.
			mNotation.saveNotationState(state, true);

			StringBuilder html = new StringBuilder();
			WebViewUtils.loadRawFile(getActivity(), html, R.raw.notation_html);
			WebViewUtils.loadData(mNotation, replaceInitValues(html.toString(), "", "", "", ""));

			mNotation.loadNotationState(state);
		}
	}

	/*
	 * Saves state on configuration change
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// These keys are read back in doLoadBoardState ("game_pgn", "game_current_move",
		// "game_color") and onBoardOptionsCreated ("game_board_inverted"). Renaming one breaks
		// restoring.
		outState.putString("game_pgn", mGame.formPgn());
		outState.putInt("game_current_move", mGame.getCounter());
		outState.putInt("game_color", mColor.ordinal());
		outState.putBoolean("game_board_inverted", isInverted());
		// The panel and notation save their own state into the same Bundle and restore it from
		// that Bundle in doLoadAllBoardStates and setNotation.
		mChessPanel.saveChessPanelState(outState);
		mNotation.saveNotationState(outState, false);
	}
	
    /**
     * Restores game state and all fields in the inheritor classes.
     * Called on board creation
     */
    public void doLoadAllBoardStates(Bundle savedInstanceState)
    {
    	// Order: the game is restored first, then options are built from the Bundle, then the
    	// panel gets options, callback and saved state, and last the notation is built from the
    	// restored game.
    	doLoadBoardState(savedInstanceState);

		// A new BoardOptions replaces any earlier one, so isInverted and setInverted work on this
		// instance from here on.
		mBoardOptions = new BoardOptions();
		onBoardOptionsCreated(mBoardOptions, savedInstanceState);
		mChessPanel.setOptions(mBoardOptions);
		mChessPanel.setCallback(this);
		mChessPanel.loadChessPanelState(savedInstanceState);

		// Notation is always set up with default options, so moves are shown. hideMoves is not
		// requested here.
		setNotation(savedInstanceState, new NotationOptions()); //restore pgn inside
    }
    
    /**
     * Restores LN state only
     */
    public void doLoadBoardState(Bundle savedInstanceState)
    {
		// With no saved state, the current mGame and mColor stay untouched.
		if (savedInstanceState != null)
		{
			String pgn = savedInstanceState.getString("game_pgn");
			int counter = savedInstanceState.getInt("game_current_move", 0);
			//reset all game properties
			mGame = new Game();
			if (pgn != null)
			{
				try
				{
					// If loading or seeking throws, the exception is swallowed and the game stays
					// as far as it got, possibly empty.
					mGame.loadPgn(pgn);
					mGame.goToPosition(counter);
				}
				catch (Game.NativeGamerException e)
				{
					//no loading - no data
				}
			}
			// Without a saved colour the default is the side to move in the restored game, e.g.
			// black if the position has black to move.
			mColor = PlayerColor.values()[savedInstanceState.getInt("game_color", mGame.getPlayer().ordinal())];
		}
    }

    protected void setKeepOnScreenOn()
    {
        // Both helpers assume the fragment is attached. getActivity() is used without a null
        // check.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void disableKeepOnScreenOn()
    {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

	@Override
	public void onResume()
	{
		super.onResume();
		// Applied on every resume, so a preference change made elsewhere takes effect when the
		// user returns.
		if (ChessBoardPreferences.getKeepScreenOn(getContext()))
			setKeepOnScreenOn();
        else
			disableKeepOnScreenOn();
	}

	/*
     * gets current board balance (difference in material)
     */
	private ArrayList<Integer> getPieceBalance()
	{
		// Builds a piece list from material difference. White pieces count up and black pieces
		// count down in b, indexed by code-1 for white and code-17 for black. Kings use index 3 by
		// the case labels.
		ArrayList<Integer> result = new ArrayList<>();

		byte[] p = mGame.getPieces();
		byte[] b = new byte[7];
		int i;
		// Reads 32 entries of getPieces; a code of 0 is skipped.
		for (i = 0; i < 32; i++)
			switch (p[i])
			{
			case 0: // no piece
				break;
			case 23: // black king
				b[3]--; break;
			case 7: // white king
				b[3]++; break;
			default:
				// Codes below 16 are white and others black, e.g. code 2 increments b[1] and code
				// 18 decrements b[1]. Equal pieces of both colours cancel out.
				if (p[i] < 16)
					b[p[i] - 1]++;
				else
					b[p[i] - 1 - 16]--;
			}

		//generate pieces list from balance
		// positive values are white pieces, negative are black pieces
		for (i = 0; i < 7; i++)
			if (b[i] != 0)
				if (b[i] > 0)
					for (int k = 0; k < b[i]; k++)
						result.add(i + 1);
				else
					for (int k = 0; k < -b[i]; k++)
						result.add(i + 17);
		return result;
	}
	/*
	 * gets captured pieces
	 */
	private ArrayList<Integer> getPiecesCaptured()
	{
		ArrayList<Integer> result = new ArrayList<>();
		// Each captured-piece byte is boxed unchanged, so the list uses the game's piece codes.
		byte[] p = mGame.getCapturedPieces();
		for (byte b: p)
			result.add(Integer.valueOf(b));
		return result;
	}

	//--------------------------------------------------
	//Public methods
	//-----------------------------------------------------------------------------
    public void newGame(PlayerColor color)
    {
    	// The colour is set before refresh so the redraw and refreshed notation reflect it.
    	mColor = color;
    	mGame.clear();
    	refresh();
    }
    /**
     * Playing game setting its result
     */
    public void setGameResult(String res)
    {
    	// The result goes into the game header, and only the result cell of the notation is
    	// updated, not the whole table.
    	mGame.addFieldToHeader("Result", res);
    	mNotation.gameSetGameResult(mGame.formHTMLGameResult());
    }
    /**
     * Makes move (saves it to position in move list)
     */
    protected void doMove(Move move)
    {
    	// The move is added and shown first, then moveMade runs. Inheritors can override moveMade
    	// to react after the board already shows the move.
    	addMove(move);
    	moveMade(move);
    }
    protected void moveMade(Move move)
    {
        playMoveSound();
    }

    public void playMoveSound() {
        // Called after the move, so getPlayer is the side now to move. If that equals mColor, the
        // opponent just moved. If the side that moved is mColor, it was our move. Otherwise, e.g.
        // in examine mode, the observer sound is used.
        PlayerColor player = mGame.getPlayer();

        playSound(player == mColor
                  ? BoardAudio.Type.MOVE_OPPONENT
                  : (player.opposite() == mColor)
                    ? BoardAudio.Type.MOVE_OWN
                    : BoardAudio.Type.MOVE_OBSERVER);
    }

    protected void addMove(Move move)
    {
    	// If the move already exists in the tree, lnAdd presumably only steps into it. The
    	// notation gets a new entry only when isNewMoveAdded reports a real addition, but its
    	// highlight always follows the current move.
    	mGame.lnAdd(move);

        if (mGame.isNewMoveAdded()) {
            mNotation.gameMakeMove(mGame.formHTMLPgnOfLastMove());
        }

        mNotation.gameGoToMove(mGame.getIdOfCurrentMove());
        refreshBoard();
    }
	/**
	 * Appends a move to the end of the main line.
	 * If the current position is the end of the main line, it goes to the new move,
	 * otherwise the current position is kept.
	 */
    public void appendMoveInMainLine(Move move) {
        // Rendering is paused across both branches so the panel doesn't redraw halfway.
        mChessPanel.pauseRendering();

        // At the end of the main line the new move becomes the current position and the board is
        // redrawn.
        if (isMainLineEnd()) {
            mGame.addMovesInMainLine(move.toFlashString());
            mNotation.gameAppendMove(mGame.formHTMLPgnOfLastMove());
            mNotation.gameGoToMove(mGame.getIdOfLastMoveInMainLine());
            refreshBoard();
        }
        else {
            // keep the current position while the move is appended to the main line
            mGame.pushPosition();
            mGame.addMovesInMainLine(move.toFlashString());
            mNotation.gameAppendMove(mGame.formHTMLPgnOfLastMove());
            mGame.popPosition();
        }
        mChessPanel.resumeRendering();
    }
    /**
     * Deletes the last move from current line.
     * Operates the script part
     */
    protected void deleteMoveFromCurrentLine()
    {
    	// The id is read before deleting because the notation removes the entry by this id.
    	int lastId = mGame.getIdOfLastMoveInCurrentLine();

    	mGame.deleteMoveCurrentLine();

    	mNotation.gameDeleteMove(lastId);

        // With no moves left there is no current move id to highlight.
        if (!mGame.isEmpty()) {
            // keep the notation focus on the current move
            mNotation.gameGoToMove(mGame.getIdOfCurrentMove());
        }

    	refreshBoard();
    }
    /**
     * Copies all current line to another game
     */
    public Game copyCurrentLineFull()
    {
    	return copyCurrent(true);
    }
    
    /**
     * returns a copy of the current line: in full or only up to the current position
     */
    private Game copyCurrent(boolean full)
    {
    	// The header is loaded as a PGN string, then the moves are replayed with lnAdd. In full
    	// mode all moves of the current line are copied, otherwise only those played up to the
    	// current position.
    	Game g = new Game();
    	g.loadPgn(mGame.formPgnHeader());
    	int last = (full)? mGame.getCurrentLineSize() : mGame.getLnDone();
        for (int i = 0; i < last; ++i)
        	g.lnAdd(mGame.getLnMove(i));
    	return g;
    }

    /**
     * Navigation, game-end checks and the export menu go through this method, so an inheritor can
     * point them at a different game than mGame.
     */
    @SuppressWarnings("WeakerAccess")
    protected Game getNotationGame() {
        return getGame();
    }

    /**
     * returns Game end status
     */
    protected StopEvent checkStopEvent()
    {
        Game game = getNotationGame();
    	// When the side to move is mated, the other side has won: black to move gives WHITE_WIN.
    	if (game.isPlayerMate()) //mate
    		return (game.getPlayer() == PlayerColor.black)?
    				StopEvent.WHITE_WIN : StopEvent.BLACK_WIN;

    	// Checks run in a fixed order and the first match wins. NONE means the game goes on.
    	if (game.isStalemate())
    		return StopEvent.STALEMATE;

    	if (game.isDrawOnMaterial())
    		return StopEvent.DRAW_ON_MATERIAL;

    	if (game.isDrawOnRepetition())
    		return StopEvent.DRAW_ON_REPETITION;

    	if (game.isDraw50Moves())
    		return StopEvent.DRAW_50_MOVES;
    	return StopEvent.NONE;
    }

    @Override
    public void onNotationInitialized() {
        // May be called off the UI thread, so it posts message 101 instead of touching the view
        // directly.
        mActionHandler.sendEmptyMessage(101);
    }

    //-----------------------------------------------------------------------------
    /**
     * Refresh balance and places on the board.
     */
    protected void refreshBoard()
    {
    	// All panel updates happen between pause and resume rendering so the board draws once.
    	// hideMarkers also stops any annotation timer before new markers are chosen.
    	mChessPanel.pauseRendering();
    	hideMarkers();
    	mChessPanel.updateHighlightCells(null);

		mChessPanel.updatePosition(mGame.getPieces(), mGame.getPlaces());
		Move move = mGame.getCurrentMove();
		// The last-move marker is moved to the current move's cells.
		mChessPanel.updateMarkerCords("last_move", move.From, move.To);
    	hideMoveAttemptMarkers();
		refreshBalance();
		refreshEval();
		// Annotation marker sets are stored per move in the game. The value 15 is the type asked
		// for, and the result feeds showMarkers.
		showMarkers(mGame.getAntDataType(mGame.getCounter(), (byte) 15));
    	mChessPanel.resumeRendering();
    }
    /**
     * Refreshes notation (table with pgn and variations)
     */
    protected void refreshNota()
    {
        mNotation.gameSetGameAnnotation(mGame.formHTMLGameAnnotation());
        mNotation.gameSetMoves(mGame.formHTMLPgn());
        mNotation.gameSetGameResult(mGame.formHTMLGameResult());
		mNotation.gameSetTermination(mGame.formHTMLGameTermination());
        mNotation.gameGoToMove(mGame.getIdOfCurrentMove());
    }
    /**
     * Refreshes balance to update it after changed setting
     * without real board update
     */
    protected void refreshBalance()
    {
		// Skipped when the layout has no balance panel or the fragment is detached.
		if (mBalancePanel != null && getContext() != null)
		{
			ArrayList<Integer> balance;
			// Preference chooses between the list of captured pieces and the material difference.
			// The panel is told which one it gets.
			if (ChessBoardPreferences.getShowCapturedInsteadBalance(getContext()))
			{
				balance = getPiecesCaptured();
				mBalancePanel.setShowCaptured(true);
			}
			else
			{
				balance = getPieceBalance();
				mBalancePanel.setShowCaptured(false);
			}
			mBalancePanel.setBalance(balance);
		}
    }
    /**
     * Refreshes eval to update it
     */
    protected void refreshEval()
    {
        // Short.MIN_VALUE means no evaluation. Before any score is seen, such a position hides the
        // views (GONE). After one has been seen, the containers stay VISIBLE with the text and
        // graph INVISIBLE, so the layout does not jump.
        int score = getCurrentEval();
        mEvalPresents = mEvalPresents || !(score == Short.MIN_VALUE);
    	int evalVis = !mEvalPresents && (score == Short.MIN_VALUE) ? View.GONE : View.VISIBLE;
        int evalTextVis = score == Short.MIN_VALUE ? mEvalPresents ? View.INVISIBLE : View.GONE : View.VISIBLE;

		if (mEvalText != null && mEvalTextContainer != null)
		{
            // The text is changed only for a real score. A missing score leaves the old text,
            // which is hidden anyway.
            if (score != Short.MIN_VALUE && getContext() != null)
                mEvalText.setText(ChessUtils.INSTANCE.getValueDescription(getContext(), score, false));
            mEvalText.setVisibility(evalTextVis);
            mEvalTextContainer.setVisibility(evalVis);
		}
		if (mEvalGraph != null && mEvalGraphContainer != null)
		{
            // The graph always gets the score, including Short.MIN_VALUE.
            mEvalGraph.setEval(score);
            mEvalGraph.setVisibility(evalTextVis);
            mEvalGraphContainer.setVisibility(evalVis);
		}
    }
    private int getCurrentEval()
    {
        // A finished game shows the value of its end event, and it overrides any stored computer
        // evaluation for the move.
        StopEvent stopEvent = checkStopEvent();

        return stopEvent != StopEvent.NONE
               ? stopEvent.toEval()
               : mGame.getAntComputerValue(mGame.getCounter());
    }
    
	//--------------------------------------------------
    //-- Markers rendering
    private void showMarkers(ArrayList<String> markers)
    {
    	// Starting the step at 0 makes the cycle begin with the first set.
    	synchronized (mMarkersLock)
    	{
        	mMarkersStep = 0;
        	mMarkersData = markers;
    	}
    	// Two or more sets cycle on a timer, a single set is drawn once, and an empty list draws
    	// nothing.
    	if (mMarkersData.size() > 1)
    		resumeMarkers();
    	else
    		if (mMarkersData.size() == 1)
    			addMarkers("cb_mrk", mMarkersData.get(0));
    }
    private void pauseMarkers()
    {
    	synchronized (mMarkersLock)
    	{
			// Cancel plus setting the field to null under the lock makes a task run that is
			// already pending return early.
			if (mMarkersTimer != null)
			{
				mMarkersTimer.cancel();
				mMarkersTimer = null;
			}
    	}
    }
    private void resumeMarkers()
    {
    	// With fewer than two sets nothing is scheduled, so onPointerUp can't start cycling for a
    	// single set.
    	if (mMarkersData.size() > 1)
    	{
    		mMarkersTimer = new Timer();
    		// Runs on the Timer's own thread with no delay and then every 1500 ms. Each tick
    		// replaces the "cb_mrk" markers with the next set, e.g. sets 0, 1, 2, 0 for three
    		// sets.
    		mMarkersTimer.schedule(new TimerTask() {
				
				@Override
				public void run()
				{
					synchronized (mMarkersLock)
					{
						// Exits when pauseMarkers cancelled the timer after this run was queued.
						if (mMarkersTimer == null)
							return;
						mChessPanel.pauseRendering();
						deleteMarkers("cb_mrk");
						addMarkers("cb_mrk", mMarkersData.get(mMarkersStep));
						mChessPanel.resumeRendering();
						mMarkersStep++;
			    		if (mMarkersStep == mMarkersData.size())
			    			mMarkersStep = 0;
					}
				}
			}, 0, 1500);
    	}
    }
    private void hideMarkers()
    {
    	pauseMarkers();
    	deleteMarkers("cb_mrk");
    }
	protected void addMarkers(String id, String basic)
	{
		// Null, empty strings and strings not starting with 'X' are ignored, and the marker count
		// stays unchanged.
		if (basic == null || basic.isEmpty())
			return;
		//divide marker pack on tokens and out one by one
		if (basic.charAt(0) != 'X')
			return;
		//create markers accordingly to ann
		mChessPanel.pauseRendering();
		CustomMarker b;
		ArrayList<String> al = ChessUtils.INSTANCE.splitMarkers(basic);
		// Numbering continues from the markers already counted for this id. New markers get id+no,
		// e.g. "cb_mrk0", "cb_mrk1", so deleteMarkers can find them.
		int no = 0;
		if (mMarkersCount.containsKey(id))
			no = mMarkersCount.get(id);
		for (int i = 0; i < al.size(); i++)
		{
			b = MarkersFactory.getFromToken(al.get(i));
			// Tokens the factory can't turn into a marker are skipped and don't use up a number.
			if (b != null)
			{
				mChessPanel.addMarker(id + no, b);
				no++;
			}
		}
		mChessPanel.resumeRendering();
        //store how many markers have been added
		mMarkersCount.put(id, no);
	}
	protected void deleteMarkers(String id)
	{
        // Deletes ids id+0 up to id+(count-1) and resets the count to 0. An id never used deletes
        // nothing.
        int num = 0;
		mChessPanel.pauseRendering();
		if (mMarkersCount.containsKey(id))
			num = mMarkersCount.get(id);
        for (int i = 0; i < num; i++)
        	mChessPanel.deleteMarker(id + i);
        mChessPanel.resumeRendering();
        mMarkersCount.put(id, 0);
	}
    protected void hideMoveAttemptMarkers()
    {
		// Cells 0 to 0 hide both markers. canMakeMove shows them again for a blocked move.
		mChessPanel.updateMarkerCords("move_attempt", (byte)0, (byte)0);
		mChessPanel.updateMarkerCords("obstacle", (byte)0, (byte)0);
    }

    /**
     * Plays an appropriate sound if sound is enabled
     */
    protected void playSound(BoardAudio.Type type) {
        // No sound when the fragment is detached or sounds are off in preferences.
        if (getContext() != null && ChessBoardPreferences.getSoundEnabled(getContext())) {
            mAudio.playSound(type);
        }
    }
    
    @Override
    protected int getLayoutResource() {
    	return R.layout.chessboard_default;
    }
	
    /**
     * The empty default gives every base instance the same id "ChessBoardHandler", so such
     * instances share one entry in mStateTable.
     */
    protected String getUniqueChessBoardId() { return ""; } //Overridden by inheritors to supply a distinct board id

    //================================================================================================================//
    // Notation context menu
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the notation view gets the export and share menu.
        if (getActivity() == null)
            return;

        if (v.getId() == R.id.nota) {
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.notation_popup, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (getContext() == null)
            return false;

        int id = item.getItemId();
        // PGN export copies only the moves from formPgnMoves, and FEN export copies the current
        // position. Both use getNotationGame, so they follow any override of it.
        if (id == R.id.nota_popup_export_pgn)
        {
            ClipboardUtils.copyPlainText(getContext().getApplicationContext(),
                                         getNotationGame().formPgnMoves());
            showMessage(R.string.game_export_pgn_success);
            return true;
        }
        else if (id == R.id.nota_popup_export_fen)
        {
            ClipboardUtils.copyPlainText(getContext().getApplicationContext(),
                                         getNotationGame().getFen());
            showMessage(R.string.game_export_fen_success);
            return true;
        }
        else if (id == R.id.nota_popup_share_pgn)
        {
            ShareUtils.sharePgn(getContext(), getNotationGame().formPgnMoves());
            return true;
        }
        else if (id == R.id.nota_popup_share_fen)
        {
            // FEN sharing goes through the same share call as PGN, with the FEN string as text.
            ShareUtils.sharePgn(getContext(), getNotationGame().getFen());
            return true;
        }
        return super.onContextItemSelected(item);
    }

    protected void goTo(int id, boolean noSound) {
        // Also returns while detached, since goTo is reached from the handler and from navigation.
        if (getActivity() == null || !mNavigationEnabled)
			return;

        // Jumps the game only when the id differs, but always resyncs the notation highlight and
        // redraws the board.
        if (mGame.getIdOfCurrentMove() != id)
			mGame.goToMove(id);
		mNotation.gameGoToMove(id);
		refreshBoard();

        if (!noSound)
            playMoveSound();
	}
    
    //================================================================================================================//
    // Default actions implementation
    public void back(boolean noSound) {
        if (!mNavigationEnabled)
			return;

        Game game = getNotationGame();
		// getLnDone is how many moves of the current line have been played. Going back from 1 or 0
		// moves falls through to first, which handles the start position.
		int i = game.getLnDone() - 1;

		if (i > 0) {
			game.lnGoTo(i);
			goTo(game.getIdOfCurrentMove(), noSound);
		} else {
			first(noSound);
		}
	}

    public void next(boolean noSound) {
        if (!mNavigationEnabled)
			return;

        Game game = getNotationGame();
		// Moves forward only while a played move remains in the line: with 5 moves done in a
		// 5-move line nothing happens.
		int i = game.getLnDone() + 1;
		
		if (i <= game.getCurrentLineSize())
		{
			game.lnGoTo(i);
			goTo(game.getIdOfCurrentMove(), noSound);
		}
	}

    public void last(boolean noSound) {
        if (!mNavigationEnabled)
			return;

        Game game = getNotationGame();
		// Goes to the end when not on the main line, or when moves are left in it. At the main
		// line's end nothing happens.
		if (!game.isMainLine() || game.getLnDone() < game.getCurrentLineSize()) {
			game.goToEnd();
			goTo(game.getIdOfCurrentMove(), noSound);
		}
	}

    public void first(boolean noSound) {
        if (!mNavigationEnabled)
			return;

        Game game = getNotationGame();
		// goTo still runs at the start position so the notation highlight and board are resynced,
		// and a sound plays unless noSound.
		if (game.getLnDone() > 0)
			game.goToStart();
		
		goTo(game.getIdOfCurrentMove(), noSound);
	}

    //================================================================================================================//
    // BoardCallback methods
    @Override
    public void onNeedRedraw() {
        mChessPanel.redraw();
    }

	/**
     * Board is initialized, generate all appropriate markers here
     */
	@Override
    public void onBoardCreated()
    {
    	// The three named markers used elsewhere are created here. "last_move" looks as the
    	// preference says, the other two use factory types 103 and 104. Then the board is drawn
    	// for the first time.
    	mChessPanel.pauseRendering();
		mChessPanel.addMarker("last_move",	MarkersFactory.get(ChessBoardPreferences.getMarkerPreferences(getContext())));
		mChessPanel.addMarker("move_attempt", MarkersFactory.get((byte) 103));
		mChessPanel.addMarker("obstacle", MarkersFactory.get((byte) 104));
        mChessPanel.resumeRendering();
        refreshBoard();
	}

	/**
	 * Called when a piece animation finishes; handled on the UI thread
	 */
	@Override
    public void onAnimationFinished(byte from, byte to)
	{
		// The panel may call this off the UI thread. Message 103 carries the cells and runs
		// animationFinished on the main looper.
		Message.obtain(mActionHandler, 103, from, to).sendToTarget();
	}
	
	/**
	 * The real callback
	 */
	protected void animationFinished(byte from, byte to)
	{
		// The board is redrawn from the game after the animation, which puts pieces at their final
		// places.
		if (getActivity() != null)
			refreshBoard();
	}

    /**
     * Hook reached by message 104. The base class does nothing.
     */
    protected void blinkFinished(byte cell)
    {

    }

	/**
	 * Decides how the board reacts to a touch: move by two clicks,
	 * piece selection, highlighting and dragging
	 */
	@Override
	public PointerDownCommand onPointerDown(PointerDownInfo info) {
        // Any blocked-move markers from the last try are hidden when a new touch begins.
        hideMoveAttemptMarkers();

        PointerDownCommand result = new PointerDownCommand();

        // Prepare the PointerDownCommand properly only when the old selection exists.
        if (info.getOldSelection() != null) {
            Point pos = info.getTarget();

            // In two-click mode, tapping the same piece again marks it. Tapping a legal target
            // keeps the old selection and returns at once, so the piece can move there.
            // canMakeMove with flash true shows the obstacle markers when it can't.
            if (ChessBoardPreferences.getTwoClicksMove(getContext())) {
                if (pos.equals(info.getOldSelection().getBoardPos())) {
                    //Clicked on the same piece
                    result.setMarkOldSelection(true);
                } else {
                    // x or y of -1 stands for a point off the board, so no move is tried.
                    if (pos.x != -1 && pos.y != -1
                        && canMakeMove(info.getOldSelection().getBoardPos(), pos, true)) {
                        result.setSaveOldSelection(true);
                        return result; //The piece will start moving immediately, keep the state of dragged piece.
                    }
                }
            }
        }

		if (info.getNewSelection() != null) {
            // Touching a piece stops the marker cycle so annotation markers don't change while a
            // piece is handled.
            pauseMarkers();
            // A piece of the side allowed to move gets a green-light highlight and can be dragged,
            // plus a move-target highlight if the preference asks for it. Any other piece is
            // marked as denied.
            if (canPickAt(info.getNewSelection().getBoardPos())) {
                result.setHighlightType(PointerDownCommand.HighlightType.Allow);
                result.setDragAllowed(true); // The piece can be dragged.

                if (ChessBoardPreferences.getShowAvailableMoves(getContext()))
                    //the function is highlighting cells with future moves
                    result.setHighlightCells(getPossibleMoves(info.getNewSelection().getBoardPos()));
            } else {
                result.setDragAllowed(false); // The piece can not be dragged.
                result.setHighlightType(PointerDownCommand.HighlightType.Deny);
            }
        }

        return result;
	}

	/**
     * Tries to make a move when the pointer is released
     */
	@Override
	public PointerUpCommand onPointerUp(PointerUpInfo info)
	{
        PointerUpCommand result = new PointerUpCommand();
        DrawablePiece p = info.getSelection();
        // With a selection, a valid drop makes the move: tryMakeMove posts message 100 and the
        // piece is dropped on the target.
        if (p != null) {
            boolean twoClicksMove = ChessBoardPreferences.getTwoClicksMove(getContext());

            if (info.getTarget().x != -1
                && info.getTarget().y != -1
                && tryMakeMove(p.getBoardPos(), info.getTarget()))
            {
                result.setClearPiece(true); // The old piece have to be removed from the board.
                result.setDropPickedPiece(true); // The piece have to be dropped in the corresponding cell.
                result.setNewPosition(info.getTarget()); // The target position.
            } else {
                // Return the selected piece and its highlighted cells
                // to their positions depending on the current Two Clicks Move mode.
                boolean clear = !twoClicksMove || (p.isMarked() && p.getBoardPos().equals(info.getTarget()));

                result.setDropPickedPiece(true);
                result.setClearPiece(clear);
                result.setClearCellsHighlight(clear);
            }
        } else {
            // A tap with no piece toggles the marker cycle: a running timer is stopped, and a
            // stopped one with two or more sets starts again.
            if (mMarkersTimer != null) {
                pauseMarkers();
            } else if (mMarkersData.size() > 1) {
                resumeMarkers();
            }
        }

        return result;
	}
	//--------------------------------------------------

    protected boolean isMainLineEnd()
    {
        // True only on the main line with every move in it played.
        return mGame.isMainLine() && mGame.getLnDone() == mGame.getCurrentLineSize();
    }

	/**
	 * Checks if piece can be picked at pos
	 */
	public boolean canPickAt(Point pos)
	{
    	// Except in examine mode, only the side matching mColor may pick pieces, and only on its
    	// turn.
    	if (mColor != PlayerColor.examine && mGame.getPlayer() != mColor)
    		return false; //not your move
		
    	// Screen row 0 is rank index 7, so the y axis is flipped: point (0,0) becomes
    	// colRowToByte(0, 7).
    	byte from = Utils.colRowToByte(pos.x, 7 - pos.y);
    	return mGame.isPlayerPiece(from);
	}

	public boolean canMakeMove(Point where, Point to, boolean flash)
	{
    	if (mColor != PlayerColor.examine && mGame.getPlayer() != mColor)
    		return false; //not your move

		byte from = Utils.colRowToByte(where.x, 7 - where.y);
		byte target = Utils.colRowToByte(to.x, 7 - to.y);
        MovePossibility mp = mGame.canMakeMove(from, target);
        // When asked, a blocked move with a distinct attacker shows the attempted move and the
        // blocking line. Both markers stay until hideMoveAttemptMarkers.
        if (flash && !mp.Possible && mp.AttackFrom != mp.AttackTo)
        {
        	mChessPanel.updateMarkerCords("move_attempt", from, target);
        	mChessPanel.updateMarkerCords("obstacle", mp.AttackFrom, mp.AttackTo);
        }
		return mp.Possible;
	}
	public boolean tryMakeMove(Point from, Point to)
	{
		// Cells are packed before the check because message 100 needs them as arg1 and arg2. The
		// move itself is made later on the UI thread.
		byte beg = Utils.colRowToByte(from.x, 7 - from.y);
		byte end = Utils.colRowToByte(to.x, 7 - to.y);
		if (canMakeMove(from, to, true))
    	{
			mActionHandler.obtainMessage(100, beg, end).sendToTarget();
	        return true;
    	}
		return false;
	}


    /**
     * Returns point list where selected piece should be highlighted
     */
    public ArrayList<Point> getPossibleMoves(Point from)
    {
    	// Target cells are flipped back to screen rows the same way: a cell in row 7 appears at y
    	// 0. A null result gives an empty list.
    	byte where = Utils.colRowToByte(from.x, 7-from.y);
    	byte[] b = mGame.generateMovesFromCell(where);
    	ArrayList<Point> result = new ArrayList<>();
    	if (b != null)
    		for (byte e : b)
    			result.add(new Point(Utils.columnByCell(e), 7 - Utils.rowByCell(e)));
    	return result;
    }

    //================================================================================================================//
    // Control panel buttons initialization - first, last, next, prev, swipe
	protected void initNavigationButtons(View v) {
        View btn;

        // Each navigation button is optional in the layout and, when present, steps with sound.
        if ((btn = v.findViewById(R.id.move_first)) != null)
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    first(false);
                }
            });

        if ((btn = v.findViewById(R.id.move_last)) != null)
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    last(false);
                }
            });

        if ((btn = v.findViewById(R.id.move_next)) != null)
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next(false);
                }
            });

        if ((btn = v.findViewById(R.id.move_prev)) != null)
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back(false);
                }
            });

        // Swipes on the notation call the overridable hooks, which by default step back (START)
        // and forward (END).
        SwipeActionsLayout notaActionsLayout = v.findViewById(R.id.nota_actions_layout);
        if (notaActionsLayout != null) {
        	notaActionsLayout.setActionsListener(new SwipeActionsLayout.ActionsListener() {
				@Override
				public void onActionSelected(SwipeDirection swipeDirection) {
					if (swipeDirection == SwipeDirection.START)
						onNotationSwipeStart();
					else if (swipeDirection == SwipeDirection.END)
						onNotationSwipeEnd();
				}
			});
		}
	}
	//================================================================================================================//
	/*
	 * public setters/getters
	 */
    public void setColor(PlayerColor color) {
    	mColor = color;
    }
    public PlayerColor getColor() {
    	return mColor;
    }
    public Game getGame()
    {
    	return mGame;
    }
    public void setGame(Game g)
    {
    	// Only the reference is replaced. Nothing is redrawn until refresh or another refresh
    	// call.
    	mGame = g;
    }
    public void setInverted(boolean inverted) {
        // Acts only on a real change. The balance panel is told too so it follows the board.
        if (mBoardOptions.isInverted() != inverted) {
            mBoardOptions.setInverted(inverted);
            if (mBalancePanel != null) {
                mBalancePanel.setInverted(inverted);
            }
            mChessPanel.updateOptions(mBoardOptions);
        }
    }
    public boolean isInverted() {
    	// Needs mBoardOptions, which is created in doLoadAllBoardStates, so it can't be used
    	// before the view loads.
    	return mBoardOptions.isInverted();
    }

	protected void setInteractionEnabled(boolean enable) {
        // Disables notation navigation, board touches and notation interaction together.
        mNavigationEnabled = enable;
        mChessPanel.setInteractionEnabled(enable);
        mNotation.setInteractionEnabled(enable);
    }

    /**
	 * Refreshes the whole window parts of app (or reloads them) after setting
	 * have been changed
	 */
	public void refresh()
	{
		// Refreshes notation, board and balance. refreshBoard already refreshes the balance too.
		refreshNota();
		refreshBoard();
		refreshBalance();
	}
    //================================================================================================================//
    // Gestures
    @Override
    public void onGesture(BoardGesture g) {
        // Gestures can come from the panel off the UI thread, so they go through message 102.
        mActionHandler.obtainMessage(102, g).sendToTarget();
    }
    /**
     * Real gestures handler (called from UI thread)
     */
    protected void performGesture(BoardGesture g) {
        // Only ROTATE is handled: it flips the board. Other gestures are ignored.
        if (g == BoardGesture.ROTATE) {
            setInverted(!isInverted());
    	}
    }
    /**
     * Creates custom dialog for evaluation
     */
    protected EvaluationDialog getEvaluationDialog(int score) {
        // A finished game ignores the score passed in and uses the end event's value and text.
        StopEvent stopEvent = checkStopEvent();
        String scoreString;
        String score_description;
        if (stopEvent != StopEvent.NONE) {
            String[] end_causes = getResources().getStringArray(R.array.game_end_causes);
            // If the string array has fewer entries than there are stop events and this one has no
            // text, DRAW_ON_MATERIAL is used so the lookup below stays in range.
            if (end_causes.length < StopEvent.values().length && stopEvent.ordinal() >= end_causes.length)
                stopEvent = StopEvent.DRAW_ON_MATERIAL; //fall back when the string array has no text for this cause
            scoreString = stopEvent.toShortSign();
            score_description = end_causes[stopEvent.ordinal()];
            score = stopEvent.toEval();
        } else {
            // Otherwise a short and a long text are built from the score. Both are empty when
            // detached.
            scoreString = getContext() != null
                          ? ChessUtils.INSTANCE.getValueDescription(getContext(), score, false)
                          : "";
            score_description = getContext() != null
                                ? ChessUtils.INSTANCE.getValueDescription(getContext(), score, true)
                                : "";
        }
        return EvaluationDialog.newInstance(score,
                                            "",
                                            scoreString,
                                            score_description);
    }

    //================================================================================================================//
    // Dialog creation
    @Override
    public DialogFragment onCreateDialogEx(String dlg, Bundle params) {
    	// "pawn_promotion" gets the Bundle built in pawnPromotion, and "computer_eval" is built
    	// from the current evaluation. Other names go to the superclass.
    	if ("pawn_promotion".equals(dlg)) {
            return PawnPromotionDialog.newInstance(params);
        } else if ("computer_eval".equals(dlg)) {
            return getEvaluationDialog(getCurrentEval());
        }

    	return super.onCreateDialogEx(dlg, params);
    }

    //================================================================================================================//
    // Hooks for inheritors
    protected boolean showAutoPromotionItem() { return true; }
    /**
     * Hooks called before notation-driven navigation and on taps on an inactive board. The base
     * class does nothing.
     */
    protected void onNotationTouched() {}
    @Override
    public void onInactiveBoardTouched() {}
    /**
     * Inheritors can override these to change what notation swipes do.
     */
    protected void onNotationSwipeStart() {
        back(false);
    }
    protected void onNotationSwipeEnd() {
        next(false);
    }
}
