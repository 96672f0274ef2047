/*
 * Exposes a chess game whose state lives in native code, so nearly every method is a native
 * declaration. The constructor calls initialize and finalize calls deInit, so the native side is
 * set up with the object and released when the collector finalizes it. Moves cross the boundary as
 * strings, which the Java wrappers turn into Move objects, and the current player comes back as an
 * int that getPlayer maps onto PlayerColor. Positions and games are loaded and written as FEN and
 * PGN text.
 */
package com.beldano.gamer;

import java.util.ArrayList;

public class Game
{
    /**
     * No Java method in this class reads or writes this field.
     */
    private long mNativeHandle;

    public static native int getBoardSize();


    public native void initialize();

    private native String getCurrentMoveString();

    public native String getLnMoveString(int state);

    public native String toString();
    public native void loadPgn(String pgn);
    public native int loadFen(String fen);
    private native int getPlayerJNI();
    public native String getFen();
    public native int loadFenWithKings(String buffFen);
    public native String formPgnMainLine(int color, boolean showMoveOrder);
    public native String formPgnCurrentLine(boolean showMoveOrder);
    public native String formPgnHeader();
    public native byte[] getPlaces();
    public native boolean isLegalPosition();
    public native void goToPosition(int idOfLastMoveInCurrentLine);
    public native void pushPosition();
    public native void popPosition();
    public native boolean isEmpty();
    private native void lnAdd(String anID);
    public native void lnGoTo(int anId);
    public native int getCurrentLineSize();
    public native int getMainLineSize();
    public native int getLnDone();
    public native int getCounter();
    public native int getMaxCounter();
    public native String formPgnMoves();
    public native String formPgn();
    public native boolean isNewMoveAdded();
    public native void goToStart();
    public native void goToEnd();
    public native void goToMove(int anId);
    public native boolean isMainLine();
    public native String formHTMLGameResult();
    public native void addMovesInMainLine(String moves);
    public native boolean isPlayerMate();
    public native boolean isStalemate();
    public native boolean isDraw50Moves();
    public native boolean isDrawOnMaterial();
    public native boolean isDrawOnRepetition();
    public native void addFieldToHeader(String fieldName, String value);
    public native String getValueFromHeader(String headerName);
    public native String formHTMLPgn();
    public native String formHTMLPgnOfLastMove();
    public native String formHTMLGameTermination();
    public native String formHTMLGameAnnotation();
    public native boolean isPlayerPiece(byte from);
    public native byte[] getCapturedPieces();
    public native byte[] getPieces();
    public native void addAntDataType(int anLn, byte anPos, String antType);
    public native void deleteAntDataType(int anLn, byte anPos);
    public native void deleteMoveCurrentLine();
    public native int getIdOfCurrentMove();
    public native int getIdOfLastMoveInCurrentLine();
    public native int getIdOfLastMoveInMainLine();
    public native int getAntComputerValue(int id);
    public native ArrayList<String> getAntDataType(int anLn, byte anPos);
    public native boolean isPromotion(byte from, byte to);
    public native MovePossibility canMakeMove(byte from, byte to);
    public native void clear();
    public native void deInit();
    public native byte[] generateMovesFromCell(byte cell);
    public static native void setNationalTable(String nationalTable);

    /**
     * Calls initialize here so the native state exists before the caller can use the object.
     */
    public Game()
    {
        initialize();
    }

    /**
     * Releases the native state through deInit before chaining to the superclass finalizer; it
     * runs only when the collector finalizes the object, not at a point the caller controls.
     */
    public void finalize() throws Throwable
    {
        deInit();
        super.finalize();
    }

    /**
     * This public overload turns the Move into text with toFlashString and passes that text to the
     * private native lnAdd.
     */
    public void lnAdd(Move move)
    {
        lnAdd(move.toFlashString());
    }

    public Move getLnMove(int i)
    {
        return new Move(getLnMoveString(i));
    }

    /**
     * Builds the move from the two cells, then asks the native side whether this from-to pair is a
     * promotion and stores the answer on the move.
     */
    public Move formMove(byte from, byte to)
    {
        Move move = new Move(from, to);
        move.setPromotion(isPromotion(from, to));
        return move;
    }

    public Move getCurrentMove()
    {
        return new Move(getCurrentMoveString());
    }

    /**
     * Uses the native int as an index into PlayerColor.values(): 0 gives white, 1 black, 2 examine
     * and 3 observe, and any other value throws ArrayIndexOutOfBoundsException.
     */
    public PlayerColor getPlayer()
    {
        return PlayerColor.values()[getPlayerJNI()];
    }

    /**
     * Keeps the message in its own field rather than passing it to the superclass constructor.
     * getMessage and toString both return that field, so toString shows the bare message with no
     * class name.
     */
    public static class NativeGamerException extends RuntimeException
    {
        private static final long serialVersionUID = -995573293875811577L;
        private final String mMessage;

        public NativeGamerException(String message)
        {
            mMessage = message;
        }

        public String toString() {
            return mMessage;
        }

        public String getMessage() {
            return mMessage;
        }
    }
}
