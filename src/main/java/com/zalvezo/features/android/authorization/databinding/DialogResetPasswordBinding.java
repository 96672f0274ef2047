/*
 * Gives typed, non-null access to the views of the reset-password dialog layout. inflate builds
 * the view tree from the layout and hands its root to bind. bind looks up each required child by
 * id in a fixed order. If any child is missing, it fails with a NullPointerException naming the
 * first id it cannot find. A successful bind returns a holder whose fields are all final, so
 * callers keep the binding and read views from it instead of searching the tree again.
 */
package com.zalvezo.features.android.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.features.android.authorization.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogResetPasswordBinding {
  /**
   * The view passed to bind, cast to the layout's root type and exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button dialogUserCancelButton;

  @NonNull
  public final Button dialogUserRecoverButton;

  @NonNull
  public final FrameLayout dialogUserRecoveryContainer;

  @NonNull
  public final TextInputEditText dialogUserRecoveryEmail;

  @NonNull
  public final TextInputLayout dialogUserRecoveryEmailLayout;

  @NonNull
  public final TextView dialogUserRecoverySuccess;

  @NonNull
  public final TextView dialogUserRecoveryTitle;

  private DialogResetPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull Button dialogUserCancelButton, @NonNull Button dialogUserRecoverButton,
      @NonNull FrameLayout dialogUserRecoveryContainer,
      @NonNull TextInputEditText dialogUserRecoveryEmail,
      @NonNull TextInputLayout dialogUserRecoveryEmailLayout,
      @NonNull TextView dialogUserRecoverySuccess, @NonNull TextView dialogUserRecoveryTitle) {
    this.rootView = rootView;
    this.dialogUserCancelButton = dialogUserCancelButton;
    this.dialogUserRecoverButton = dialogUserRecoverButton;
    this.dialogUserRecoveryContainer = dialogUserRecoveryContainer;
    this.dialogUserRecoveryEmail = dialogUserRecoveryEmail;
    this.dialogUserRecoveryEmailLayout = dialogUserRecoveryEmailLayout;
    this.dialogUserRecoverySuccess = dialogUserRecoverySuccess;
    this.dialogUserRecoveryTitle = dialogUserRecoveryTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root. Passing true would return parent
    // instead, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.dialog_reset_password, parent, false);
    if (attachToParent) {
      // Attaching by hand requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResetPasswordBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // Lookups run in this fixed order and stop at the first null. Only that one id is reported
    // even when several views are absent, and later views are never searched.
    missingId: {
      id = R.id.dialog_user_cancel_button;
      Button dialogUserCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogUserCancelButton == null) {
        break missingId;
      }

      id = R.id.dialog_user_recover_button;
      Button dialogUserRecoverButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogUserRecoverButton == null) {
        break missingId;
      }

      id = R.id.dialog_user_recovery_container;
      FrameLayout dialogUserRecoveryContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogUserRecoveryContainer == null) {
        break missingId;
      }

      id = R.id.dialog_user_recovery_email;
      TextInputEditText dialogUserRecoveryEmail = ViewBindings.findChildViewById(rootView, id);
      if (dialogUserRecoveryEmail == null) {
        break missingId;
      }

      id = R.id.dialog_user_recovery_email_layout;
      TextInputLayout dialogUserRecoveryEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogUserRecoveryEmailLayout == null) {
        break missingId;
      }

      id = R.id.dialog_user_recovery_success;
      TextView dialogUserRecoverySuccess = ViewBindings.findChildViewById(rootView, id);
      if (dialogUserRecoverySuccess == null) {
        break missingId;
      }

      id = R.id.dialog_user_recovery_title;
      TextView dialogUserRecoveryTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogUserRecoveryTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The cast requires the root to be a
      // RelativeLayout, or it throws ClassCastException here.
      return new DialogResetPasswordBinding((RelativeLayout) rootView, dialogUserCancelButton,
          dialogUserRecoverButton, dialogUserRecoveryContainer, dialogUserRecoveryEmail,
          dialogUserRecoveryEmailLayout, dialogUserRecoverySuccess, dialogUserRecoveryTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. It
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
