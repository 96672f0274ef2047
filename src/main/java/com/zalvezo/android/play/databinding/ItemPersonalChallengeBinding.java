/*
 * Binds the item_personal_challenge card, which has a negative and a positive button plus an
 * included challenge layout whose own views are exposed through a nested
 * ItemCommonChallengeBinding. inflate creates the card and calls bind. bind resolves the two
 * buttons, then the include, and hands the include's root to the nested binding before building
 * this one.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ItemPersonalChallengeBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton buttonNegative;

  @NonNull
  public final MaterialButton buttonPositive;

  @NonNull
  public final ItemCommonChallengeBinding challengeItem;

  private ItemPersonalChallengeBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton buttonNegative, @NonNull MaterialButton buttonPositive,
      @NonNull ItemCommonChallengeBinding challengeItem) {
    this.rootView = rootView;
    this.buttonNegative = buttonNegative;
    this.buttonPositive = buttonPositive;
    this.challengeItem = challengeItem;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPersonalChallengeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done below and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_personal_challenge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPersonalChallengeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_negative;
      MaterialButton buttonNegative = ViewBindings.findChildViewById(rootView, id);
      if (buttonNegative == null) {
        break missingId;
      }

      id = R.id.button_positive;
      MaterialButton buttonPositive = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive == null) {
        break missingId;
      }

      id = R.id.challenge_item;
      // The include is fetched as a plain View because its concrete type comes from the included
      // layout; only its presence is checked at this point.
      View challengeItem = ViewBindings.findChildViewById(rootView, id);
      if (challengeItem == null) {
        break missingId;
      }
      // This call sits outside the missing-ID handling, so any exception the nested bind throws
      // propagates unchanged instead of being reported under challenge_item's name.
      ItemCommonChallengeBinding binding_challengeItem = ItemCommonChallengeBinding.bind(challengeItem);

      // The cast requires the card layout's root to be a MaterialCardView.
      return new ItemPersonalChallengeBinding((MaterialCardView) rootView, buttonNegative,
          buttonPositive, binding_challengeItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
