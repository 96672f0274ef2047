/*
 * Shows move notation in a WebView and drives it by calling page scripts such as appendMove,
 * setMoves or goToMove, with string arguments escaped through JavaScriptUtils. Every script passes
 * through tryRunScript, which queues it while scripts are paused and runs the queue in order when
 * the pause is lifted. The view also keeps copies of the HTML fragments, the visibility flags and
 * the current move. saveNotationState writes these into a Bundle, and loadNotationState replays
 * them through the same setters. Touches reach the WebView only while interaction is enabled.
 */
package com.beldano.android.chessboard;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.beldano.android.utils.JavaScriptUtils;

import java.util.ArrayList;
import java.util.Locale;

public class NotationView extends WebView {

	private boolean mInteractionEnabled = true;
	private boolean mIsStaticHtml = false;
	private String mStartHtml = null;
	private String mAnnotationHtml = null;
	private String mMovesHtml = null;
	private String mGameResultHtml = null;
	private String mTerminationHtml = null;
	/**
	 * Null means all moves are shown; a list means moves are hidden and holds the indices shown
	 * one by one since notaShowAllMoves(false).
	 */
	private ArrayList mMovesShow = null;
	private boolean mGameResultShow = true;
	/**
	 * Stays -1 until a move is chosen, and gameSetMoves resets it to -1 when a new move list
	 * arrives.
	 */
	private int mCurrentMove = -1;

	/**
	 * Scripts requested while paused, kept in call order.
	 */
	private final ArrayList mScriptsQueue = new ArrayList();
	private boolean mPauseScripts = false;

	public NotationView (Context context, AttributeSet attrs) {
		super(context, attrs);
		setScrollbarFadingEnabled(true);
	}

	public void init (String annotationHtml, String movesHtml,
			String gameResultHtml, String terminationHtml) {
		mAnnotationHtml = annotationHtml;
		mMovesHtml = movesHtml;
		mGameResultHtml = gameResultHtml;
		mTerminationHtml = terminationHtml;
	}

	public void setPauseScripts (boolean aPause) {
		// Only the change from paused to running flushes the queue, and it does so before the flag
		// is cleared; runQueuedScripts calls runScript directly, so the queued scripts still run.
		if (mPauseScripts && !aPause) {
			runQueuedScripts();
		}
		mPauseScripts = aPause;
	}

	// Touches are ignored while interaction is disabled.
	@Override
	public boolean onTouchEvent (MotionEvent event) {
		return mInteractionEnabled && super.onTouchEvent(event);
	}

	public void setInteractionEnabled (boolean aInteractionEnabled) {
		mInteractionEnabled = aInteractionEnabled;
	}

	private void runQueuedScripts () {
		for (String script : (ArrayList<String>) mScriptsQueue) {
			runScript(script);
		}
		mScriptsQueue.clear();
	}

	protected void tryRunScript (String aSript) {
		if (mPauseScripts) {
			mScriptsQueue.add(aSript);
		} else {
			runScript(aSript);
		}
	}

	private void runScript (String aSript) {
		// formatHtml is applied to the whole script text before it is handed to the WebView.
		JavaScriptUtils.runJavaScript(this, JavaScriptUtils.JSHelper.formatHtml(aSript));
	}

	public void gameAppendMove (String move) {
		tryRunScript(String.format("appendMove('%s')",
				JavaScriptUtils.JSHelper.formatString(move)));
	}

	public void gameMakeMove (String move) {
		tryRunScript(String.format("makeMove('%s')",
				JavaScriptUtils.JSHelper.formatString(move)));
	}

	public void gameGoToStart () {
		tryRunScript("goToStart()");
	}

	public void gameGoToMove (int moveIdx) {
		mCurrentMove = moveIdx;
		// Positive indices go to that move and zero goes to the start. A negative value such as -1
		// only records mCurrentMove and sends no script.
		if (moveIdx > 0) {
			tryRunScript(String.format(Locale.US, "goToMove('%d')", moveIdx));
		} else if (moveIdx == 0) {
			gameGoToStart();
		}
	}

	public void gameDeleteMove (int moveIdx) {
		tryRunScript(String.format(Locale.US, "deleteMoveWithId('%d')", moveIdx));
	}

	public void gameReplaceStart (String startHtml) {
		if (startHtml != null) {
			mStartHtml = startHtml;
			tryRunScript(String.format("replaceStart('%s')",
					JavaScriptUtils.JSHelper.formatString(startHtml)));
		}
	}

	public void gameSetGameAnnotation (String aNotation) {
		if (aNotation != null) {
			mAnnotationHtml = aNotation;
			tryRunScript(String.format("setAnnotation('%s')",
					JavaScriptUtils.JSHelper.formatString(aNotation)));
		}
	}

	public void gameSetMoves (String moves) {
		if (moves != null) {
			mCurrentMove = -1;
			mMovesHtml = moves;
			tryRunScript(String.format("setMoves('%s')",
					JavaScriptUtils.JSHelper.formatString(moves)));
		}
	}

	public void gameSetGameResult (String notation) {
		if (notation != null) {
			mGameResultHtml = notation;
			tryRunScript(String.format("setGameResult('%s')",
					JavaScriptUtils.JSHelper.formatString(notation)));
		}
	}

