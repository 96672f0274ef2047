/*
 * Binds one user-account list item, a ConstraintLayout root with an action button, an avatar image
 * and a name text. inflate creates the item unattached and passes it to bind. bind exposes the
 * root through both getRoot and the userAccount field, then resolves the three children in order.
 * It throws a NullPointerException named after the first missing id.
 */
package com.zalvezo.features.android.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.features.android.authorization.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class ItemUserAccountBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, set from the root in bind rather than found by id.
   */
  @NonNull
  public final ConstraintLayout userAccount;

  @NonNull
  public final MaterialButton userAction;

  @NonNull
  public final ShapeableImageView userAvatar;

  @NonNull
  public final MaterialTextView userName;

  private ItemUserAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout userAccount, @NonNull MaterialButton userAction,
      @NonNull ShapeableImageView userAvatar, @NonNull MaterialTextView userName) {
    this.rootView = rootView;
    this.userAccount = userAccount;
    this.userAction = userAction;
    this.userAvatar = userAvatar;
    this.userName = userName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so bind receives the item root. parent may be null as long
    // as attachToParent is false.
    View root = inflater.inflate(R.layout.item_user_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserAccountBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // This cast runs before any id is set, so a root of another type fails with
      // ClassCastException, not the missing-view message.
      ConstraintLayout userAccount = (ConstraintLayout) rootView;

      id = R.id.user_action;
      MaterialButton userAction = ViewBindings.findChildViewById(rootView, id);
      if (userAction == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ShapeableImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_name;
      MaterialTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      return new ItemUserAccountBinding((ConstraintLayout) rootView, userAccount, userAction,
          userAvatar, userName);
    }
    // Example: if user_avatar is absent, id equals R.id.user_avatar and user_name is never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
