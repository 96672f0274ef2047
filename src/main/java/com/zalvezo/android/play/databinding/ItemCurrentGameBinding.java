/*
 * Gives typed access to the item_current_game layout, whose root is a MaterialCardView holding a
 * description TextView and a user-name MaterialTextView. bind looks up the two child IDs in order
 * and throws on the first one missing. The root card is stored twice, as rootView and as
 * challengeItem.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class ItemCurrentGameBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView challengeDescription;

  /**
   * The same object as rootView, not a separate child; bind assigns the root itself to this field.
   */
  @NonNull
  public final MaterialCardView challengeItem;

  @NonNull
  public final MaterialTextView userName;

  private ItemCurrentGameBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView challengeDescription, @NonNull MaterialCardView challengeItem,
      @NonNull MaterialTextView userName) {
    this.rootView = rootView;
    this.challengeDescription = challengeDescription;
    this.challengeItem = challengeItem;
    this.userName = userName;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCurrentGameBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters; addView on it happens only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_current_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCurrentGameBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID left in id.
    int id;
    missingId: {
      id = R.id.challenge_description;
      // The generic lookup casts to TextView, so any TextView subclass with this ID is accepted.
      TextView challengeDescription = ViewBindings.findChildViewById(rootView, id);
      if (challengeDescription == null) {
        break missingId;
      }

      // No ID is set and no null check is made, because the root itself serves as challenge_item;
      // findChildViewById searches only descendants, so looking the root up that way would return
      // null.
      MaterialCardView challengeItem = (MaterialCardView) rootView;

      id = R.id.user_name;
      MaterialTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // rootView and challengeItem are the same card, cast to MaterialCardView twice.
      return new ItemCurrentGameBinding((MaterialCardView) rootView, challengeDescription,
          challengeItem, userName);
    }
    // Only challenge_description or user_name can be named here, since challengeItem never sets
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