	public void gameSetTermination (String aNotation) {
		if (aNotation != null) {
			mTerminationHtml = aNotation;
			tryRunScript(String.format("setTermination('%s')",
					JavaScriptUtils.JSHelper.formatString(aNotation)));
		}
	}

	/**
	 * Marks the notation HTML as static, so its state is saved.
	 */
	public void setHtmlStatic (boolean value) {
		mIsStaticHtml = value;
	}

	public void notaShowGameResult (boolean show) {
		// A script is sent only when the flag actually changes, so repeating the same value costs
		// nothing.
		if (mGameResultShow != show) {
			mGameResultShow = show;
			tryRunScript(String.format("showGameResult(%b)", show));
		}
	}

	public void notaShowAllMoves (boolean show) {
		// Acts only when the request differs from the current state. Showing all discards the list
		// and sets it back to null. Hiding all creates an empty list, which notaShowMove then
		// fills.
		if (show && null != mMovesShow || !show && null == mMovesShow) {		
			if (show) {
				mMovesShow.clear();
				mMovesShow = null;
			} else {
				mMovesShow = new ArrayList();
			}
			tryRunScript(String.format("showAllMoves(%b)", show));
		}
	} 

	public void notaShowMove (int index) {
		// Has effect only while moves are hidden; the index is recorded so it can be saved and
		// replayed.
		if (null != mMovesShow) {
			mMovesShow.add(index);
			tryRunScript(String.format(Locale.US, "showMove('%d')", index));
		}
	}

	public void saveNotationState (Bundle outState, boolean web) {
		// Full state is written only for static HTML or when web is true. KEY_NOTATION_STATE is
		// stored as null because loadNotationState checks only that the key is present.
		if (mIsStaticHtml || web) {
			outState.putString(KEY_NOTATION_STATE, null);
			outState.putString(KEY_ANNOTATION_HTML, mAnnotationHtml);
			outState.putString(KEY_MOVES_HTML, mMovesHtml);
			outState.putString(KEY_GAME_RESULT_HTML, mGameResultHtml);
			outState.putString(KEY_TERMINATION_HTML, mTerminationHtml);
			outState.putBoolean(KEY_GAME_RESULT_SHOW, mGameResultShow);
			outState.putIntegerArrayList(KEY_MOVES_SHOW, mMovesShow);
			outState.putInt(KEY_CURRENT_MOVE, mCurrentMove);
		}
		// The start HTML and the interaction flag are saved in every case.
		outState.putString(KEY_START_HTML, mStartHtml);

		outState.putBoolean(KEY_INTERACTION_ENABLED, mInteractionEnabled);
	}

	public void loadNotationState (Bundle savedInstanceState) {
		if (null != savedInstanceState) {
			if (savedInstanceState.containsKey(KEY_NOTATION_STATE)) {
				// Marking the HTML static here makes a later save keep this restored state as
				// well.
				mIsStaticHtml = true;
				gameSetGameAnnotation(savedInstanceState.getString(KEY_ANNOTATION_HTML));
				gameSetMoves(savedInstanceState.getString(KEY_MOVES_HTML));
				gameSetGameResult(savedInstanceState.getString(KEY_GAME_RESULT_HTML));
				gameSetTermination(savedInstanceState.getString(KEY_TERMINATION_HTML));

				notaShowGameResult(savedInstanceState.getBoolean(KEY_GAME_RESULT_SHOW, true));
				ArrayList movesShow = savedInstanceState.getIntegerArrayList(KEY_MOVES_SHOW);

				// A saved list means moves were hidden: hide all, then show each saved index
				// again. No list means all moves were visible.
				if (null != movesShow) {
					notaShowAllMoves(false);
					for (Object aMove : movesShow) {
						notaShowMove((int) aMove);
					}
				} else {
					notaShowAllMoves(true);
				}
				// This must follow gameSetMoves, which resets mCurrentMove to -1. A missing key
				// gives 0, which goes to the start.
				gameGoToMove(savedInstanceState.getInt(KEY_CURRENT_MOVE, 0));
			}
			gameReplaceStart(savedInstanceState.getString(KEY_START_HTML));
			// Bundle.getBoolean returns false for a missing key, so interaction is disabled when
			// the flag was never saved.
			setInteractionEnabled(savedInstanceState.getBoolean(KEY_INTERACTION_ENABLED));
		}
	}

	private static final String KEY_NOTATION_STATE = "key_notation_state";
	private static final String KEY_START_HTML = "start_html";
	private static final String KEY_ANNOTATION_HTML = "annotation_html";
	private static final String KEY_MOVES_HTML = "moves_html";
	private static final String KEY_GAME_RESULT_HTML = "game_result_html";
	private static final String KEY_TERMINATION_HTML = "termination_html";

	private static final String KEY_GAME_RESULT_SHOW = "game_result_show";
	private static final String KEY_MOVES_SHOW = "moves_show";
	private static final String KEY_CURRENT_MOVE = "current_move";

	private static final String KEY_INTERACTION_ENABLED = "interaction_enabled";
}
