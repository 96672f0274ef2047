/*
 * Wraps the finished-game dialog layout with typed references to its title, its rating-change
 * text, the analysis, close and play-again buttons, and an ad area made of a banner frame, three
 * ckl_ad_ views, a nested ConstraintLayout and a barrier. Because the constructor is private,
 * instances come only from the static inflate or bind methods. inflate builds the tree from
 * dialog_game_finished and passes its root to bind. bind looks up each child by ID in a fixed
 * order and either builds the binding or throws on the first ID not found. Every field is final,
 * so the references never change after construction.
 */
package com.zalvezo.features.android.onlinegame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.features.android.onlinegame.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class DialogGameFinishedBinding {

    private final ConstraintLayout rootView;

    @NonNull
    public final Button cklAdDownload;

    @NonNull
    public final ImageView cklAdLogo;

    @NonNull
    public final TextView cklAdTitle;

    @NonNull
    public final FrameLayout gameFinishedAdBanner;

    @NonNull
    public final ConstraintLayout gameFinishedAdCkl;

    @NonNull
    public final Barrier gameFinishedAdsBarrier;

    @NonNull
    public final MaterialButton gameFinishedAnalysis;

    @NonNull
    public final MaterialButton gameFinishedClose;

    @NonNull
    public final MaterialButton gameFinishedPlayAgain;

    @NonNull
    public final MaterialTextView gameFinishedRatingChanges;

    @NonNull
    public final MaterialTextView gameFinishedTitle;

    /**
     * Only bind calls this, after checking every view for null, so no field of a live instance is
     * null.
     */
    private DialogGameFinishedBinding(@NonNull ConstraintLayout rootView, @NonNull Button cklAdDownload,
            @NonNull ImageView cklAdLogo, @NonNull TextView cklAdTitle, @NonNull FrameLayout gameFinishedAdBanner,
            @NonNull ConstraintLayout gameFinishedAdCkl, @NonNull Barrier gameFinishedAdsBarrier,
            @NonNull MaterialButton gameFinishedAnalysis, @NonNull MaterialButton gameFinishedClose,
            @NonNull MaterialButton gameFinishedPlayAgain,
            @NonNull MaterialTextView gameFinishedRatingChanges, @NonNull MaterialTextView gameFinishedTitle) {
        this.rootView = rootView;
        this.cklAdDownload = cklAdDownload;
        this.cklAdLogo = cklAdLogo;
        this.cklAdTitle = cklAdTitle;
        this.gameFinishedAdBanner = gameFinishedAdBanner;
        this.gameFinishedAdCkl = gameFinishedAdCkl;
        this.gameFinishedAdsBarrier = gameFinishedAdsBarrier;
        this.gameFinishedAnalysis = gameFinishedAnalysis;
        this.gameFinishedClose = gameFinishedClose;
        this.gameFinishedPlayAgain = gameFinishedPlayAgain;
        this.gameFinishedRatingChanges = gameFinishedRatingChanges;
        this.gameFinishedTitle = gameFinishedTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogGameFinishedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false still lets parent supply layout parameters; the view is added to parent
        // below only when asked.
        View root = inflater.inflate(R.layout.dialog_game_finished, parent, false);
        // When attachToParent is true, parent must be non-null, otherwise calling addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so a missing child still throws even when the view is already
        // attached.
        return bind(root);
    }

    @NonNull
    public static DialogGameFinishedBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that its last value survives the break.
        int id;
        // Any failed check breaks to the error code after this block; the return is reached only
        // when all eleven views exist.
        missingId:
        {
            // id is set before each lookup, so a break leaves it holding the absent ID; because
            // the checks run in this order, only the first absent view is reported.
            id = R.id.ckl_ad_download;
            // findChildViewById searches below rootView and its result is cast to the declared
            // type, so a view of another class under this ID throws ClassCastException rather than
            // the missing-ID error.
            Button cklAdDownload = ViewBindings.findChildViewById(rootView, id);
            if (cklAdDownload == null) {
                break missingId;
            }

            id = R.id.ckl_ad_logo;
            ImageView cklAdLogo = ViewBindings.findChildViewById(rootView, id);
            if (cklAdLogo == null) {
                break missingId;
            }

            id = R.id.ckl_ad_title;
            TextView cklAdTitle = ViewBindings.findChildViewById(rootView, id);
            if (cklAdTitle == null) {
                break missingId;
            }

            id = R.id.game_finished_ad_banner;
            FrameLayout gameFinishedAdBanner = ViewBindings.findChildViewById(rootView, id);
            if (gameFinishedAdBanner == null) {
                break missingId;
            }

            id = R.id.game_finished_ad_ckl;
            ConstraintLayout gameFinishedAdCkl = ViewBindings.findChildViewById(rootView, id);
            if (gameFinishedAdCkl == null) {
                break missingId;
            }

            id = R.id.game_finished_ads_barrier;
            Barrier gameFinishedAdsBarrier = ViewBindings.findChildViewById(rootView, id);
            if (gameFinishedAdsBarrier == null) {
                break missingId;
            }

            id = R.id.game_finished_analysis;
            MaterialButton gameFinishedAnalysis = ViewBindings.findChildViewById(rootView, id);
            if (gameFinishedAnalysis == null) {
                break missingId;
            }

            id = R.id.game_finished_close;
            MaterialButton gameFinishedClose = ViewBindings.findChildViewById(rootView, id);
            if (gameFinishedClose == null) {
                break missingId;
            }

            id = R.id.game_finished_play_again;
            MaterialButton gameFinishedPlayAgain = ViewBindings.findChildViewById(rootView, id);
            if (gameFinishedPlayAgain == null) {
                break missingId;
            }

            id = R.id.game_finished_rating_changes;
            MaterialTextView gameFinishedRatingChanges = ViewBindings.findChildViewById(rootView, id);
            if (gameFinishedRatingChanges == null) {
                break missingId;
            }

            id = R.id.game_finished_title;
            MaterialTextView gameFinishedTitle = ViewBindings.findChildViewById(rootView, id);
            if (gameFinishedTitle == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout throws ClassCastException here, after all
            // children were found.
            return new DialogGameFinishedBinding((ConstraintLayout) rootView, cklAdDownload, cklAdLogo,
                    cklAdTitle, gameFinishedAdBanner, gameFinishedAdCkl, gameFinishedAdsBarrier, gameFinishedAnalysis,
                    gameFinishedClose, gameFinishedPlayAgain, gameFinishedRatingChanges, gameFinishedTitle);
        }
        // Gives the full resource name, for example one ending in id/game_finished_close when that
        // button is the first absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
