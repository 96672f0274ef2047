/*
 * Binds the item_user_account layout to its action button, avatar and name views; its root
 * ConstraintLayout doubles as the userAccount field. bind takes the root by cast, then finds the
 * three children in order and throws with the name of the first one absent. inflate creates the
 * layout and delegates to bind.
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

public final class ItemUserAccountBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is always the same object as rootView, since both fields come from casting the one root
   * view.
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
    // The parent gives layout params only; attaching is done here and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_user_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserAccountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is taken before id is first set. That is legal because every break below follows an
      // assignment to id, so the error path never reads an unset value.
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

      // The second cast repeats the first and cannot fail once the one above has succeeded.
      return new ItemUserAccountBinding((ConstraintLayout) rootView, userAccount, userAction,
          userAvatar, userName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
