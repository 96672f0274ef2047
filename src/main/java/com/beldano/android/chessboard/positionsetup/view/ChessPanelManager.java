/*
 * Sets up a chess board panel for position setup and keeps it in step with stored preferences and
 * saved state. The constructor inflates the given layout into the stub, finds the ChessPanel,
 * builds BoardOptions from the show-coordinates preference with the rotate gesture enabled,
 * registers itself as the panel's callback, and reads any saved position. The saved position is
 * only pushed to the panel once onBoardCreated fires. A shared-preference listener, registered at
 * construction and removed in onDestroyView, refreshes coordinates or the last-move marker when
 * those keys change.
 */
package com.beldano.android.chessboard.positionsetup.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewStub;

import com.beldano.android.chessboard.BoardCallback;
import com.beldano.android.chessboard.ChessBoardPreferences;
import com.beldano.android.chessboard.ChessPanel;
import com.beldano.android.chessboard.gestures.BoardGesture;
import com.beldano.android.chessboard.markers.MarkersFactory;
import com.beldano.android.chessboard.structures.BoardOptions;
import com.beldano.android.chessboardlibrary.R;

public abstract class ChessPanelManager implements BoardCallback {

    private Context mContext;

    protected View mView;
    protected ChessPanel mChessPanel;

    private BoardOptions mBoardOptions;

    /**
     * Kept in a field so unregistering can pass the same instance, and so the listener stays
     * strongly reachable, since SharedPreferences does not hold listeners strongly.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceListener;

    /**
     * Last position given to updatePosition or restored from the Bundle; saved under "Pieces" and
     * "Places" and replayed when the board is created.
     */
    private byte[] mPieces;

    private byte[] mPlaces;

    public ChessPanelManager(ViewStub viewStub,
                             Bundle savedInstanceState,
                             int layoutId,
                             Context context) {
        mContext = context;

        viewStub.setLayoutResource(layoutId);
        // Inflation must come first, because initChessPanel looks the panel up inside mView.
        mView = viewStub.inflate();

        initChessPanel(savedInstanceState);
        registerSharedPreferenceListener();
    }

    /**
     * Pairs with the registration done in the constructor; without it the listener keeps reaching
     * this manager after the view is gone.
     */
    public void onDestroyView() {
        unregisterSharedPreferenceListener();

        mView = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        mChessPanel.saveChessPanelState(outState);

        outState.putByteArray("Pieces", mPieces);
        outState.putByteArray("Places", mPlaces);
    }

    protected void updatePosition(byte[] pieces, byte[] places) {
        mPieces = pieces;
        mPlaces = places;

        mChessPanel.updatePosition(mPieces, mPlaces);
    }

    private void initChessPanel(Bundle savedInstanceState) {
        mChessPanel = (ChessPanel) mView.findViewById(R.id.positionsetup_panel);
        setChessPanelOptions(mChessPanel, savedInstanceState);

        // The restored arrays are only stored here; onBoardCreated applies them once the panel
        // reports it is ready.
        if (savedInstanceState != null) {
            mPieces = savedInstanceState.getByteArray("Pieces");
            mPlaces = savedInstanceState.getByteArray("Places");
        }
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    public void onBoardCreated() {
        // Both arrays are needed, so on a first start with no saved state nothing is drawn from
        // here.
        if (mPieces != null && mPlaces != null) {
            updatePosition(mPieces, mPlaces);
        }
    }

    @Override
    public void onNeedRedraw() {
        mChessPanel.redraw();
    }

    @Override
    public void onGesture(BoardGesture gesture) {
        if (gesture == BoardGesture.ROTATE) {
            // Toggles orientation on each rotate gesture, for example false to true, and a second
            // rotate back to false; other gestures are ignored.
            mBoardOptions.setInverted(!mBoardOptions.isInverted());
            mChessPanel.updateOptions(mBoardOptions);
        }
    }

    @Override
    public void onAnimationFinished(byte piece, byte cell) {

    }

    @Override
    public void onInactiveBoardTouched() {

    }

    private void setChessPanelOptions(ChessPanel chessPanel, Bundle savedInstanceState) {
        mChessPanel = chessPanel;

        mBoardOptions = new BoardOptions();
        mBoardOptions.setShowCoordinates(ChessBoardPreferences.getShowCoordinates(mContext));
        mBoardOptions.addGesture(BoardGesture.ROTATE);

        mChessPanel.setOptions(mBoardOptions);
        mChessPanel.setCallback(this);

        mChessPanel.loadChessPanelState(savedInstanceState);
        mChessPanel.setZOrderOnTop(true);
    }

    private void registerSharedPreferenceListener() {
        mPreferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                onBoardPreferenceChanged(key);
            }
        };
        PreferenceManager.getDefaultSharedPreferences(mContext).registerOnSharedPreferenceChangeListener(mPreferenceListener);
    }

    private void onBoardPreferenceChanged(String key) {
        // Only the coordinates and marker keys are acted on; any other preference change is
        // ignored.
        if (key.equals(mContext.getString(R.string.pref_board_show_coordinates_key))) {
            mBoardOptions.setShowCoordinates(ChessBoardPreferences.getShowCoordinates(mContext));
            mChessPanel.updateOptions(mBoardOptions);
        } else {
            if (key.equals(mContext.getString(R.string.pref_board_marker_key))) {
                mChessPanel.updateMarkerType("last_move",
                        MarkersFactory.get(ChessBoardPreferences.getMarkerPreferences(mContext)));
            }
        }
    }

    private void unregisterSharedPreferenceListener() {
        PreferenceManager.getDefaultSharedPreferences(mContext).unregisterOnSharedPreferenceChangeListener(mPreferenceListener);
    }
}
