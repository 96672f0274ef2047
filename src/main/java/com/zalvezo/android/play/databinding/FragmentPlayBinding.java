/*
 * Gives typed access to the twenty-one views of the fragment_play layout: six RecyclerViews, five
 * MaterialTextViews, five MaterialButtons, three RelativeLayout headers, one LinearLayout and one
 * NestedScrollView, all under a ConstraintLayout root. inflate creates the tree and passes it to
 * bind. bind finds each ID below the root in a fixed order, throws on the first one it cannot
 * find, and otherwise builds the binding through the private constructor. None of the views is
 * wrapped in a nested binding, so every field is a plain view reference captured once at bind
 * time.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentPlayBinding {
  /**
   * Returned by getRoot and never looked up by ID; bind receives it directly and casts it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound only as a container; nothing in this class reads or changes its children.
   */
  @NonNull
  public final LinearLayout commonChallengesBody;

  @NonNull
  public final RelativeLayout commonChallengesHeader;

  @NonNull
  public final RecyclerView commonChallengesRecyclerView;

  @NonNull
  public final MaterialTextView commonChallengesText;

  /**
   * This and the other RecyclerView fields are bare references: this class sets no adapter or
   * layout manager on any of them.
   */
  @NonNull
  public final RecyclerView currentChallengesRecyclerView;

  @NonNull
  public final MaterialTextView currentChallengesText;

  @NonNull
  public final MaterialButton customDefaultChallengeButton;

  @NonNull
  public final MaterialButton deleteMyChallengesButton;

  @NonNull
  public final RecyclerView fragmentPlayDefaultChallengesRecyclerView;

  @NonNull
  public final MaterialButton fragmentPlayEngineGame;

  @NonNull
  public final MaterialButton fragmentPlayLocalGame;

  @NonNull
  public final RecyclerView incomingChallengesRecyclerView;

  @NonNull
  public final MaterialTextView incomingChallengesText;

  @NonNull
  public final RelativeLayout myChallengesHeader;

  @NonNull
  public final RecyclerView myChallengesRecyclerView;

  /**
   * Its layout ID is spelled nestedScrollView, unlike the snake_case IDs beside it, so it is
   * looked up as R.id.nestedScrollView.
   */
  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * bind requires this view to exist but ignores its visibility, so a view that starts hidden is
   * still found and stored.
   */
  @NonNull
  public final MaterialTextView noCommonChallengesText;

  @NonNull
  public final RecyclerView outgoingChallengesRecyclerView;

  @NonNull
  public final MaterialTextView outgoingChallengesText;

  @NonNull
  public final RelativeLayout quickGamesHeader;

  @NonNull
  public final MaterialButton showCommonChallengesButton;

  /**
   * Several parameters share a type, such as the six RecyclerViews and five MaterialTextViews, so
   * swapping two of them would still compile. The order here has to match the call in bind
   * position by position.
   */
  private FragmentPlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout commonChallengesBody,
      @NonNull RelativeLayout commonChallengesHeader,
      @NonNull RecyclerView commonChallengesRecyclerView,
      @NonNull MaterialTextView commonChallengesText,
      @NonNull RecyclerView currentChallengesRecyclerView,
      @NonNull MaterialTextView currentChallengesText,
      @NonNull MaterialButton customDefaultChallengeButton,
      @NonNull MaterialButton deleteMyChallengesButton,
      @NonNull RecyclerView fragmentPlayDefaultChallengesRecyclerView,
      @NonNull MaterialButton fragmentPlayEngineGame, @NonNull MaterialButton fragmentPlayLocalGame,
      @NonNull RecyclerView incomingChallengesRecyclerView,
      @NonNull MaterialTextView incomingChallengesText, @NonNull RelativeLayout myChallengesHeader,
      @NonNull RecyclerView myChallengesRecyclerView, @NonNull NestedScrollView nestedScrollView,
      @NonNull MaterialTextView noCommonChallengesText,
      @NonNull RecyclerView outgoingChallengesRecyclerView,
      @NonNull MaterialTextView outgoingChallengesText, @NonNull RelativeLayout quickGamesHeader,
      @NonNull MaterialButton showCommonChallengesButton) {
    this.rootView = rootView;
    this.commonChallengesBody = commonChallengesBody;
    this.commonChallengesHeader = commonChallengesHeader;
    this.commonChallengesRecyclerView = commonChallengesRecyclerView;
    this.commonChallengesText = commonChallengesText;
    this.currentChallengesRecyclerView = currentChallengesRecyclerView;
    this.currentChallengesText = currentChallengesText;
    this.customDefaultChallengeButton = customDefaultChallengeButton;
    this.deleteMyChallengesButton = deleteMyChallengesButton;
    this.fragmentPlayDefaultChallengesRecyclerView = fragmentPlayDefaultChallengesRecyclerView;
    this.fragmentPlayEngineGame = fragmentPlayEngineGame;
    this.fragmentPlayLocalGame = fragmentPlayLocalGame;
    this.incomingChallengesRecyclerView = incomingChallengesRecyclerView;
    this.incomingChallengesText = incomingChallengesText;
    this.myChallengesHeader = myChallengesHeader;
    this.myChallengesRecyclerView = myChallengesRecyclerView;
    this.nestedScrollView = nestedScrollView;
    this.noCommonChallengesText = noCommonChallengesText;
    this.outgoingChallengesRecyclerView = outgoingChallengesRecyclerView;
    this.outgoingChallengesText = outgoingChallengesText;
    this.quickGamesHeader = quickGamesHeader;
    this.showCommonChallengesButton = showCommonChallengesButton;
  }

  /**
   * Returns the same ConstraintLayout that bind was given or that inflate created.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater always receives false, and the root is attached by addView only when
   * attachToParent is true. A parent that is given lends its layout parameters even when it is
   * not attached; it may be null when attachToParent is false.
   */
  @NonNull
  public static FragmentPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs only after the optional addView, so a layout lacking a view leaves the root
    // attached to parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static FragmentPlayBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID left in id.
    int id;
    // The checks follow the alphabetical order of the IDs, and that order decides which ID is
    // reported when more than one view is missing.
    missingId: {
      id = R.id.common_challenges_body;
      // findChildViewById looks only below rootView and returns null on a miss; the generic result
      // is cast by this assignment, so a view whose class differs from LinearLayout fails with
      // ClassCastException instead of reaching the null check.
      LinearLayout commonChallengesBody = ViewBindings.findChildViewById(rootView, id);
      if (commonChallengesBody == null) {
        break missingId;
      }

      id = R.id.common_challenges_header;
      RelativeLayout commonChallengesHeader = ViewBindings.findChildViewById(rootView, id);
      if (commonChallengesHeader == null) {
        break missingId;
      }

      id = R.id.common_challenges_recycler_view;
      RecyclerView commonChallengesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (commonChallengesRecyclerView == null) {
        break missingId;
      }

      id = R.id.common_challenges_text;
      MaterialTextView commonChallengesText = ViewBindings.findChildViewById(rootView, id);
      if (commonChallengesText == null) {
        break missingId;
      }

      id = R.id.current_challenges_recycler_view;
      RecyclerView currentChallengesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (currentChallengesRecyclerView == null) {
        break missingId;
      }

      id = R.id.current_challenges_text;
      MaterialTextView currentChallengesText = ViewBindings.findChildViewById(rootView, id);
      if (currentChallengesText == null) {
        break missingId;
      }

      id = R.id.custom_default_challenge_button;
      MaterialButton customDefaultChallengeButton = ViewBindings.findChildViewById(rootView, id);
      if (customDefaultChallengeButton == null) {
        break missingId;
      }

      id = R.id.delete_my_challenges_button;
      MaterialButton deleteMyChallengesButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteMyChallengesButton == null) {
        break missingId;
      }

      // The ID carries the fragment_play prefix while the field drops nothing, so the field name
      // is the camel-case form of the full ID.
      id = R.id.fragment_play_default_challenges_recycler_view;
      RecyclerView fragmentPlayDefaultChallengesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlayDefaultChallengesRecyclerView == null) {
        break missingId;
      }

      id = R.id.fragment_play_engine_game;
      MaterialButton fragmentPlayEngineGame = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlayEngineGame == null) {
        break missingId;
      }

      id = R.id.fragment_play_local_game;
      MaterialButton fragmentPlayLocalGame = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlayLocalGame == null) {
        break missingId;
      }

      id = R.id.incoming_challenges_recycler_view;
      RecyclerView incomingChallengesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (incomingChallengesRecyclerView == null) {
        break missingId;
      }

      id = R.id.incoming_challenges_text;
      MaterialTextView incomingChallengesText = ViewBindings.findChildViewById(rootView, id);
      if (incomingChallengesText == null) {
        break missingId;
      }

      id = R.id.my_challenges_header;
      RelativeLayout myChallengesHeader = ViewBindings.findChildViewById(rootView, id);
      if (myChallengesHeader == null) {
        break missingId;
      }

      id = R.id.my_challenges_recycler_view;
      RecyclerView myChallengesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (myChallengesRecyclerView == null) {
        break missingId;
      }

      // A NestedScrollView found here is stored as is; bind does not check which of the other
      // views lie inside it.
      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.no_common_challenges_text;
      MaterialTextView noCommonChallengesText = ViewBindings.findChildViewById(rootView, id);
      if (noCommonChallengesText == null) {
        break missingId;
      }

      id = R.id.outgoing_challenges_recycler_view;
      RecyclerView outgoingChallengesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (outgoingChallengesRecyclerView == null) {
        break missingId;
      }

      id = R.id.outgoing_challenges_text;
      MaterialTextView outgoingChallengesText = ViewBindings.findChildViewById(rootView, id);
      if (outgoingChallengesText == null) {
        break missingId;
      }

      id = R.id.quick_games_header;
      RelativeLayout quickGamesHeader = ViewBindings.findChildViewById(rootView, id);
      if (quickGamesHeader == null) {
        break missingId;
      }

      id = R.id.show_common_challenges_button;
      MaterialButton showCommonChallengesButton = ViewBindings.findChildViewById(rootView, id);
      if (showCommonChallengesButton == null) {
        break missingId;
      }

      // The cast assumes fragment_play has a ConstraintLayout at its top, and it is reached only
      // when all twenty-one lookups have succeeded.
      return new FragmentPlayBinding((ConstraintLayout) rootView, commonChallengesBody,
          commonChallengesHeader, commonChallengesRecyclerView, commonChallengesText,
          currentChallengesRecyclerView, currentChallengesText, customDefaultChallengeButton,
          deleteMyChallengesButton, fragmentPlayDefaultChallengesRecyclerView,
          fragmentPlayEngineGame, fragmentPlayLocalGame, incomingChallengesRecyclerView,
          incomingChallengesText, myChallengesHeader, myChallengesRecyclerView, nestedScrollView,
          noCommonChallengesText, outgoingChallengesRecyclerView, outgoingChallengesText,
          quickGamesHeader, showCommonChallengesButton);
    }
    // Example: if every ID up to incoming_challenges_text is found but my_challenges_header is
    // not, id still holds R.id.my_challenges_header, and the message ends with
    // ":id/my_challenges_header".
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the readable resource name rather than the raw integer ID, and no
    // binding object is created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
