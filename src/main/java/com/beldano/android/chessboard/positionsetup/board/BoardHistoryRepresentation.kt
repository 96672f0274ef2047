package com.beldano.android.chessboard.positionsetup.board

import android.os.Build
import android.os.Bundle

import java.io.Serializable
import java.util.LinkedList

/**
 * Class to support navigation between FENs
 */
class BoardHistoryRepresentation(private val mCallback: Callback) : BoardRepresentation(), Serializable {
	/**
	 * FENs (positions) history
	 */
	private val mHistory = LinkedList<String>()

	/**
	 * Current position index in the FENs (positions) history
	 */
	private var mIndex = -1

	/**
	 * Add FEN to the end of history stored. Also handles callback call
	 */
	fun addToHistory() {
		checkPassant()
		val fen = this.fen
		// Re-adding the current position changes nothing and fires no callback.
		if (mHistory.isNotEmpty() && mIndex != -1 && fen == mHistory[mIndex]) {
			return
		}
		// Entries after the current index are discarded, so a new position after stepping back
		// replaces the forward branch.
		while (mIndex + 1 < mHistory.size) {
			mHistory.removeLast()
		}
		mHistory.add(fen)
		// Oldest entries are dropped first. For example, 101 entries trim to 100, and the index
		// then points at the last one, 99.
		while (mHistory.size > MAX_HISTORY_SIZE) {
			mHistory.removeFirst()
		}
		mIndex = mHistory.size - 1

		mCallback.onFenChanged(fen)
	}

	/**
	 * Load previous FEN (from history of FENs)
	 */
	fun loadPreviousFromHistory() {
		// Index 0 is the oldest position, so stepping back stops there.
		if (mIndex > 0) {
			mIndex--
			loadFen(mHistory[mIndex])
		}
	}

	override fun restoreInstanceState(savedInstanceState: Bundle?) {
		super.restoreInstanceState(savedInstanceState)
		if (savedInstanceState != null) {
			mIndex = savedInstanceState.getInt(POSITION_KEY)

			@Suppress("UNCHECKED_CAST")
			val history = (if (Build.VERSION.SDK_INT >= 33) {
				savedInstanceState.getSerializable(HISTORY_KEY, LinkedList::class.java)
			} else {
				savedInstanceState.getSerializable(HISTORY_KEY) as? LinkedList<*>
			}) as LinkedList<String>?
			mHistory.addAll(history ?: emptyList())

			// A restored index is used only when it falls inside the restored list.
			if (mIndex >= 0 && mIndex < mHistory.size) loadFen(mHistory[mIndex])
		}
	}

	/**
	 * Load next FEN (from history of FENs)
	 */
	fun loadNextFromHistory() {
		if (mIndex < mHistory.size - 1) {
			mIndex++
			loadFen(mHistory[mIndex])
		}
	}

	/**
	 * Handle change of fen that could happen not in the class itself, but in some other classes
	 */
	fun onFenChanged() {
		mCallback.onFenChanged(fen)
	}

	override fun saveInstanceState(outState: Bundle) {
		super.saveInstanceState(outState)
		outState.putSerializable(HISTORY_KEY, mHistory)
		outState.putInt(POSITION_KEY, mIndex)
	}

	/**
	 * Used for handling changes of FEN
	 */
	interface Callback {
		fun onFenChanged(newFen: String)
	}

	companion object {
		private const val POSITION_KEY = "Position"
		private const val HISTORY_KEY = "History"
		/**
		 * Maximum board's FENs history size
		 */
		const val MAX_HISTORY_SIZE = 100
	}
}
