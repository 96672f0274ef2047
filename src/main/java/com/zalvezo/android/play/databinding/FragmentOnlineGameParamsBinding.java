/*
 * Binds the online game parameters form to typed fields, covering side selection, game-type
 * toggles, custom time, rating range, two text inputs and a nested challenge grid. inflate creates
 * the tree from the layout resource and passes it to bind. bind resolves eighteen ids in
 * alphabetical field order. The default_challenges child is wrapped through
 * WidgetDefaultChallengesBinding.bind. If every lookup succeeds, the constructor receives all the
 * views. Otherwise the first absent id is turned into a NullPointerException message. No lookup
 * result is kept if any later one fails.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentOnlineGameParamsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton autoSide;

  @NonNull
  public final MaterialButton blackSide;

  @NonNull
  public final MaterialButton chess960;

  @NonNull
  public final MaterialButton chessPlanetGames;

  @NonNull
  public final MaterialButton customTimeAddButton;

  @NonNull
  public final MaterialTextView customTimeText;

  /**
   * A nested binding rather than a view; its own root is the GridLayout found under
   * default_challenges.
   */
  @NonNull
  public final WidgetDefaultChallengesBinding defaultChallenges;

  /**
   * The TextInputLayout wrapper; the editable field inside it is held separately in
   * firstParameterValue, so text is read from the value field, not from here.
   */
  @NonNull
  public final TextInputLayout firstParameter;

  @NonNull
  public final TextInputEditText firstParameterValue;

  @NonNull
  public final LinearLayout inputParameters;

  @NonNull
  public final MaterialButtonToggleGroup leftButtonGroup;

  @NonNull
  public final MaterialButton ratedGames;

  /**
   * A RangeSlider, so its current setting is read as a list of values through getValues rather
   * than as one float.
   */
  @NonNull
  public final RangeSlider ratingSlider;

  @NonNull
  public final MaterialTextView ratingText;

  @NonNull
  public final MaterialButtonToggleGroup rightButtonGroup;

  /**
   * Pairs with secondParameterValue in the same way that firstParameter pairs with
   * firstParameterValue.
   */
  @NonNull
  public final TextInputLayout secondParameter;

  @NonNull
  public final TextInputEditText secondParameterValue;

  @NonNull
  public final MaterialButton whiteSide;

  /**
   * Private so that every instance comes from bind with all eighteen children already found.
   */
  private FragmentOnlineGameParamsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton autoSide, @NonNull MaterialButton blackSide,
      @NonNull MaterialButton chess960, @NonNull MaterialButton chessPlanetGames,
      @NonNull MaterialButton customTimeAddButton, @NonNull MaterialTextView customTimeText,
      @NonNull WidgetDefaultChallengesBinding defaultChallenges,
      @NonNull TextInputLayout firstParameter, @NonNull TextInputEditText firstParameterValue,
      @NonNull LinearLayout inputParameters, @NonNull MaterialButtonToggleGroup leftButtonGroup,
      @NonNull MaterialButton ratedGames, @NonNull RangeSlider ratingSlider,
      @NonNull MaterialTextView ratingText, @NonNull MaterialButtonToggleGroup rightButtonGroup,
      @NonNull TextInputLayout secondParameter, @NonNull TextInputEditText secondParameterValue,
      @NonNull MaterialButton whiteSide) {
    this.rootView = rootView;
    this.autoSide = autoSide;
    this.blackSide = blackSide;
    this.chess960 = chess960;
    this.chessPlanetGames = chessPlanetGames;
    this.customTimeAddButton = customTimeAddButton;
    this.customTimeText = customTimeText;
    this.defaultChallenges = defaultChallenges;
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
    this.whiteSide = whiteSide;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnlineGameParamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout parameters are applied; adding happens below by
    // hand, and only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_online_game_params, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnlineGameParamsBinding bind(@NonNull View rootView) {
    // On a missing child view, leaves the block with that view's id in "id".
    int id;
    // Each step stores the id it is about to look up before calling findChildViewById. Any null
    // result breaks out with that id still set. For example, if rating_slider is absent, every
    // earlier view has been found but is thrown away, and the error names rating_slider.
    missingId: {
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

      id = R.id.custom_time_add_button;
      MaterialButton customTimeAddButton = ViewBindings.findChildViewById(rootView, id);
      if (customTimeAddButton == null) {
        break missingId;
      }

      id = R.id.custom_time_text;
      MaterialTextView customTimeText = ViewBindings.findChildViewById(rootView, id);
      if (customTimeText == null) {
        break missingId;
      }

      // Found as a plain View because only its binding is kept;
      // WidgetDefaultChallengesBinding.bind then casts it, so this child must be a GridLayout or a
      // ClassCastException follows.
      id = R.id.default_challenges;
      View defaultChallenges = ViewBindings.findChildViewById(rootView, id);
      if (defaultChallenges == null) {
        break missingId;
      }
      WidgetDefaultChallengesBinding binding_defaultChallenges = WidgetDefaultChallengesBinding.bind(defaultChallenges);

      id = R.id.first_parameter;
      TextInputLayout firstParameter = ViewBindings.findChildViewById(rootView, id);
      if (firstParameter == null) {
        break missingId;
      }

      // The value field is searched from rootView like every other view, not from inside
      // firstParameter, so it only needs to be somewhere under the root.
      id = R.id.first_parameter_value;
      TextInputEditText firstParameterValue = ViewBindings.findChildViewById(rootView, id);
      if (firstParameterValue == null) {
        break missingId;
      }

      // The inner LinearLayout is bound as a bare view with no nested binding, so its children are
      // reached only through the fields that name them directly.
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

      // white_side is checked last; together with auto_side and black_side it forms the side
      // choice, and each of the three is required.
      id = R.id.white_side;
      MaterialButton whiteSide = ViewBindings.findChildViewById(rootView, id);
      if (whiteSide == null) {
        break missingId;
      }

      // The root cast needs the layout's top element to be a LinearLayout; any other type fails
      // here after all child lookups have already succeeded.
      return new FragmentOnlineGameParamsBinding((LinearLayout) rootView, autoSide, blackSide,
          chess960, chessPlanetGames, customTimeAddButton, customTimeText,
          binding_defaultChallenges, firstParameter, firstParameterValue, inputParameters,
          leftButtonGroup, ratedGames, ratingSlider, ratingText, rightButtonGroup, secondParameter,
          secondParameterValue, whiteSide);
    }
    // getResourceName yields the full package-qualified name, such as one ending in
    // "id/white_side", which makes the thrown message point to the exact layout child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
