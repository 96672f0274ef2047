/*
 * Binds the fragment_account layout, whose root is a NestedScrollView, to its account views. These
 * are the avatar image and its floating change button, the name, rating, activate, confirm and
 * sign-out buttons, a constraint Barrier, and an included rating section. inflate builds the tree
 * and calls bind. bind resolves each view in order and throws on the first one that is missing. It
 * wraps the included section in its own WidgetRatingTypesBinding before constructing the object.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;

public final class FragmentAccountBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * A Barrier is a ConstraintLayout helper that positions other views and draws nothing, yet bind
   * still requires it to be present.
   */
  @NonNull
  public final Barrier barrierHeaderBottom;

  @NonNull
  public final MaterialButton homeSignOut;

  @NonNull
  public final MaterialButton homeUserActionConfirm;

  @NonNull
  public final MaterialButton homeUserActivate;

  @NonNull
  public final ShapeableImageView homeUserAvatar;

  @NonNull
  public final FloatingActionButton homeUserAvatarChanger;

  @NonNull
  public final MaterialButton homeUserName;

  @NonNull
  public final MaterialButton homeUserRating;

  /**
   * Holds a nested binding rather than a View, so callers reach the included layout's children
   * through ratingContainer's own fields.
   */
  @NonNull
  public final WidgetRatingTypesBinding ratingContainer;

  /**
   * Private so that every instance comes from bind with all nine views already checked for null.
   */
  private FragmentAccountBinding(@NonNull NestedScrollView rootView,
      @NonNull Barrier barrierHeaderBottom, @NonNull MaterialButton homeSignOut,
      @NonNull MaterialButton homeUserActionConfirm, @NonNull MaterialButton homeUserActivate,
      @NonNull ShapeableImageView homeUserAvatar,
      @NonNull FloatingActionButton homeUserAvatarChanger, @NonNull MaterialButton homeUserName,
      @NonNull MaterialButton homeUserRating,
      @NonNull WidgetRatingTypesBinding ratingContainer) {
    this.rootView = rootView;
    this.barrierHeaderBottom = barrierHeaderBottom;
    this.homeSignOut = homeSignOut;
    this.homeUserActionConfirm = homeUserActionConfirm;
    this.homeUserActivate = homeUserActivate;
    this.homeUserAvatar = homeUserAvatar;
    this.homeUserAvatarChanger = homeUserAvatarChanger;
    this.homeUserName = homeUserName;
    this.homeUserRating = homeUserRating;
    this.ratingContainer = ratingContainer;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the root is not attached yet; the lines below attach
    // it only on request, and a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by resource name.
    int id;
    // Labelled block: each null lookup breaks to the throw below with id holding the failing id;
    // the return at its end runs only after all nine lookups pass.
    missingId: {
      id = R.id.barrier_header_bottom;
      Barrier barrierHeaderBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierHeaderBottom == null) {
        break missingId;
      }

      id = R.id.home_sign_out;
      MaterialButton homeSignOut = ViewBindings.findChildViewById(rootView, id);
      if (homeSignOut == null) {
        break missingId;
      }

      id = R.id.home_user_action_confirm;
      MaterialButton homeUserActionConfirm = ViewBindings.findChildViewById(rootView, id);
      if (homeUserActionConfirm == null) {
        break missingId;
      }

      id = R.id.home_user_activate;
      MaterialButton homeUserActivate = ViewBindings.findChildViewById(rootView, id);
      if (homeUserActivate == null) {
        break missingId;
      }

      id = R.id.home_user_avatar;
      ShapeableImageView homeUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (homeUserAvatar == null) {
        break missingId;
      }

      id = R.id.home_user_avatar_changer;
      FloatingActionButton homeUserAvatarChanger = ViewBindings.findChildViewById(rootView, id);
      if (homeUserAvatarChanger == null) {
        break missingId;
      }

      id = R.id.home_user_name;
      MaterialButton homeUserName = ViewBindings.findChildViewById(rootView, id);
      if (homeUserName == null) {
        break missingId;
      }

      id = R.id.home_user_rating;
      MaterialButton homeUserRating = ViewBindings.findChildViewById(rootView, id);
      if (homeUserRating == null) {
        break missingId;
      }

      id = R.id.rating_container;
      // Fetched as a plain View because only its presence is checked here; its children are
      // handled by WidgetRatingTypesBinding.bind on the next step.
      View ratingContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratingContainer == null) {
        break missingId;
      }
      // Called only after the null check, so it never receives null; any exception it throws
      // propagates unchanged rather than through the missing-id message below.
      WidgetRatingTypesBinding binding_ratingContainer = WidgetRatingTypesBinding.bind(ratingContainer);

      // Throws ClassCastException if the root is not a NestedScrollView, after all lookups have
      // succeeded.
      return new FragmentAccountBinding((NestedScrollView) rootView, barrierHeaderBottom,
          homeSignOut, homeUserActionConfirm, homeUserActivate, homeUserAvatar,
          homeUserAvatarChanger, homeUserName, homeUserRating, binding_ratingContainer);
    }
    // Names the first missing view in lookup order, so with barrier_header_bottom present and
    // home_sign_out absent the message ends in id/home_sign_out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
