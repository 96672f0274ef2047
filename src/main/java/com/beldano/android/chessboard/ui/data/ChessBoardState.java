/*
 * Holds messages for a chess board until the board hands over its action handler, then passes them
 * to that handler. Loads and destroys are counted, and the handler is dropped only when the count
 * returns to zero. While the board is loaded, postMessage calls dispatchMessage at once on the
 * caller's thread.
 */
package com.beldano.android.chessboard.ui.data;

import android.os.Handler;
import android.os.Message;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ChessBoardState {

    private Handler mActionHandler = null;
    private boolean mChessBoardLoaded = false;
    private int mRefs = 0;

    private Queue mMessagesQueue = new ConcurrentLinkedQueue<Message>();

    public void onChessBoardLoaded(Handler actionHandler) {
        mActionHandler = actionHandler;
        mChessBoardLoaded = true;
        mRefs++;

        while (!mMessagesQueue.isEmpty()) {
            // Drains the messages queued before the load, in the order they were posted.
            mActionHandler.dispatchMessage((Message)mMessagesQueue.poll());
        }
    }

    public void onChessBoardDestroyed() {
        // Only the last destroy clears the handler, so overlapping load and destroy pairs leave
        // the board live.
        if (--mRefs == 0) {
            mActionHandler = null;
            mChessBoardLoaded = false;
        }
    }

    public void postMessage(Message message) {
        if (mChessBoardLoaded) {
            mActionHandler.dispatchMessage(message);
        } else {
            // Queues a copy, so the queued content is kept apart from the caller's own Message
            // object.
            Message copy = new Message();
            copy.copyFrom(message);
            mMessagesQueue.add(copy);
        }
    }
}
