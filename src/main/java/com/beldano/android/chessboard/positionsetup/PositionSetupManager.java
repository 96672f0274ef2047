/*
 * Runs a chess position editor panel. It binds toolbar views to tools that a factory builds over
 * one shared board-history model, and routes button clicks to choose the current tool. Pointer
 * down and up on the board are passed to that tool as a start square and a target square. Model
 * changes come back through onFenChanged, which redraws the pieces, the en passant marker, the
 * castling icons and the side-to-move icon, then forwards the FEN to the outer callback. The
 * model, each tool, the passant squares and the drawing data are saved to and restored from a
 * Bundle.
 */
package com.beldano.android.chessboard.positionsetup;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.beldano.android.chessboard.DrawableFactory;
import com.beldano.android.chessboard.markers.MarkersFactory;
import com.beldano.android.chessboard.positionsetup.board.BoardHistoryRepresentation;
import com.beldano.android.chessboard.positionsetup.tools.Tool;
import com.beldano.android.chessboard.positionsetup.tools.ToolFactory;
import com.beldano.android.chessboard.positionsetup.tools.movable.MovableTool;
import com.beldano.android.chessboard.positionsetup.view.ChessPanelManager;
import com.beldano.android.chessboard.structures.PointerDownCommand;
import com.beldano.android.chessboard.structures.PointerDownInfo;
import com.beldano.android.chessboard.structures.PointerUpCommand;
import com.beldano.android.chessboard.structures.PointerUpInfo;
import com.beldano.android.chessboardlibrary.R;
import com.beldano.android.utils.ClipboardUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public class PositionSetupManager extends ChessPanelManager implements View.OnClickListener, BoardHistoryRepresentation.Callback {

    /**
     * Tools in the order initViews adds them; the index is part of each tool's saved-state key, so
     * changing the order of additions, or a layout that lacks one of the views, shifts which saved
     * state each tool gets back.
     */
    private List mToolList = new LinkedList();
    /**
     * Tool that receives board pointer events; it stays null when the list is empty, and then
     * pointer events change nothing.
     */
    private Tool mCurrentTool;
    /**
     * Square of the last accepted pointer-down, already row-flipped to model coordinates; it is
     * cleared on every down and up, so an up with no accepted down is ignored.
     */
    private Point mSourcePiece;
    /**
     * Created with this manager as its callback, so every change to the model reaches
     * onFenChanged.
     */
    private BoardHistoryRepresentation mBoardRepresentation = new BoardHistoryRepresentation(this);
    /**
     * The factory gets the same model, so every tool it builds edits that one board.
     */
    private ToolFactory mToolFactory = new ToolFactory(mBoardRepresentation);
    private byte mMode;
    private String[] mDrawingArray = null;
    /**
     * When non-empty, matched index by index with the model's drawing byte list in
     * getDrawingTable.
     */
    private ArrayList mPathList = null;

    private BoardHistoryRepresentation.Callback mCallback;

    protected ImageView mPlayerChange;
    /**
     * Restored from the Bundle, otherwise 0; read only when onBoardCreated first places the
     * passant marker.
     */
    private byte mPassantPositionFrom;
    private byte mPassantPositionTo;

    protected ImageView mWhiteRoqueShort;
    protected ImageView mWhiteRoqueLong;
    protected ImageView mBlackRoqueShort;
    protected ImageView mBlackRoqueLong;


    public PositionSetupManager(ViewStub stub, Bundle savedInstanceState, int cell, Context context,
                                BoardHistoryRepresentation.Callback callback, byte mode) {
        // The model's mode is set before its state is restored, and initViews must fill mToolList
        // before initTools walks it.
        super(stub, savedInstanceState, cell, context);

        mCallback = callback;
        mMode = mode;
        mBoardRepresentation.setMode(mode);

        initViews();
        initModel(savedInstanceState);
        initTools(savedInstanceState);
        initPassant(savedInstanceState);

        // for a new board we should pre-set a start position
        if (savedInstanceState == null) {
            // Outside mode 2 a new board gets black king on e8, white king on e1, white to move,
            // with no castling and no en passant; mode 2 passes an empty string to the FEN tool
            // instead.
            if (mMode != 2) {
                setFen("4k3/8/8/8/8/8/8/4K3 w - -");
            } else {
                setFen("");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, onFenChanged still redraws but no longer forwards to the outer callback.
        mCallback = null;
    }

    /**
     * Every tool is asked; each one that returns true becomes current, so if several claim the
     * click the last in the list wins. If none claims it, the existing current tool is set active
     * again.
     */
    public void onClick(View view) {
        boolean convertToMovable = true;
        for (Object tool : mToolList) {
            if (((Tool)tool).onClick(view)) {
                mCurrentTool = (Tool)tool;
                convertToMovable = false;
            }
        }
        if (convertToMovable) {
            mCurrentTool.setActive(true); // maintain current only
        }
    }

    private void initModel(Bundle saved) {
        mBoardRepresentation.restoreInstanceState(saved);
    }

    @Override
    public void onBoardCreated() {
        // Runs once the board view exists: the passant marker is added and placed from the
        // restored squares, and a non-empty saved path list is rebuilt into the shared
        // DrawableFactory's drawing table.
        super.onBoardCreated();
        updatePassant();

        // reload drawing commands from last board
        if (mPathList != null && !mPathList.isEmpty()) {
            DrawableFactory drawableFactory = DrawableFactory.getInstance(getContext());
            drawableFactory.setDrawingTable(getDrawingTable(mPathList));
        }
    }

    private void updatePassant() {
        // Registered under the key "passant", the same key handlePassant uses to move it later.
        mChessPanel.addMarker("passant", MarkersFactory.get((byte) 1));
        mChessPanel.updateMarkerCords("passant", mPassantPositionFrom, mPassantPositionTo);
    }

    private void initPassant(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mPassantPositionFrom = savedInstanceState.getByte("key_passant_from");
            mPassantPositionTo = savedInstanceState.getByte("key_passant_to");
        }
    }

    private boolean isValid(Point target) {
        // Both coordinates must lie in 0..7; for example a point at x = 8 or y = -1 is off the
        // board and rejected.
        return target != null
                && target.y >= 0 && target.y <= 7
                && target.x >= 0 && target.x <= 7;
    }

    public PointerDownCommand onPointerDown(PointerDownInfo info) {
        PointerDownCommand command = new PointerDownCommand();
        command.setDragAllowed(true);

        Point target = info.getTarget();
        // Flips the row in place on the Point from info: view row 2 becomes model row 5, and row
        // -1 becomes 8, which isValid then rejects.
        target.y = 7 - target.y; // FIXME mirror position
        mSourcePiece = null;
        if (mCurrentTool != null && isValid(target)) {
            mSourcePiece = target;
            mCurrentTool.startedToMove((byte)target.x, (byte)target.y);
        }

        return command;
    }

    public PointerUpCommand onPointerUp(PointerUpInfo info) {
        PointerUpCommand command = new PointerUpCommand();

        Point target = info.getTarget();
        target.y = 7 - target.y; // FIXME mirror position
        // Acts only when the matching down was accepted; releasing on the start square passes the
        // same x and y as both source and target.
        if (mCurrentTool != null && mSourcePiece != null && isValid(target)) {
            mCurrentTool.pressOrMove((byte)mSourcePiece.x, (byte)mSourcePiece.y, (byte)target.x, (byte)target.y);
        }

        mSourcePiece = null;
        return command;
    }

    /**
     * Tool keys "tool" + index must match initTools. The passant squares are read from the model
     * rather than from the fields, so the latest marker position is kept.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mBoardRepresentation.saveInstanceState(outState);

        // tools
        for (int i = 0; i < mToolList.size(); i++) {
            ((Tool)mToolList.get(i)).saveInstanceState(outState, "tool" + i);
        }

        // passant
        outState.putByte("key_passant_from", mBoardRepresentation.getPassantPointFrom());
        outState.putByte("key_passant_to", mBoardRepresentation.getPassantPointTo());

        // drawings
        outState.putStringArray("key_drawing_array", mDrawingArray);
        outState.putStringArrayList("key_path_list", mPathList);
    }

    /**
     * Restores each tool under its index key; if several report active, the last one becomes
     * current.
     */
    private void initTools(Bundle saved) {
        for (int i = 0; i < mToolList.size(); i++) {
            ((Tool)mToolList.get(i)).restoreInstanceState(saved, "tool" + i);
            if (((Tool) mToolList.get(i)).isActive()) {
                mCurrentTool = (Tool)mToolList.get(i);
            }
        }

        // by default a current tool is a movable one
        if (mCurrentTool == null) {
            for (Object tool : mToolList) {
                if (tool.getClass().equals(MovableTool.class)) {
                    mCurrentTool = (Tool)tool;
                    mCurrentTool.setActive(true);
                    return;
                }
            }
        }
    }

    private void initViews() {
        // Nothing is built in mode 2, so the list stays empty and the image-view fields stay null;
        // handleRoque and handlePlayer skip those fields in that mode.
        if (mMode != 2) {
            addPieceTool(R.id.tool_wp, 'P');
            addPieceTool(R.id.tool_bp, 'p');
            addPieceTool(R.id.tool_wk, 'K');
            addPieceTool(R.id.tool_bk, 'k');
            addPieceTool(R.id.tool_wb, 'B');
            addPieceTool(R.id.tool_bb, 'b');
            addPieceTool(R.id.tool_wn, 'N');
            addPieceTool(R.id.tool_bn, 'n');
            addPieceTool(R.id.tool_wq, 'Q');
            addPieceTool(R.id.tool_bq, 'q');
            addPieceTool(R.id.tool_wr, 'R');
            addPieceTool(R.id.tool_br, 'r');

            addParallelTransformTool(R.id.tool_move_down, 0, -1);
            addParallelTransformTool(R.id.tool_move_up, 0, 1);
            addParallelTransformTool(R.id.tool_move_left, -1, 0);
            addParallelTransformTool(R.id.tool_move_right, 1, 0);

            addHistory(R.id.tool_undo, true);
            addHistory(R.id.tool_redo, false);
            addDelete(R.id.tool_delete);
            addMove(R.id.tool_move);

            addFlip(R.id.tool_reflect_horizontal, true);
            addFlip(R.id.tool_reflect_vertical, false);
            addPlayerChange(R.id.tool_player_change);
            addPassantSet(R.id.tool_set_passant);

            addClean(R.id.tool_clean);
            addImport(R.id.tool_import_clipboard);

            // The characters are the FEN castling letters: q and k for black long and short, Q and
            // K for white.
            addCastling(R.id.tool_set_roque_black_long, 'q');
            addCastling(R.id.tool_set_roque_black_short, 'k');
            addCastling(R.id.tool_set_roque_white_long, 'Q');
            addCastling(R.id.tool_set_roque_white_short, 'K');

            // special case, player is a button with an image representation
            mPlayerChange = (ImageView)mView.findViewById(R.id.tool_player_change);

            mWhiteRoqueLong = (ImageView)mView.findViewById(R.id.tool_set_roque_white_long);
            mWhiteRoqueShort = (ImageView)mView.findViewById(R.id.tool_set_roque_white_short);
            mBlackRoqueLong = (ImageView)mView.findViewById(R.id.tool_set_roque_black_long);
            mBlackRoqueShort = (ImageView)mView.findViewById(R.id.tool_set_roque_black_short);
        }
    }

    /**
     * Like the other add helpers, a tool is created only when the layout has the view, and the
     * view's clicks go to onClick.
     */
    private void addPieceTool(int resId, char piece) {
        View toolView = getViewAndBindListener(resId);
        if (toolView != null) {
            mToolList.add(mToolFactory.providePiece(toolView, piece));
        }
    }

    private void addParallelTransformTool(int resId, int x, int y) {
        View toolView = getViewAndBindListener(resId);
        if (toolView != null) {
            mToolList.add(mToolFactory.provideParallelTransfer(toolView, x, y));
        }
    }

    private void addHistory(int resId, boolean undo) {
        View toolView = getViewAndBindListener(resId);
        if (toolView != null) {
            mToolList.add(mToolFactory.provideHistory(toolView, undo));
        }
    }

    private void addDelete(int resId) {
        View toolView = getViewAndBindListener(resId);
        if (toolView != null) {
            mToolList.add(mToolFactory.provideDelete(toolView));
        }
    }

    private void addMove(int resId) {
        View toolView = getViewAndBindListener(resId);
        if (toolView != null) {
            mToolList.add(mToolFactory.provideMove(toolView));
        }
    }

    private void addFlip(int resId, boolean horizontal) {
        View toolView = getViewAndBindListener(resId);
        if (toolView != null) {
            mToolList.add(mToolFactory.provideFlip(toolView, horizontal));
        }
    }

    private void addPlayerChange(int resId) {
        View toolView = getViewAndBindListener(resId);
        if (toolView != null) {
            mToolList.add(mToolFactory.providePlayerChange(toolView));
        }
    }

    private void addPassantSet(int resId) {
        View toolView = getViewAndBindListener(resId);
        if (toolView != null) {
            mToolList.add(mToolFactory.providePassantSet(toolView));
        }
    }

    private void addCastling(int resId, char side) {
        View toolView = getViewAndBindListener(resId);
        if (toolView != null) {
            mToolList.add(mToolFactory.provideRoque(toolView, side));
        }
    }

    private void addClean(int resId) {
        View toolView = getViewAndBindListener(resId);
        if (toolView != null) {
            mToolList.add(mToolFactory.provideClean(toolView));
        }
    }

    /**
     * Not a Tool, so it never becomes current; clipboard plain text goes straight to setFen, and a
     * null clipboard result is ignored.
     */
    private void addImport(int resId) {
        View view = mView.findViewById(resId);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String clipboardText = ClipboardUtils.getPlainText(view.getContext());
                    if (clipboardText != null) {
                        setFen(clipboardText);
                    }
                }
            });
        }
    }

    private View getViewAndBindListener(int resId) {
        View toolView = mView.findViewById(resId);
        if (toolView != null) {
            // Makes this manager the listener, so the click reaches onClick and every tool there.
            toolView.setOnClickListener(this);
        }
        return toolView;
    }

    private void handlePassant() {
        if (mBoardRepresentation.hasPassant()) {
            byte from = mBoardRepresentation.getPassantPointFrom();
            byte to = mBoardRepresentation.getPassantPointTo();
            mChessPanel.updateMarkerCords("passant", from, to);
        } else {
            // With no en passant, the marker coordinates are reset to 0 and 0.
            mChessPanel.updateMarkerCords("passant", (byte)0, (byte)0);
        }
    }

    private void handleRoque() {
        // Each castling icon shows the normal drawable when the model allows that castling,
        // otherwise the "_no" drawable.
        if (mMode != 2) {
            mBlackRoqueShort.setImageResource(
                    mBoardRepresentation.castlingBlackShort() ? R.drawable.vector_roque_black_short
                            : R.drawable.vector_roque_black_short_no);
            mWhiteRoqueShort.setImageResource(
                    mBoardRepresentation.castlingWhiteShort() ? R.drawable.vector_roque_white_short
                            : R.drawable.vector_roque_white_short_no);
            mBlackRoqueLong.setImageResource(
                    mBoardRepresentation.castlingBlackLong() ? R.drawable.vector_roque_black_long
                            : R.drawable.vector_roque_black_long_no);
            mWhiteRoqueLong.setImageResource(
                    mBoardRepresentation.castlingWhiteLong() ? R.drawable.vector_roque_white_long
                            : R.drawable.vector_roque_white_long_no);
        }
    }

    public void handlePlayer(boolean player) {
        if (mMode != 2) {
            // true selects the white icon, false the black one.
            mPlayerChange.setImageResource(player ? R.drawable.vector_player_white : R.drawable.vector_player_black);
        }
    }

    public void onFenChanged(String fen) {
        // Pieces are redrawn first, then the passant marker, the castling icons and the player
        // icon, and only then is the FEN forwarded.
        updatePosition(mBoardRepresentation.getPieces(), mBoardRepresentation.getPlaces());
        handlePassant();
        handleRoque();
        handlePlayer(mBoardRepresentation.isPlayerWhite());

        // proxy the message
        if (mCallback != null) {
            mCallback.onFenChanged(fen);
        }
    }

    /**
     * Changes position in FEN notation.
     */
    public void setFen(String fen) {
        // Builds a one-off FEN tool that is not in mToolList and runs it at once; the resulting
        // change comes back through onFenChanged.
        mToolFactory.provideFenSet(fen).instantAction();
    }

    /**
     * Pairs the i-th byte from the model's drawing list with the i-th path string, so paths needs
     * at least as many entries as places. A repeated byte keeps the later path, and Hashtable
     * throws on a null key or value.
     */
    private Hashtable getDrawingTable(ArrayList paths) {
        Hashtable drawingTable = new Hashtable();
        ArrayList places = mBoardRepresentation.getDrawingByteList();
        for (int i = 0; i < places.size(); i++) {
            drawingTable.put((Byte) places.get(i), (String) paths.get(i));
        }
        return drawingTable;
    }
}
