/*
 * Binds the dialog_rating_info layout. It exposes the close button, the toolbar, and a label and
 * count text view for each of played, won, lost and drawn games and for current, highest and
 * lowest rating. inflate creates the tree and delegates to bind, and bind can also be called on an
 * existing tree. bind resolves all sixteen child views in alphabetical order and throws on the
 * first one that is missing. Otherwise it builds the binding through the private constructor, so
 * every public field of a returned object is non-null.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class DialogRatingInfoBinding {
  /**
   * Private and returned only by getRoot; it is the same view bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton closeButton;

  /**
   * Each statistic is split into a Label view and a Count view, so the name and the value can be
   * set on their own; bind requires both halves of every pair.
   */
  @NonNull
  public final MaterialTextView currentRatingCount;

  @NonNull
  public final MaterialTextView currentRatingLabel;

  @NonNull
  public final MaterialTextView drawCount;

  @NonNull
  public final MaterialTextView drawLabel;

  @NonNull
  public final MaterialTextView highestRatingCount;

  @NonNull
  public final MaterialTextView highestRatingLabel;

  @NonNull
  public final MaterialTextView lostCount;

  @NonNull
  public final MaterialTextView lostLabel;

  @NonNull
  public final MaterialTextView lowestRatingCount;

  @NonNull
  public final MaterialTextView lowestRatingLabel;

  @NonNull
  public final MaterialTextView playedGamesCount;

  @NonNull
  public final MaterialTextView playedGamesLabel;

  /**
   * Uses the id name toolbar, as the play-online dialog does; lookups search only under this
   * binding's own root, so the two never pick up each other's view.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialTextView wonCount;

  @NonNull
  public final MaterialTextView wonLabel;

  /**
   * Private so that only bind, after checking every view for null, can create instances; it only
   * stores the references.
   */
  private DialogRatingInfoBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton closeButton,
      @NonNull MaterialTextView currentRatingCount, @NonNull MaterialTextView currentRatingLabel,
      @NonNull MaterialTextView drawCount, @NonNull MaterialTextView drawLabel,
      @NonNull MaterialTextView highestRatingCount, @NonNull MaterialTextView highestRatingLabel,
      @NonNull MaterialTextView lostCount, @NonNull MaterialTextView lostLabel,
      @NonNull MaterialTextView lowestRatingCount, @NonNull MaterialTextView lowestRatingLabel,
      @NonNull MaterialTextView playedGamesCount, @NonNull MaterialTextView playedGamesLabel,
      @NonNull MaterialToolbar toolbar, @NonNull MaterialTextView wonCount,
      @NonNull MaterialTextView wonLabel) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.currentRatingCount = currentRatingCount;
    this.currentRatingLabel = currentRatingLabel;
    this.drawCount = drawCount;
    this.drawLabel = drawLabel;
    this.highestRatingCount = highestRatingCount;
    this.highestRatingLabel = highestRatingLabel;
    this.lostCount = lostCount;
    this.lostLabel = lostLabel;
    this.lowestRatingCount = lowestRatingCount;
    this.lowestRatingLabel = lowestRatingLabel;
    this.playedGamesCount = playedGamesCount;
    this.playedGamesLabel = playedGamesLabel;
    this.toolbar = toolbar;
    this.wonCount = wonCount;
    this.wonLabel = wonLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    // The caller must attach this root itself when inflate was called with attachToParent false.
    return rootView;
  }

  @NonNull
  public static DialogRatingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the root's layout params come from parent while leaving
    // attachment to the check below.
    View root = inflater.inflate(R.layout.dialog_rating_info, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attachment happens before binding, so on a missing view the root is already in parent when
    // bind throws.
    return bind(root);
  }

  @NonNull
  public static DialogRatingInfoBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by resource name.
    int id;
    // Labelled block: a failed lookup breaks to the throw after it with id holding the failing id;
    // the return inside runs only when all sixteen lookups succeed.
    missingId: {
      // Checks run in field order: if close_button exists but current_rating_count does not, id
      // ends as R.id.current_rating_count and that is the name reported.
      id = R.id.close_button;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.current_rating_count;
      MaterialTextView currentRatingCount = ViewBindings.findChildViewById(rootView, id);
      if (currentRatingCount == null) {
        break missingId;
      }

      id = R.id.current_rating_label;
      MaterialTextView currentRatingLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentRatingLabel == null) {
        break missingId;
      }

      id = R.id.draw_count;
      MaterialTextView drawCount = ViewBindings.findChildViewById(rootView, id);
      if (drawCount == null) {
        break missingId;
      }

      id = R.id.draw_label;
      MaterialTextView drawLabel = ViewBindings.findChildViewById(rootView, id);
      if (drawLabel == null) {
        break missingId;
      }

      id = R.id.highest_rating_count;
      MaterialTextView highestRatingCount = ViewBindings.findChildViewById(rootView, id);
      if (highestRatingCount == null) {
        break missingId;
      }

      id = R.id.highest_rating_label;
      MaterialTextView highestRatingLabel = ViewBindings.findChildViewById(rootView, id);
      if (highestRatingLabel == null) {
        break missingId;
      }

      id = R.id.lost_count;
      MaterialTextView lostCount = ViewBindings.findChildViewById(rootView, id);
      if (lostCount == null) {
        break missingId;
      }

      id = R.id.lost_label;
      MaterialTextView lostLabel = ViewBindings.findChildViewById(rootView, id);
      if (lostLabel == null) {
        break missingId;
      }

      id = R.id.lowest_rating_count;
      MaterialTextView lowestRatingCount = ViewBindings.findChildViewById(rootView, id);
      if (lowestRatingCount == null) {
        break missingId;
      }

      id = R.id.lowest_rating_label;
      MaterialTextView lowestRatingLabel = ViewBindings.findChildViewById(rootView, id);
      if (lowestRatingLabel == null) {
        break missingId;
      }

      id = R.id.played_games_count;
      MaterialTextView playedGamesCount = ViewBindings.findChildViewById(rootView, id);
      if (playedGamesCount == null) {
        break missingId;
      }

      id = R.id.played_games_label;
      MaterialTextView playedGamesLabel = ViewBindings.findChildViewById(rootView, id);
      if (playedGamesLabel == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.won_count;
      MaterialTextView wonCount = ViewBindings.findChildViewById(rootView, id);
      if (wonCount == null) {
        break missingId;
      }

      id = R.id.won_label;
      MaterialTextView wonLabel = ViewBindings.findChildViewById(rootView, id);
      if (wonLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout; this is checked only after
      // every child lookup has passed.
      return new DialogRatingInfoBinding((LinearLayout) rootView, closeButton, currentRatingCount,
          currentRatingLabel, drawCount, drawLabel, highestRatingCount, highestRatingLabel,
          lostCount, lostLabel, lowestRatingCount, lowestRatingLabel, playedGamesCount,
          playedGamesLabel, toolbar, wonCount, wonLabel);
    }
    // The resource name comes back as package:id/entry, for example ending in
    // id/current_rating_count, and is appended to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
