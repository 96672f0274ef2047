package com.beldano.android.chessboard.positionsetup.board;

import android.os.Bundle;

import com.beldano.gamer.Pieces;
import com.beldano.gamer.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class implements board representation for position set-up.
 *
 * <br/><br/>Class supports several representations of chess pieces:
 * <ul>
 * <li>Standard chess algebraic notation with Lat. letters:
 * K, Q, R, B, N - white; k, q, r, b, n - black</li>
 * <li>Piece strings (mode 3)</li>
 * <li>Drawing list entries (mode 2)</li>
 * </ul>
 * </br>Switch between display types is performed by calling setMode(mode).
 *
 */
public abstract class BoardRepresentation {

    /**
     * Indexed [row][col], with row 0 as rank 1 and col 0 as file a. 0 is an empty cell, white
     * pieces are 1-6 and black pieces are 17-22.
     */
    private byte[][] mBoard;
    private char mMove;
    private String mRoque;
    private String mPassant;
    private byte mPassantPointFrom;
    private byte mPassantPointTo;
    private int mPassantX;
    private int mPassantY;

    /**
     * 3 selects piece strings and 2 the drawing list. Any other value, including the default 0,
     * selects one-letter notation.
     */
    private byte mMode;

    //drawing list for indirect encoding of chess graphics
    private ArrayList mDrawingList;

    public BoardRepresentation() {
        mBoard = new byte[8][8];
        mDrawingList = new ArrayList();
        mMove = 'w';
        mRoque = "-";
        mPassant = "-";
        mPassantPointFrom = 0x00;
        mPassantPointTo = 0x00;
        mPassantX = 0;
        mPassantY = 0;
    }

    /**
     * Returns actual chess piece representation depending on display mode.
     *
     * @return string chess piece representation
     */
    public String encodeElement(byte piece) {
        //choose which string represents the figure
        if (mMode == 3) {
            return Pieces.encodeToString(piece);
        }
        else if (mMode == 2) {
            // Indexes the list through byteToId; only values produced by idToByte map back to
            // their own entry.
            return (String) mDrawingList.get(byteToId(piece));
        }
        else {
            char res;
            res = Pieces.encode(piece);
            //white pieces are written in upper case
            if (piece < 16) {
                res = Character.toUpperCase(res);
            }
            return Character.toString(res);
        }
    }

    /**
     * Decodes a chess piece from its string representation depending on display mode.
     *
     * @param code chess piece string representation
     * @return number of chess piece
     */
    public byte decodeElement(String code) {
        //in drawing list mode a string that is not a piece is looked up in the drawing list
        if (mMode == 2 && !Pieces.stringIsPiece(code)) {
            // A string missing from the list gives index -1, which idToByte turns into 0x40.
            return idToByte((byte) mDrawingList.indexOf(code));
        }
        else if (mMode == 2) {
            //switch to piece string mode and return symbol
            mMode = 3;
        }

        if (code.length() == 2) {
            return Pieces.decode(code);
        }
        else {
            byte res = Pieces.decode(code.charAt(0));
            //lower case means a black piece
            if (!Character.isUpperCase(code.charAt(0))) {
                // Black values are the white ones plus 16.
                res += 16;
            }
            return res;
        }
    }

