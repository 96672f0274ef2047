/*
 * Binds the login screen layout. Its ScrollView root holds the name and password fields with their
 * input layouts, the login, register, account-chooser, forgot-password, no-registration and
 * privacy buttons, two image buttons and a sign-in hint text. inflate creates the view tree
 * unattached and hands the root to bind. bind resolves thirteen children by id and constructs the
 * binding only once every one is found. The resulting object holds final references, so a caller
 * reads views from it without repeated tree searches.
 */
package com.zalvezo.features.android.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.features.android.authorization.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentLoginBinding {
  /**
   * The ScrollView given to bind, and the only non-public field, reached through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Both social-login buttons are ImageButtons, while the other actions are Buttons. Each type
   * declared in bind must match the widget in the layout, or the typed assignment from
   * findChildViewById throws ClassCastException.
   */
  @NonNull
  public final ImageButton loginButtonFacebook;

  @NonNull
  public final ImageButton loginButtonGoogle;

  @NonNull
  public final Button loginButtonLogin;

  @NonNull
  public final Button loginButtonRegister;

  @NonNull
  public final Button loginChooseAccount;

  @NonNull
  public final Button loginForgotPassword;

  @NonNull
  public final TextInputEditText loginName;

  @NonNull
  public final TextInputLayout loginNameLayout;

  @NonNull
  public final Button loginNoRegistration;

  @NonNull
  public final TextInputEditText loginPassword;

  @NonNull
  public final TextInputLayout loginPasswordLayout;

  @NonNull
  public final Button loginPrivacy;

  @NonNull
  public final TextView loginSignInHint;

  private FragmentLoginBinding(@NonNull ScrollView rootView,
      @NonNull ImageButton loginButtonFacebook, @NonNull ImageButton loginButtonGoogle,
      @NonNull Button loginButtonLogin, @NonNull Button loginButtonRegister,
      @NonNull Button loginChooseAccount, @NonNull Button loginForgotPassword,
      @NonNull TextInputEditText loginName, @NonNull TextInputLayout loginNameLayout,
      @NonNull Button loginNoRegistration, @NonNull TextInputEditText loginPassword,
      @NonNull TextInputLayout loginPasswordLayout, @NonNull Button loginPrivacy,
      @NonNull TextView loginSignInHint) {
    this.rootView = rootView;
    this.loginButtonFacebook = loginButtonFacebook;
    this.loginButtonGoogle = loginButtonGoogle;
    this.loginButtonLogin = loginButtonLogin;
    this.loginButtonRegister = loginButtonRegister;
    this.loginChooseAccount = loginChooseAccount;
    this.loginForgotPassword = loginForgotPassword;
    this.loginName = loginName;
    this.loginNameLayout = loginNameLayout;
    this.loginNoRegistration = loginNoRegistration;
    this.loginPassword = loginPassword;
    this.loginPasswordLayout = loginPasswordLayout;
    this.loginPrivacy = loginPrivacy;
    this.loginSignInHint = loginSignInHint;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root itself. With true it would return parent, and
    // bind would search the wrong tree.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // Thirteen lookups run in declaration order, and the first null skips the rest. A layout
    // missing several views reports only the earliest one in this list.
    missingId: {
      id = R.id.login_button_facebook;
      ImageButton loginButtonFacebook = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonFacebook == null) {
        break missingId;
      }

      id = R.id.login_button_google;
      ImageButton loginButtonGoogle = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonGoogle == null) {
        break missingId;
      }

      id = R.id.login_button_login;
      Button loginButtonLogin = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonLogin == null) {
        break missingId;
      }

      id = R.id.login_button_register;
      Button loginButtonRegister = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonRegister == null) {
        break missingId;
      }

      id = R.id.login_choose_account;
      Button loginChooseAccount = ViewBindings.findChildViewById(rootView, id);
      if (loginChooseAccount == null) {
        break missingId;
      }

      id = R.id.login_forgot_password;
      Button loginForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginForgotPassword == null) {
        break missingId;
      }

      id = R.id.login_name;
      // login_name is checked before login_name_layout, so if the layout lacks both, the edit
      // text's id is the one reported.
      TextInputEditText loginName = ViewBindings.findChildViewById(rootView, id);
      if (loginName == null) {
        break missingId;
      }

      id = R.id.login_name_layout;
      TextInputLayout loginNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginNameLayout == null) {
        break missingId;
      }

      id = R.id.login_no_registration;
      Button loginNoRegistration = ViewBindings.findChildViewById(rootView, id);
      if (loginNoRegistration == null) {
        break missingId;
      }

      id = R.id.login_password;
      TextInputEditText loginPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginPassword == null) {
        break missingId;
      }

      id = R.id.login_password_layout;
      TextInputLayout loginPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordLayout == null) {
        break missingId;
      }

      id = R.id.login_privacy;
      Button loginPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (loginPrivacy == null) {
        break missingId;
      }

      id = R.id.login_sign_in_hint;
      TextView loginSignInHint = ViewBindings.findChildViewById(rootView, id);
      if (loginSignInHint == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast requires the root to be a ScrollView.
      return new FragmentLoginBinding((ScrollView) rootView, loginButtonFacebook, loginButtonGoogle,
          loginButtonLogin, loginButtonRegister, loginChooseAccount, loginForgotPassword, loginName,
          loginNameLayout, loginNoRegistration, loginPassword, loginPasswordLayout, loginPrivacy,
          loginSignInHint);
    }
    // Builds the message from the resource name of the last id assigned, which is the failed one.
    // For example, a missing login_privacy gives its full package:id/login_privacy name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
