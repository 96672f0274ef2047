/*
 * Builds each tool against the one board model given at construction, so every tool it creates
 * edits the same position and records its changes in the same history. Each provide method just
 * passes its arguments plus that model to a constructor. Instant tools act once per click on their
 * view, while movable tools stay selected and act on board presses or drags.
 */
package com.beldano.android.chessboard.positionsetup.tools;

import android.view.View;

import com.beldano.android.chessboard.positionsetup.board.BoardHistoryRepresentation;
import com.beldano.android.chessboard.positionsetup.tools.instant.Clean;
import com.beldano.android.chessboard.positionsetup.tools.instant.FenSet;
import com.beldano.android.chessboard.positionsetup.tools.instant.Flip;
import com.beldano.android.chessboard.positionsetup.tools.instant.History;
import com.beldano.android.chessboard.positionsetup.tools.instant.ParallelTransfer;
import com.beldano.android.chessboard.positionsetup.tools.instant.PlayerChange;
import com.beldano.android.chessboard.positionsetup.tools.instant.Roque;
import com.beldano.android.chessboard.positionsetup.tools.movable.Delete;
import com.beldano.android.chessboard.positionsetup.tools.movable.MovableTool;
import com.beldano.android.chessboard.positionsetup.tools.movable.PassantSet;
import com.beldano.android.chessboard.positionsetup.tools.movable.Pieces;

/**
 * Provides constructors of Tools with different parameters in a convenient way with short informative name
 */
public class ToolFactory {
    private BoardHistoryRepresentation mModel;

    public ToolFactory(BoardHistoryRepresentation model) {
        mModel = model;
    }

    /**
     * piece is the character that Pieces decodes through the model each time it places or compares
     * a piece.
     */
    public Tool providePiece(View view, char piece) {
        return new Pieces(view, mModel, piece);
    }

    public Tool provideClean(View view) {
        return new Clean(view, mModel);
    }

    public Tool provideDelete(View view) {
        return new Delete(view, mModel);
    }

    public Tool provideMove(View view) {
        return new MovableTool(view, mModel);
    }

    /**
     * dx and dy are kept by ParallelTransfer and handed to the model's move on every click of its
     * view.
     */
    public Tool provideParallelTransfer(View view, int dx, int dy) {
        return new ParallelTransfer(view, mModel, dx, dy);
    }

    /**
     * isBack chooses stepping back rather than forward through the model's history.
     */
    public Tool provideHistory(View view, boolean isBack) {
        return new History(view, mModel, isBack);
    }

    public Tool provideFlip(View view, boolean isHorizontal) {
        return new Flip(view, mModel, isHorizontal);
    }

    public Tool providePlayerChange(View view) {
        return new PlayerChange(view, mModel);
    }

    /**
     * The return type is FenSet rather than Tool because Tool does not expose instantAction, the
     * only way to run a tool built without a view.
     */
    public FenSet provideFenSet(String fen) {
        return new FenSet(mModel, fen);
    }

    public Tool providePassantSet(View view) {
        return new PassantSet(view, mModel);
    }

    /**
     * roque is the castling character passed to the model's toggleRoque on each click.
     */
    public Tool provideRoque(View view, char roque) {
        return new Roque(view, mModel, roque);
    }
}