    /**
     * Exports current board state to FEN notation.
     *
     * @return string in FEN notation
     */
    public String getFen() {
        StringBuilder result = new StringBuilder();
        int no;
        if (mMode == 2 || mMode == 3) {
            //create own string for each cell
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    // "no" marks an empty cell, and loadFen reads it back as 0.
                    result.append(mBoard[row][col] == 0 ? "no" : encodeElement(mBoard[row][col]));
                    result.append("&");
                    result.append(Utils.colRowToByte(col, row));
                    result.append(" ");
                }
            }
            // Drops the trailing space after the last token.
            return result.toString().isEmpty() ? "" : result.toString().substring(0, result.length() - 1);
        }

        else {
            // The target square and castling rights are revalidated against the current board
            // before being written.
            checkPassant(mPassantY, mPassantX);
            checkCastling();

            // Only four FEN fields are produced and the move counters are omitted. Rows run 7 to 0
            // because FEN starts at rank 8. A row with only col 2 occupied gives "2", the piece,
            // then "5".
            for (int row = 7; row >= 0; row--) {
                no = 0;
                for (int col = 0; col < 8; col++) {
                    if (mBoard[row][col] == 0) {
                        no++;
                    }
                    else {
                        if (no != 0) {
                            result.append(no);
                        }
                        result.append(encodeElement(mBoard[row][col]));
                        no = 0;
                    }
                }
                if (no != 0) {
                    result.append(no);
                }
                if (row != 0) {
                    result.append("/");
                }
            }
            result.append(" ");
            result.append(mMove);
            result.append(" ");
            result.append(mRoque);
            result.append(" ");
            result.append(mPassant);
            return result.toString();
        }
    }
    
    /**
     * Clears chess board.
     */
    public void clear() {
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                mBoard[row][col] = 0;
            }
        }
    }

    /**
     * Loads FEN string and updates chess board.
     *
     * @param fen string in FEN notation
     */
    public void loadFen(String fen) {

        clear();

        // The board is already cleared, so an empty string leaves an empty board with the other
        // fields unchanged.
        if (fen.isEmpty()) {
            return;
        }

        if (mMode == 2 || mMode == 3) {
            //split an input string by tokens
            ArrayList elements = new ArrayList(Arrays.asList(fen.split(" ")));
            for (int i = 0; i < elements.size(); i++) {
                //split element by position, get piece code and its place
                String[] helper = ((String)elements.get(i)).split("&");
                byte position = Integer.valueOf(helper[1]).byteValue();
                mBoard[Utils.rowByCell(position)][Utils.columnByCell(position)] =
                       helper[0].equals("no") ? (byte) 0 : decodeElement(helper[0]);
            }
            return;
        }

        //split the rest by fields as specified in FEN
        String[] fields = fen.split(" ", 6);

        byte r = 0;
        byte c = 0;

        //put pieces on board as specified in FEN
        for (int i = 0; i < fields[0].length(); i++) {
            char cur = fields[0].charAt(i);
            if (cur == '/') {
                //new row of the board
                r++;
                c = 0;
            }
            else {
                if (cur <= '8' && cur >= '0') {
                    //count empty squares
                    c += cur - '0';
                }
                else {
                    //put the piece
                    mBoard[7 - r][c] = decodeElement(Character.toString(cur));
                    c++;
                }
            }
        }

        //initialize individual chess parameters

        //which player has to move
        mMove = fields[1].charAt(0);

        //which types of castling are allowed
        mRoque = fields[2];
        checkCastling();

        //cell for en passant
        mPassant = fields[3];
        // Must follow filling the board and setting mMove, since checkPassant reads both.
        loadPassant();
    }

    /**
     * Gets piece on chess board in position specified by x and y.
     *
     * @param x column
     * @param y row
     * @return number of piece
     */
    public byte getPieceOn(int x, int y) {
        return mBoard[y][x];
    }

    /**
     * Puts piece on specified position.
     *
     * @param piece number of piece
     * @param x column
     * @param y row
     */
    public void setPieceOn(byte piece, int x, int y) {
        mBoard[y][x] = piece;
    }

    /**
     * Removes piece from specified position.
     *
     * @param x column
     * @param y row
     */
    public void deletePieceOn(int x, int y) {
        mBoard[y][x] = 0;
    }

    /**
     * Returns number of pieces on the board.
     *
     * @return number of pieces on a board
     */
    public int getPiecesNumber() {
        int res = 0;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                //if there is a piece somewhere
                if (mBoard[row][col] != 0) {
                    res++;
                }
            }
        }
        return res;
    }

    /**
     * Shifts the pieces on the board by the specified diff-row and diff-col, wrapping around the edges.
     *
     * @param diffRow row shift
     * @param diffCol column shift
     */
    public void move(int diffRow, int diffCol) {
        // A fresh array keeps shifted pieces from overwriting ones not yet moved. Adding 8 keeps
        // the % operand non-negative for shifts of -8 and up; row 0 shifted by -1 lands on row 7.
        byte[][] new_board = new byte[8][8];

        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                if (mBoard[row][col] != 0) {
                    new_board[(row + diffRow + 8)%8][(col + diffCol + 8)%8] = mBoard[row][col];
                }
            }
        }

        mBoard = new_board;
    }

    /**
     * Returns byte number of inverted piece.
     *
     * @param piece number of piece
     * @return inverted number of piece
     */
    private byte invert(byte piece) {
        if (isWhite(piece)) {
            return (byte)(piece + 16);
        }
        else if (isBlack(piece)) {
            return (byte)(piece - 16);
        }
        else {
            return 0;
        }
    }

    /**
     * Actual reflection of the board horizontally.
     */
    public void reflectVertical() {
        for (int row = 0; row < 8; row++) {
            //last four columns are reflections of first four
            for (int col = 0; col < 4; col++) {
                byte help = mBoard[row][col];
                mBoard[row][col] = mBoard[row][7 - col];
                mBoard[row][7 - col] = help;
            }
        }
        // The target column is mirrored with the board, and checkPassant drops it if the pawns no
        // longer fit.
        checkPassant(mPassantY, 7 - mPassantX);
    }

    /**
     * Actual reflection of the board vertically.
     */
    public void reflectHorizontal() {
        byte help;

        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 8; col++) {
                // Each piece changes colour as it is mirrored. invert turns any value outside 1-6
                // and 17-22, including drawing-list values, into 0.
                help = invert(mBoard[row][col]);
                mBoard[row][col] = invert(mBoard[7 - row][col]);
                mBoard[7 - row][col] = help;
            }
        }

        // The side to move must flip before checkPassant, because it validates the target against
        // the side to move. The row is mirrored with 7 - y.
        invertPlayer();
        // The castling rights change colour with the pieces.
        mRoque = mRoque.replace('K', 'x').replace('k', 'K').replace('x', 'k').replace('Q', 'x').replace('q', 'Q').replace('x', 'q');

        checkPassant(7 - mPassantY, mPassantX);
    }

    /**
     * Puts passant in row 5 (or row 2 when black moves) on specified column.
     *
     * @param x column of passant cell
     */
    public void setPassant(int x) {
        if (isPlayerWhite()) {
            // 4 + 1 and 2 - 1 + 1 evaluate to rows 5 and 2, the only rows checkPassant accepts for
            // white and black to move.
            checkPassant(4 + 1, x);
        }
        else {
            checkPassant(2 - 1 + 1, x);
        }
    }

    /**
     * Creates internal representation of passant cell according to FEN.
     */
    public void loadPassant() {
        if (mPassant.equals("-")) {
            mPassantX = 0;
            mPassantY = 0;
            mPassantPointFrom = 0x00;
            mPassantPointTo = 0x00;
            return;
        }

        // "e6" gives x = 4 and y = 5, so y is the zero-based row used by mBoard.
        checkPassant(mPassant.charAt(1) - '1', mPassant.charAt(0) - 'a');
    }

    /**
     * Check whether passant cell is allowed in new position.
     *
     * @param y row of passant cell
     * @param x column of passant cell
     */
    public void checkPassant(int y, int x) {
        char px = (char)(x + 'a');
        mPassantX = x;
        mPassantY = y;

        // With white to move, the target must be on row 5: 17 on row 4, with rows 5 and 6 empty.
        // Example: x = 4 gives "e6", from (4,6), to (4,4).
        if (isPlayerWhite() && y == 5) {
            //if there is an allowed pawn passant
            if (mBoard[4][x] == 17 && mBoard[5][x] == 0 && mBoard[6][x] == 0) {
                mPassant = px + "6";
                mPassantPointFrom = Utils.colRowToByte(x, y + 1);
                mPassantPointTo = Utils.colRowToByte(x, y - 1);
                return;
            }
        }

        // Mirror case for black to move: the target is on row 2, 1 is on row 3, and rows 2 and 1
        // are empty.
        if (!isPlayerWhite() && y == 2) {
            if (mBoard[3][x] == 1 && mBoard[2][x] == 0 && mBoard[1][x] == 0) {
                mPassant = px + "3";
                mPassantPointFrom = Utils.colRowToByte(x, y - 1);
                mPassantPointTo = Utils.colRowToByte(x, y + 1);
                return;
            }
        }

        //in other cases
            mPassantX = 0x00;
            mPassantY = 0x00;
            mPassantPointTo = 0x00;
            mPassantPointFrom = 0x00;
            mPassant = "-";
    }

    /**
     * Checks possibility of castling and updates mRoque field.
     */
    private void checkCastling() {
        // Rights are rebuilt in KQkq order. A letter is kept only if its king (6 or 22) is on
        // column 4 and its rook (4 or 20) is on the matching corner of row 0 or 7. The result is
        // "-" when none remain.
        String castling = "";

        if (mRoque.contains("K") && mBoard[0][4] == 6 && mBoard[0][7] == 4) {
            castling += "K";
        }
        if (mRoque.contains("Q") && mBoard[0][4] == 6 && mBoard[0][0] == 4) {
            castling += "Q";
        }
        if (mRoque.contains("k") && mBoard[7][4] == 22 && mBoard[7][7] == 20) {
            castling += "k";
        }
        if (mRoque.contains("q") && mBoard[7][4] == 22 && mBoard[7][0] == 20) {
            castling += "q";
        }
        mRoque = castling.isEmpty() ? "-" : castling;
    }

    /**
     * Find out whether white king can castle long
     *
     * @return true if white king can castle long, otherwise false
     */
    public boolean castlingWhiteLong() {
        // Revalidated against the board first, so the answer reflects pieces moved since the
        // rights were set.
        checkCastling();
        return (mRoque.contains("Q"));
    }

    /**
     * Find out whether black king can castle long
     *
     * @return true if black king can castle long, otherwise false
     */
    public boolean castlingBlackLong() {
        checkCastling();
        return (mRoque.contains("q"));
    }

    /**
     * Find out whether white king can castle short
     *
     * @return true if white king can castle short, otherwise false
     */
    public boolean castlingWhiteShort() {
        checkCastling();
        return (mRoque.contains("K"));
    }

    /**
     * Find out whether black king can castle short
     *
     * @return true if black king can castle short, otherwise false
     */
    public boolean castlingBlackShort() {
        checkCastling();
        return (mRoque.contains("k"));
    }

    /**
     * Checks castling and if possible add it to castling string,
     * or remove if possible.
     *
     * @param c can be one of following: k, K, q, Q - for black/white castling short/long
     */
    public void toggleRoque(char c) {
        if (!mRoque.contains("" + c)) {
            mRoque += c;
        }
        else {
            // The re-check below drops a letter whose pieces are not at home, so toggling it on
            // then has no effect. A leftover "-" is discarded too.
            mRoque = mRoque.replace("" + c, "");
        }
        checkCastling();
    }

    /**
     * This method check en passant cell for validity.
     */
    protected void checkPassant() {
        checkPassant(mPassantY, mPassantX);
    }

    /**
     * Find out whether the board has valid en passant cell.
     *
     * @return true if en passant cell specified on the board, otherwise false
     */
    public boolean hasPassant() {
        //if there is passant possible
        checkPassant(mPassantY, mPassantX);
        return !mPassant.equals("-");
    }

    /**
     * Get numbers of pieces as in list.
     *
     * @return array contains list of numbers of pieces
     */
    public byte[] getPieces() {
        // getPieces and getPlaces scan in the same order, so entry i of each refers to the same
        // piece.
        byte[] res = new byte[getPiecesNumber()];
        byte k = 0;

        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                if (mBoard[row][col] != 0) {
                    res[k++] = mBoard[row][col];
                }
            }
        }
        return res;
    }

    /**
     * Gets correspond cells for all pieces.
     *
     * @return array contains list of cells
     */
    public byte[] getPlaces() {
        byte[] res = new byte[getPiecesNumber()];
        byte k = 0;

        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                if (mBoard[row][col] != 0) {
                    res[k++] = Utils.colRowToByte(col, row);
                }
            }
        }
        return res;
    }

    /**
     * Changes player color on the board.
     */
    public void invertPlayer() {
        if (mMove == 'w') {
            mMove = 'b';
        }
        else {
            mMove = 'w';
        }
    }

    /**
     * Find out whether white player has to move.
     *
     * @return true if white turn, otherwise false
     */
    public boolean isPlayerWhite() {
        return (mMove == 'w');
    }

    /**
     * Gets cell out from which en passant is allowed.
     *
     * @return number of original en passant cell
     */
    public byte getPassantPointFrom() {
        return mPassantPointFrom;
    }

    /**
     * Gets cell into which en passant is allowed.
     *
     * @return byte of cell into which passant is allowed
     */
    public byte getPassantPointTo() {
        return mPassantPointTo;
    }

    /**
     * Returns list with data about chess pieces 'numbers'
     * for every entry of the drawing list.
     *
     * @return list that contains chess pieces 'numbers' to display
     */
    public ArrayList getDrawingByteList() {
        ArrayList res = new ArrayList();
        for (int j = 0; j < mDrawingList.size(); j++) {
            res.add(idToByte((byte)j));
        }
        return res;
    }

    /**
     * Sets a mode of data representation.
     *
     * @param mode mode of chess pieces representation
     */
    public void setMode(byte mode) {
        mMode = mode;
    }

    /**
     * Saves exact instance state to specified Bundle object.
     *
     * @param outState Bundle instance to save list of notations in
     */
    public void saveInstanceState(Bundle outState) {
        //saving list of drawing
        outState.putStringArrayList("key_drawing_list", mDrawingList);
    }

    /**
     * Restores drawing list from specified Bundle.
     *
     * @param savedState map of drawing list entries
     */
    public void restoreInstanceState(Bundle savedState) {
        // A null Bundle keeps the current list. Only the drawing list is restored, not the board
        // or FEN fields.
        if (savedState != null) {
            mDrawingList = savedState.getStringArrayList("key_drawing_list");
        }
    }

    /**
     * Converts a piece byte to its index in the drawing list.
     *
     * @param id byte value of chess piece element, 0 stays 0
     * @return index in the drawing list
     */
    private byte byteToId(byte id) {
        // Inverse of idToByte for indices 0 to 63: 0x43 gives 0x42 & ~0x40 = 2. An empty cell 0
        // maps to index 0.
        return (id == 0) ? (byte) 0 : (byte)((id - 1) & (~0x40));
    }

    /**
     * Invert of byteToId method.
     *
     * @param id index in the drawing list
     * @return byte value of chess piece element
     */
    private byte idToByte(byte id) {
        // Adds 1 and sets bit 0x40. The result always has that bit set, so it can never equal a
        // piece value 1-6 or 17-22. Index 2 gives 0x43.
        return (byte)((id + 1) | 0x40);
    }

    /**
     * Finds out whether chess piece is black.
     *
     * @param piece chess piece byte representation
     * @return true if piece is black, otherwise false
     */
    private boolean isBlack(byte piece) {
        return (piece >= 17 && piece <= 22);
    }

    /**
     * Finds out whether chess piece is white.
     *
     * @param piece chess piece byte representation
     * @return true if piece is white, otherwise false
     */
    private boolean isWhite(byte piece) {
        return (piece >= 1 && piece <= 6);
    }

}
