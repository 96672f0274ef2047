/*
 * Adapts the PanelDrawThread render loop to a chess board: it owns one ChessBoard, routes the
 * preDraw and draw hooks to the board's background pre-render and full render, and forwards touch,
 * position, option, marker, animation and state calls straight to that board. ChessPanel creates
 * it in surfaceCreated and calls it while holding the panel's lock, and since the board is a
 * private field built here, it is reached only through this object.
 */
package com.beldano.android.chessboard;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.beldano.android.chessboard.markers.CustomMarker;
import com.beldano.android.chessboard.structures.BoardOptions;
import com.beldano.android.chessboard.structures.BoardViewOptions;
import com.beldano.gamer.OverlapRule;

import java.util.List;

public class ChessDrawThread extends PanelDrawThread {

	private final ChessBoard mBoard;

	public ChessDrawThread(SurfaceHolder surfaceHolder, DrawThreadCallback callback, Context context, BoardOptions boardOptions, BoardViewOptions viewOptions, BoardCallback boardCallback) {
		super(surfaceHolder, callback);
		// One board is built per thread, so each new surface starts with a fresh board whose
		// earlier state has to come back through loadChessDrawThreadState.
		this.mBoard = new ChessBoard(context.getApplicationContext(), boardOptions, viewOptions, boardCallback);
	}

	@Override
	protected void preDraw(Canvas canvas) 
	{
		this.mBoard.preRenderBackground(canvas);
	}	
	
	@Override 
	protected void draw(Canvas canvas) 
	{
		this.mBoard.render(canvas);		
	}

	public boolean doTouchEvent(MotionEvent event) 
	{
		// Every event, including cancel and secondary-pointer actions, goes to the gesture
		// processor first; only plain down, move and up are then also turned into pointer calls,
		// with coordinates truncated to int pixels.
		this.mBoard.processGestureEvent(event);
		
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN: {
				this.mBoard.pointerDownAt((int) event.getX(), (int) event.getY());
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				this.mBoard.pointerMoveTo((int) event.getX(), (int) event.getY());
				break;
			}
			case MotionEvent.ACTION_UP: {
				this.mBoard.pointerUpAt((int) event.getX(), (int) event.getY());
				break;
			}
		}
		// Always reports the event as consumed, so the view keeps receiving the rest of the
		// gesture.
		return true;
	}

	public void touchPiece(DrawablePiece piece)
	{
		this.mBoard.touchPiece(piece);
	}
	
	public void setSurfaceSize(int width, int height) {
		this.mBoard.setSurfaceSize(width, height);
	}

	public void setInactiveElements(String inactive) {
		this.mBoard.setInactiveElements(inactive);

	}

	public void updatePosition(byte[] position, byte[] en_passant) {
		this.mBoard.loadPosition(position, en_passant);
	}
	
	public void updateOptions(BoardOptions boardOptions) {
		this.mBoard.updateOptions(boardOptions);
	}

	public DrawablePiece getPickedPiece() {
		return this.mBoard.getPickedPiece();
	}

	public void setPickedPiece(DrawablePiece drawablePiece) {
		this.mBoard.setPickedPiece(drawablePiece);
	}
	
	public void setOverlapRule(OverlapRule overlapRule) {
		this.mBoard.setOverlapRule(overlapRule);
	}
	
	public void updateHighlightCells(List highlighted) {
		this.mBoard.updateHighlightedCellsList(highlighted);		
	}

	public void updateMarkerType(String markerId, CustomMarker marker) {
		this.mBoard.updateMarkerType(markerId, marker);
	}

	public void updateMarkerCords(String markerId, byte cordX, byte cordY) {
		this.mBoard.updateMarkerCords(markerId, cordX, cordY);
		
	}

	public void deleteMarker(String markerId) {
		this.mBoard.deleteMarker(markerId);
		
	}

	public void addMarker(String markerId, CustomMarker marker) {
		this.mBoard.addMarker(markerId, marker);
		
	}

	/**
	 * Returns the board's result unchanged; ChessPanel turns a missing thread into false.
	 */
	public boolean animateMove(byte from, byte to, int duration, int prePostDelay) {
		return this.mBoard.animateMove(from, to, duration, prePostDelay);		
	}
	
	/**
	 * Writes board state into the caller's bundle; ChessPanel uses this both for outgoing saves
	 * and, in surfaceDestroyed, to fill its own cache.
	 */
	public void saveChessDrawThreadState(Bundle savedInstanceState)
	{
		mBoard.saveChessBoardState(savedInstanceState);
	}
	
	public void loadChessDrawThreadState(Bundle savedInstanceState) 
	{
		mBoard.loadChessBoardState(savedInstanceState);
	}

}
