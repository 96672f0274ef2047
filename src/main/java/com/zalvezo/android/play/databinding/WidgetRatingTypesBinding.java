/*
 * Binds a panel of six rating buttons, one each for blitz, bullet, chess960, classic, computer and
 * head-to-head, held in a ConstraintLayout root. bind looks them up in that order and builds the
 * binding only when all six exist; otherwise it throws, naming the first absent ID. There is no
 * inflate, so the panel must come from a view inflated elsewhere.
 */
package com.zalvezo.android.play.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.button.MaterialButton;

public final class WidgetRatingTypesBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton blitzRating;

  @NonNull
  public final MaterialButton bulletRating;

  @NonNull
  public final MaterialButton chess960Rating;

  @NonNull
  public final MaterialButton classicRating;

  @NonNull
  public final MaterialButton computerRating;

  @NonNull
  public final MaterialButton headToHeadRating;

  private WidgetRatingTypesBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton blitzRating, @NonNull MaterialButton bulletRating,
      @NonNull MaterialButton chess960Rating, @NonNull MaterialButton classicRating,
      @NonNull MaterialButton computerRating, @NonNull MaterialButton headToHeadRating) {
    this.rootView = rootView;
    this.blitzRating = blitzRating;
    this.bulletRating = bulletRating;
    this.chess960Rating = chess960Rating;
    this.classicRating = classicRating;
    this.computerRating = computerRating;
    this.headToHeadRating = headToHeadRating;
  }

  @NonNull
  public static WidgetRatingTypesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Every lookup overwrites id before its null check, so at the break id is exactly the failed
      // ID. For example, if chess960_rating is absent, blitz and bullet are found first and the
      // message names chess960_rating.
      id = R.id.blitz_rating;
      MaterialButton blitzRating = ViewBindings.findChildViewById(rootView, id);
      if (blitzRating == null) {
        break missingId;
      }

      id = R.id.bullet_rating;
      MaterialButton bulletRating = ViewBindings.findChildViewById(rootView, id);
      if (bulletRating == null) {
        break missingId;
      }

      id = R.id.chess960_rating;
      MaterialButton chess960Rating = ViewBindings.findChildViewById(rootView, id);
      if (chess960Rating == null) {
        break missingId;
      }

      id = R.id.classic_rating;
      MaterialButton classicRating = ViewBindings.findChildViewById(rootView, id);
      if (classicRating == null) {
        break missingId;
      }

      id = R.id.computer_rating;
      MaterialButton computerRating = ViewBindings.findChildViewById(rootView, id);
      if (computerRating == null) {
        break missingId;
      }

      id = R.id.head_to_head_rating;
      MaterialButton headToHeadRating = ViewBindings.findChildViewById(rootView, id);
      if (headToHeadRating == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout and runs only after all six buttons were
      // found.
      return new WidgetRatingTypesBinding((ConstraintLayout) rootView, blitzRating, bulletRating,
          chess960Rating, classicRating, computerRating, headToHeadRating);
    }
    // The resource name is fetched only on failure, so the success path does no string work.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
