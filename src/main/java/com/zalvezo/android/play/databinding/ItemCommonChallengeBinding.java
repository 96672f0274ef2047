/*
 * Gives typed access to the item_common_challenge layout: a ConstraintLayout root holding an
 * accept button, an avatar image and three text views. inflate creates the tree and calls bind,
 * while ItemMyChallengeBinding also calls bind directly on a child view of its own layout. bind
 * checks the five IDs in order and throws on the first one missing, so any view passed to it must
 * contain all five.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class ItemCommonChallengeBinding {
  /**
   * For a binding made by ItemMyChallengeBinding this is the included child view, not the item's
   * outermost view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton acceptButton;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final MaterialTextView challengeTime;

  @NonNull
  public final MaterialTextView userName;

  @NonNull
  public final MaterialTextView userRating;

  private ItemCommonChallengeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton acceptButton, @NonNull ShapeableImageView avatar,
      @NonNull MaterialTextView challengeTime, @NonNull MaterialTextView userName,
      @NonNull MaterialTextView userRating) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.avatar = avatar;
    this.challengeTime = challengeTime;
    this.userName = userName;
    this.userRating = userRating;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent is required here, unlike in the fragment bindings, because it must supply layout
   * parameters for the item's root.
   */
  @NonNull
  public static ItemCommonChallengeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // When the item goes to a RecyclerView adapter, attachToParent must be false, since
    // RecyclerView adds item views to itself.
    View root = inflater.inflate(R.layout.item_common_challenge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommonChallengeBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID left in id.
    int id;
    missingId: {
      id = R.id.accept_button;
      // findChildViewById searches only below rootView, so accept_button and the other IDs must
      // belong to descendants, not to the root.
      MaterialButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.challenge_time;
      MaterialTextView challengeTime = ViewBindings.findChildViewById(rootView, id);
      if (challengeTime == null) {
        break missingId;
      }

      id = R.id.user_name;
      MaterialTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_rating;
      MaterialTextView userRating = ViewBindings.findChildViewById(rootView, id);
      if (userRating == null) {
        break missingId;
      }

      // The cast requires the view carrying these IDs to be a ConstraintLayout; this also holds
      // for the child view that ItemMyChallengeBinding passes in.
      return new ItemCommonChallengeBinding((ConstraintLayout) rootView, acceptButton, avatar,
          challengeTime, userName, userRating);
    }
    // Example: if avatar is missing, id holds R.id.avatar, and the message ends with ":id/avatar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
