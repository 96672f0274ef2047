/*
 * Holds typed references to the views of the item_online_user layout, so callers can skip repeated
 * lookups. inflate builds the layout and passes its root to bind. bind resolves the challenge
 * button, the avatar, and the name and three rating text views under that root, and throws if any
 * of them is absent. Every field is final and set once in the private constructor, so a binding
 * always points at the views found when it was built.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class ItemOnlineUserBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton challengeButton;

  @NonNull
  public final ShapeableImageView itemOnlineUserAvatar;

  @NonNull
  public final MaterialTextView userName;

  @NonNull
  public final MaterialTextView userRatingBlitz;

  @NonNull
  public final MaterialTextView userRatingBullet;

  @NonNull
  public final MaterialTextView userRatingClassic;

  private ItemOnlineUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton challengeButton, @NonNull ShapeableImageView itemOnlineUserAvatar,
      @NonNull MaterialTextView userName, @NonNull MaterialTextView userRatingBlitz,
      @NonNull MaterialTextView userRatingBullet, @NonNull MaterialTextView userRatingClassic) {
    this.rootView = rootView;
    this.challengeButton = challengeButton;
    this.itemOnlineUserAvatar = itemOnlineUserAvatar;
    this.userName = userName;
    this.userRatingBlitz = userRatingBlitz;
    this.userRatingBullet = userRatingBullet;
    this.userRatingClassic = userRatingClassic;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOnlineUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, but attachToRoot is
    // always false, so attaching happens only below when asked. A caller passing attachToParent
    // true must also pass a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.item_online_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOnlineUserBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path while id still
    // holds the ID that was not found. Lookups run in declaration order, so if both the avatar and
    // user_name were absent, the message would name item_online_user_avatar.
    missingId: {
      id = R.id.challenge_button;
      MaterialButton challengeButton = ViewBindings.findChildViewById(rootView, id);
      if (challengeButton == null) {
        break missingId;
      }

      id = R.id.item_online_user_avatar;
      ShapeableImageView itemOnlineUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (itemOnlineUserAvatar == null) {
        break missingId;
      }

      id = R.id.user_name;
      MaterialTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_rating_blitz;
      MaterialTextView userRatingBlitz = ViewBindings.findChildViewById(rootView, id);
      if (userRatingBlitz == null) {
        break missingId;
      }

      id = R.id.user_rating_bullet;
      MaterialTextView userRatingBullet = ViewBindings.findChildViewById(rootView, id);
      if (userRatingBullet == null) {
        break missingId;
      }

      id = R.id.user_rating_classic;
      MaterialTextView userRatingClassic = ViewBindings.findChildViewById(rootView, id);
      if (userRatingClassic == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a ConstraintLayout; any other root fails
      // here with ClassCastException, after all six children were found.
      return new ItemOnlineUserBinding((ConstraintLayout) rootView, challengeButton,
          itemOnlineUserAvatar, userName, userRatingBlitz, userRatingBullet, userRatingClassic);
    }
    // This is reached only through a break. getResourceName returns the full package:type/entry
    // form, so the message reads "Missing required view with ID: <package>:id/user_name" when that
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
