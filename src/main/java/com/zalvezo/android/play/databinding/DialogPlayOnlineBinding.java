/*
 * Wraps the dialog_play_online layout in an object whose public final fields hold each of its
 * nineteen required child views, with the LinearLayout root kept behind getRoot. Callers enter
 * through inflate, which builds the view tree and hands it to bind, or call bind directly on a
 * tree that already exists. bind looks up every id in a fixed order and throws on the first one
 * that is missing. Otherwise it passes all the views to the private constructor. Because that
 * constructor is reached only after every check passes, no field of a returned binding is null.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

public final class DialogPlayOnlineBinding {
  /**
   * Private and exposed only through getRoot; bind fills it with the same view it was given, cast
   * to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields are declared in alphabetical order by name, which is also the order bind checks them
   * in, so that order decides which missing view gets reported first.
   */
  @NonNull
  public final MaterialButton autoSide;

  @NonNull
  public final MaterialButton blackSide;

  @NonNull
  public final MaterialButton chess960;

  @NonNull
  public final MaterialButton chessPlanetGames;

  @NonNull
  public final MaterialTextView customTimeText;

  /**
   * Typed as plain Button rather than MaterialButton, so any Button subclass in the layout
   * satisfies the assignment in bind.
   */
  @NonNull
  public final Button dialogFragmentOnlineGameButtonCancel;

  @NonNull
  public final Button dialogFragmentOnlineGameButtonStart;

  @NonNull
  public final TextInputLayout firstParameter;

  /**
   * Nested views such as this edit field can be found because findChildViewById searches each
   * child's whole subtree, not only the root's direct children.
   */
  @NonNull
  public final TextInputEditText firstParameterValue;

  @NonNull
  public final LinearLayout inputParameters;

  @NonNull
  public final MaterialButtonToggleGroup leftButtonGroup;

  @NonNull
  public final MaterialButton ratedGames;

  /**
   * A RangeSlider keeps a list of values rather than a single one, so readers take its thumbs from
   * getValues.
   */
  @NonNull
  public final RangeSlider ratingSlider;

  @NonNull
  public final MaterialTextView ratingText;

  @NonNull
  public final MaterialButtonToggleGroup rightButtonGroup;

  @NonNull
  public final TextInputLayout secondParameter;

  @NonNull
  public final TextInputEditText secondParameterValue;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialButton whiteSide;

  /**
   * Private so that only bind creates instances, which means every argument has already been
   * checked for null; it only stores references and does no other work.
   */
  private DialogPlayOnlineBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton autoSide,
      @NonNull MaterialButton blackSide, @NonNull MaterialButton chess960,
      @NonNull MaterialButton chessPlanetGames, @NonNull MaterialTextView customTimeText,
      @NonNull Button dialogFragmentOnlineGameButtonCancel,
      @NonNull Button dialogFragmentOnlineGameButtonStart, @NonNull TextInputLayout firstParameter,
      @NonNull TextInputEditText firstParameterValue, @NonNull LinearLayout inputParameters,
      @NonNull MaterialButtonToggleGroup leftButtonGroup, @NonNull MaterialButton ratedGames,
      @NonNull RangeSlider ratingSlider, @NonNull MaterialTextView ratingText,
      @NonNull MaterialButtonToggleGroup rightButtonGroup, @NonNull TextInputLayout secondParameter,
      @NonNull TextInputEditText secondParameterValue, @NonNull MaterialToolbar toolbar,
      @NonNull MaterialButton whiteSide) {
    this.rootView = rootView;
    this.autoSide = autoSide;
    this.blackSide = blackSide;
    this.chess960 = chess960;
    this.chessPlanetGames = chessPlanetGames;
    this.customTimeText = customTimeText;
    this.dialogFragmentOnlineGameButtonCancel = dialogFragmentOnlineGameButtonCancel;
    this.dialogFragmentOnlineGameButtonStart = dialogFragmentOnlineGameButtonStart;
    this.firstParameter = firstParameter;
    this.firstParameterValue = firstParameterValue;
    this.inputParameters = inputParameters;
    this.leftButtonGroup = leftButtonGroup;
    this.ratedGames = ratedGames;
    this.ratingSlider = ratingSlider;
    this.ratingText = ratingText;
    this.rightButtonGroup = rightButtonGroup;
    this.secondParameter = secondParameter;
    this.secondParameterValue = secondParameterValue;
    this.toolbar = toolbar;
    this.whiteSide = whiteSide;
  }

  @NonNull
  public LinearLayout getRoot() {
    // Returns the top of the bound tree, the view a caller must add to a window or parent itself
    // when inflate was called with attachToParent false.
    return rootView;
  }

  @NonNull
  public static DialogPlayOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that the root gets layout params from parent without being attached
    // yet; attachment, when asked for, is done by hand on the next lines.
    View root = inflater.inflate(R.layout.dialog_play_online, parent, false);
    // With attachToParent true, a null parent makes addView throw NullPointerException, so true
    // needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing view still throws even though root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static DialogPlayOnlineBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by resource name.
    int id;
    // Labelled block: each failed lookup breaks out to the throw below with id still set to the id
    // that failed, and the return at the block's end is reached only when all nineteen lookups
    // succeed.
    missingId: {
      // The first absent view wins: with auto_side present and black_side absent, id ends as
      // R.id.black_side and the message names black_side, even if later views are missing too.
      id = R.id.auto_side;
      MaterialButton autoSide = ViewBindings.findChildViewById(rootView, id);
      if (autoSide == null) {
        break missingId;
      }

      id = R.id.black_side;
      MaterialButton blackSide = ViewBindings.findChildViewById(rootView, id);
      if (blackSide == null) {
        break missingId;
      }

      id = R.id.chess960;
      MaterialButton chess960 = ViewBindings.findChildViewById(rootView, id);
      if (chess960 == null) {
        break missingId;
      }

      id = R.id.chess_planet_games;
      MaterialButton chessPlanetGames = ViewBindings.findChildViewById(rootView, id);
      if (chessPlanetGames == null) {
        break missingId;
      }

      id = R.id.custom_time_text;
      MaterialTextView customTimeText = ViewBindings.findChildViewById(rootView, id);
      if (customTimeText == null) {
        break missingId;
      }

      id = R.id.dialog_fragment_online_game_button_cancel;
      Button dialogFragmentOnlineGameButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogFragmentOnlineGameButtonCancel == null) {
        break missingId;
      }

      id = R.id.dialog_fragment_online_game_button_start;
      Button dialogFragmentOnlineGameButtonStart = ViewBindings.findChildViewById(rootView, id);
      if (dialogFragmentOnlineGameButtonStart == null) {
        break missingId;
      }

      id = R.id.first_parameter;
      TextInputLayout firstParameter = ViewBindings.findChildViewById(rootView, id);
      if (firstParameter == null) {
        break missingId;
      }

      id = R.id.first_parameter_value;
      TextInputEditText firstParameterValue = ViewBindings.findChildViewById(rootView, id);
      if (firstParameterValue == null) {
        break missingId;
      }

      id = R.id.input_parameters;
      LinearLayout inputParameters = ViewBindings.findChildViewById(rootView, id);
      if (inputParameters == null) {
        break missingId;
      }

      id = R.id.left_button_group;
      MaterialButtonToggleGroup leftButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (leftButtonGroup == null) {
        break missingId;
      }

      id = R.id.rated_games;
      MaterialButton ratedGames = ViewBindings.findChildViewById(rootView, id);
      if (ratedGames == null) {
        break missingId;
      }

      id = R.id.rating_slider;
      RangeSlider ratingSlider = ViewBindings.findChildViewById(rootView, id);
      if (ratingSlider == null) {
        break missingId;
      }

      id = R.id.rating_text;
      MaterialTextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.right_button_group;
      MaterialButtonToggleGroup rightButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (rightButtonGroup == null) {
        break missingId;
      }

      id = R.id.second_parameter;
      TextInputLayout secondParameter = ViewBindings.findChildViewById(rootView, id);
      if (secondParameter == null) {
        break missingId;
      }

      id = R.id.second_parameter_value;
      TextInputEditText secondParameterValue = ViewBindings.findChildViewById(rootView, id);
      if (secondParameterValue == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.white_side;
      MaterialButton whiteSide = ViewBindings.findChildViewById(rootView, id);
      if (whiteSide == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the tree is not a LinearLayout, and this
      // happens only after all child lookups have passed.
      return new DialogPlayOnlineBinding((LinearLayout) rootView, autoSide, blackSide, chess960,
          chessPlanetGames, customTimeText, dialogFragmentOnlineGameButtonCancel,
          dialogFragmentOnlineGameButtonStart, firstParameter, firstParameterValue, inputParameters,
          leftButtonGroup, ratedGames, ratingSlider, ratingText, rightButtonGroup, secondParameter,
          secondParameterValue, toolbar, whiteSide);
    }
    // getResourceName gives the full package:type/entry form, so the message reads like "Missing
    // required view with ID: <package>:id/black_side".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
