/*
 * Wraps the play-actions layout, whose root LinearLayout is also exposed as bottomSheet. It holds
 * references to the cancel-game, offer-draw, resign and take-back rows and to two labels. inflate
 * builds the tree from dialog_play_actions and passes its root to bind. bind looks up six children
 * by ID in a fixed order and throws on the first one that is absent.
 */
package com.zalvezo.features.android.onlinegame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.features.android.onlinegame.R;

public final class DialogPlayActionsBinding {

    private final LinearLayout rootView;

    /**
     * Refers to the same LinearLayout object as rootView, since bind passes the root view for
     * both.
     */
    @NonNull
    public final LinearLayout bottomSheet;

    @NonNull
    public final LinearLayout cancelGame;

    @NonNull
    public final TextView cancelGameLabel;

    @NonNull
    public final LinearLayout offerDraw;

    @NonNull
    public final TextView offerDrawLabel;

    @NonNull
    public final LinearLayout resign;

    @NonNull
    public final LinearLayout takeBack;

    private DialogPlayActionsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomSheet,
            @NonNull LinearLayout cancelGame, @NonNull TextView cancelGameLabel, @NonNull LinearLayout offerDraw,
            @NonNull TextView offerDrawLabel, @NonNull LinearLayout resign, @NonNull LinearLayout takeBack) {
        this.rootView = rootView;
        this.bottomSheet = bottomSheet;
        this.cancelGame = cancelGame;
        this.cancelGameLabel = cancelGameLabel;
        this.offerDraw = offerDraw;
        this.offerDrawLabel = offerDrawLabel;
        this.resign = resign;
        this.takeBack = takeBack;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPlayActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached; when attachToParent is true, a null parent makes addView throw
        // NullPointerException.
        View root = inflater.inflate(R.layout.dialog_play_actions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPlayActionsBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The root is cast before any lookup, so a root that is not a LinearLayout throws
            // ClassCastException at once; bottomSheet needs no lookup and can never be reported
            // missing.
            LinearLayout bottomSheet = (LinearLayout) rootView;

            // id is set before each lookup and the lookups run in this order, so if both
            // offer_draw and resign are absent the error names offer_draw.
            id = R.id.cancel_game;
            LinearLayout cancelGame = ViewBindings.findChildViewById(rootView, id);
            if (cancelGame == null) {
                break missingId;
            }

            id = R.id.cancel_game_label;
            TextView cancelGameLabel = ViewBindings.findChildViewById(rootView, id);
            if (cancelGameLabel == null) {
                break missingId;
            }

            id = R.id.offer_draw;
            LinearLayout offerDraw = ViewBindings.findChildViewById(rootView, id);
            if (offerDraw == null) {
                break missingId;
            }

            id = R.id.offer_draw_label;
            TextView offerDrawLabel = ViewBindings.findChildViewById(rootView, id);
            if (offerDrawLabel == null) {
                break missingId;
            }

            id = R.id.resign;
            LinearLayout resign = ViewBindings.findChildViewById(rootView, id);
            if (resign == null) {
                break missingId;
            }

            id = R.id.take_back;
            LinearLayout takeBack = ViewBindings.findChildViewById(rootView, id);
            if (takeBack == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded.
            return new DialogPlayActionsBinding((LinearLayout) rootView, bottomSheet, cancelGame, cancelGameLabel,
                    offerDraw, offerDrawLabel, resign, takeBack);
        }
        // Resolves the remembered id to its resource name for the NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
