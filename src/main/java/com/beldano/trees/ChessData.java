package com.beldano.trees;

import com.beldano.gamer.Move;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * An opening tree read from a tree file (.aqt): UTF-8 text, '#' lines are comments, every other
 * line is one move from a position:
 * position|move|wins|draws|losses|score|opening name
 * The position is the FEN's first three fields (pieces, side to move, castling), so a position is
 * found whatever its move counters and en passant field; the move is in Move's string form
 * (e2e4, e7e8q); score is in centipawns for white, -32768 for none.
 * search() selects a position; the getters read the moves of the selected one.
 */
public class ChessData {
	private static class Entry {
		final String move, name;
		final MoveStatistics stats;
		final int score;

		Entry(String[] f) {
			move = f[1];
			stats = new MoveStatistics(Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]));
			score = Integer.parseInt(f[5]);
			name = f.length > 6 ? f[6] : "";
		}
	}

	private final HashMap<String, List<Entry>> mPositions = new HashMap<>();
	private List<Entry> mMoves = Collections.emptyList();
	private String mPosition = "";

	/**
	 * @throws IOException when the file is missing or unreadable.
	 */
	public ChessData(String path) throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] f = line.split("\\|", -1);
				List<Entry> moves = mPositions.get(f[0]);
				if (moves == null)
					mPositions.put(f[0], moves = new ArrayList<>());
				moves.add(new Entry(f));
			}
		}
	}

	public void close() {
		mPositions.clear();
		mMoves = Collections.emptyList();
	}

	/**
	 * Selects the position of the FEN.
	 * @return false if the tree has no moves from it.
	 */
	public boolean search(String fen) {
		mPosition = fen;
		String[] f = fen.trim().split("\\s+");
		String key = f.length >= 3 ? f[0] + " " + f[1] + " " + f[2] : fen;
		List<Entry> moves = mPositions.get(key);
		mMoves = moves != null ? moves : Collections.<Entry>emptyList();
		return moves != null;
	}

	public String getPosition() {
		return mPosition;
	}

	public int getMovesCount() {
		return mMoves.size();
	}

	public Move getMove(int i) {
		return new Move(mMoves.get(i).move);
	}

	public MoveStatistics getMoveStats(int i) {
		return mMoves.get(i).stats;
	}

	public int getAbsoluteScore(int i) {
		return mMoves.get(i).score;
	}

	public String getOpeningName(int i) {
		return mMoves.get(i).name;
	}
}
