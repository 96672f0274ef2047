/*
 * Binds the registration screen layout. Its LinearLayout root holds a scrollable form of login,
 * email, password, password-confirmation and rating fields, each an edit text with its own input
 * layout. It also holds a progress indicator, a social hint text and a register button. inflate
 * builds the tree unattached and passes the root to bind. bind takes the root itself as the
 * fragmentRegister field, then resolves fourteen children by id and constructs the binding only
 * when all are present. Any missing child stops the lookups and raises a NullPointerException with
 * that child's resource name.
 */
package com.zalvezo.features.android.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.features.android.authorization.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentRegisterBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, since bind assigns the root to both, so getRoot and this field refer
   * to one LinearLayout.
   */
  @NonNull
  public final LinearLayout fragmentRegister;

  @NonNull
  public final TextInputEditText registerActivityEmail;

  @NonNull
  public final TextInputLayout registerActivityEmailLayout;

  @NonNull
  public final ScrollView registerActivityForm;

  @NonNull
  public final TextInputEditText registerActivityLogin;

  @NonNull
  public final TextInputLayout registerActivityLoginLayout;

  @NonNull
  public final TextInputEditText registerActivityPassword;

  @NonNull
  public final TextInputEditText registerActivityPasswordConfirm;

  @NonNull
  public final TextInputLayout registerActivityPasswordConfirmLayout;

  @NonNull
  public final TextInputLayout registerActivityPasswordLayout;

  /**
   * The layout must use CircularProgressIndicator or a subclass here, or the typed assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final CircularProgressIndicator registerActivityProgress;

  @NonNull
  public final TextInputEditText registerActivityRating;

  @NonNull
  public final TextInputLayout registerActivityRatingLayout;

  @NonNull
  public final TextView registerActivitySocialHint;

  @NonNull
  public final Button registerButton;

  private FragmentRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fragmentRegister, @NonNull TextInputEditText registerActivityEmail,
      @NonNull TextInputLayout registerActivityEmailLayout,
      @NonNull ScrollView registerActivityForm, @NonNull TextInputEditText registerActivityLogin,
      @NonNull TextInputLayout registerActivityLoginLayout,
      @NonNull TextInputEditText registerActivityPassword,
      @NonNull TextInputEditText registerActivityPasswordConfirm,
      @NonNull TextInputLayout registerActivityPasswordConfirmLayout,
      @NonNull TextInputLayout registerActivityPasswordLayout,
      @NonNull CircularProgressIndicator registerActivityProgress,
      @NonNull TextInputEditText registerActivityRating,
      @NonNull TextInputLayout registerActivityRatingLayout,
      @NonNull TextView registerActivitySocialHint, @NonNull Button registerButton) {
    this.rootView = rootView;
    this.fragmentRegister = fragmentRegister;
    this.registerActivityEmail = registerActivityEmail;
    this.registerActivityEmailLayout = registerActivityEmailLayout;
    this.registerActivityForm = registerActivityForm;
    this.registerActivityLogin = registerActivityLogin;
    this.registerActivityLoginLayout = registerActivityLoginLayout;
    this.registerActivityPassword = registerActivityPassword;
    this.registerActivityPasswordConfirm = registerActivityPasswordConfirm;
    this.registerActivityPasswordConfirmLayout = registerActivityPasswordConfirmLayout;
    this.registerActivityPasswordLayout = registerActivityPasswordLayout;
    this.registerActivityProgress = registerActivityProgress;
    this.registerActivityRating = registerActivityRating;
    this.registerActivityRatingLayout = registerActivityRatingLayout;
    this.registerActivitySocialHint = registerActivitySocialHint;
    this.registerButton = registerButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's root. Passing true would return
    // parent instead, and bind would then cast the parent to LinearLayout and search it for the
    // register ids.
    View root = inflater.inflate(R.layout.fragment_register, parent, false);
    if (attachToParent) {
      // Attaching by hand requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // Fourteen child lookups follow in a fixed order. The earliest missing one is reported and the
    // rest are not searched.
    missingId: {
      // This cast runs before any id is assigned. A root that is not a LinearLayout therefore
      // throws ClassCastException rather than the missing-view error.
      LinearLayout fragmentRegister = (LinearLayout) rootView;

      id = R.id.register_activity_email;
      TextInputEditText registerActivityEmail = ViewBindings.findChildViewById(rootView, id);
      if (registerActivityEmail == null) {
        break missingId;
      }

      id = R.id.register_activity_email_layout;
      TextInputLayout registerActivityEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (registerActivityEmailLayout == null) {
        break missingId;
      }

      id = R.id.register_activity_form;
      ScrollView registerActivityForm = ViewBindings.findChildViewById(rootView, id);
      if (registerActivityForm == null) {
        break missingId;
      }

      id = R.id.register_activity_login;
      TextInputEditText registerActivityLogin = ViewBindings.findChildViewById(rootView, id);
      if (registerActivityLogin == null) {
        break missingId;
      }

      id = R.id.register_activity_login_layout;
      TextInputLayout registerActivityLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (registerActivityLoginLayout == null) {
        break missingId;
      }

      // findChildViewById matches exact ids, so register_activity_password and
      // register_activity_password_confirm cannot be confused despite their shared name prefix.
      id = R.id.register_activity_password;
      TextInputEditText registerActivityPassword = ViewBindings.findChildViewById(rootView, id);
      if (registerActivityPassword == null) {
        break missingId;
      }

      id = R.id.register_activity_password_confirm;
      TextInputEditText registerActivityPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (registerActivityPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.register_activity_password_confirm_layout;
      TextInputLayout registerActivityPasswordConfirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (registerActivityPasswordConfirmLayout == null) {
        break missingId;
      }

      // The lookups follow the id names alphabetically rather than pairing each field with its
      // layout, which is why the password layout comes after the confirm layout. The order only
      // affects which missing id is reported first.
      id = R.id.register_activity_password_layout;
      TextInputLayout registerActivityPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (registerActivityPasswordLayout == null) {
        break missingId;
      }

      id = R.id.register_activity_progress;
      CircularProgressIndicator registerActivityProgress = ViewBindings.findChildViewById(rootView, id);
      if (registerActivityProgress == null) {
        break missingId;
      }

      id = R.id.register_activity_rating;
      TextInputEditText registerActivityRating = ViewBindings.findChildViewById(rootView, id);
      if (registerActivityRating == null) {
        break missingId;
      }

      id = R.id.register_activity_rating_layout;
      TextInputLayout registerActivityRatingLayout = ViewBindings.findChildViewById(rootView, id);
      if (registerActivityRatingLayout == null) {
        break missingId;
      }

      id = R.id.register_activity_social_hint;
      TextView registerActivitySocialHint = ViewBindings.findChildViewById(rootView, id);
      if (registerActivitySocialHint == null) {
        break missingId;
      }

      id = R.id.register_button;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      // Passes rootView twice, once as the root and once as fragmentRegister, both as the same
      // LinearLayout. Every child argument is non-null at this point.
      return new FragmentRegisterBinding((LinearLayout) rootView, fragmentRegister,
          registerActivityEmail, registerActivityEmailLayout, registerActivityForm,
          registerActivityLogin, registerActivityLoginLayout, registerActivityPassword,
          registerActivityPasswordConfirm, registerActivityPasswordConfirmLayout,
          registerActivityPasswordLayout, registerActivityProgress, registerActivityRating,
          registerActivityRatingLayout, registerActivitySocialHint, registerButton);
    }
    // id still holds the last attempted lookup, so the message names exactly the view that was
    // null. For example, a missing register_button yields its package:id/register_button name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
