/*
 * Declares what a board's owner receives: gestures, animation completion, pointer down and up
 * events that it answers with commands, touches while the board is inactive, redraw requests, and
 * notice that the board was created.
 */
package com.beldano.android.chessboard;

import com.beldano.android.chessboard.gestures.BoardGesture;
import com.beldano.android.chessboard.structures.PointerDownCommand;
import com.beldano.android.chessboard.structures.PointerDownInfo;
import com.beldano.android.chessboard.structures.PointerUpCommand;
import com.beldano.android.chessboard.structures.PointerUpInfo;

public interface BoardCallback {

    void onGesture(BoardGesture gesture);

    void onAnimationFinished(byte offset, byte info);

    PointerDownCommand onPointerDown(PointerDownInfo pdi);

    PointerUpCommand onPointerUp(PointerUpInfo pui);

    /* Called when user touched the board,
     * but it was in non-operational mode */
    void onInactiveBoardTouched();

    void onNeedRedraw();

    void onBoardCreated();
}
