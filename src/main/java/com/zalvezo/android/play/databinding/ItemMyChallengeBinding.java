/*
 * Gives typed access to the item_my_challenge layout, whose MaterialCardView root contains one
 * view with ID challenge_item. That view is handed to ItemCommonChallengeBinding.bind, so the
 * inner accept button, avatar and texts are reached through a nested binding.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemMyChallengeBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * A nested binding rather than a view; its getRoot is the challenge_item child, while this
   * binding's getRoot is the outer card.
   */
  @NonNull
  public final ItemCommonChallengeBinding challengeItem;

  private ItemMyChallengeBinding(@NonNull MaterialCardView rootView,
      @NonNull ItemCommonChallengeBinding challengeItem) {
    this.rootView = rootView;
    this.challengeItem = challengeItem;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyChallengeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_my_challenge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyChallengeBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID left in id.
    int id;
    missingId: {
      id = R.id.challenge_item;
      // Looked up as a plain View so that it can be passed whole to the nested bind.
      View challengeItem = ViewBindings.findChildViewById(rootView, id);
      if (challengeItem == null) {
        break missingId;
      }
      // The nested bind needs this child to be a ConstraintLayout holding its five IDs, and if one
      // of them is missing, it throws its own exception naming that inner ID.
      ItemCommonChallengeBinding binding_challengeItem = ItemCommonChallengeBinding.bind(challengeItem);

      // This cast runs only after the nested bind succeeds, so a root that is not a
      // MaterialCardView is detected last.
      return new ItemMyChallengeBinding((MaterialCardView) rootView, binding_challengeItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
