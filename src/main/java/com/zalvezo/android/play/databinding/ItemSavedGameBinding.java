/*
 * Exposes the views of the item_saved_game row: the date and description text, the delete and
 * share buttons, and the two player name fields. bind checks each child by ID in a fixed order.
 * Because challenge_item is the row's root itself, bind reuses the root for that field instead of
 * searching for it. inflate only adds view creation and optional attachment in front of bind.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class ItemSavedGameBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView challengeDate;

  @NonNull
  public final TextView challengeDescription;

  /**
   * This is the same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final LinearLayoutCompat challengeItem;

  @NonNull
  public final MaterialButton deleteButton;

  @NonNull
  public final MaterialButton shareButton;

  @NonNull
  public final MaterialTextView user1Name;

  @NonNull
  public final MaterialTextView user2Name;

  private ItemSavedGameBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView challengeDate, @NonNull TextView challengeDescription,
      @NonNull LinearLayoutCompat challengeItem, @NonNull MaterialButton deleteButton,
      @NonNull MaterialButton shareButton, @NonNull MaterialTextView user1Name,
      @NonNull MaterialTextView user2Name) {
    this.rootView = rootView;
    this.challengeDate = challengeDate;
    this.challengeDescription = challengeDescription;
    this.challengeItem = challengeItem;
    this.deleteButton = deleteButton;
    this.shareButton = shareButton;
    this.user1Name = user1Name;
    this.user2Name = user2Name;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSavedGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attachToParent true requires a non-null parent
    // for addView.
    View root = inflater.inflate(R.layout.item_saved_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSavedGameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.challenge_date;
      TextView challengeDate = ViewBindings.findChildViewById(rootView, id);
      if (challengeDate == null) {
        break missingId;
      }

      id = R.id.challenge_description;
      TextView challengeDescription = ViewBindings.findChildViewById(rootView, id);
      if (challengeDescription == null) {
        break missingId;
      }

      // The root itself fills this field, so it is taken by cast with no lookup or null check. A
      // root that is not a LinearLayoutCompat fails here with ClassCastException, before
      // delete_button and the later views are checked.
      LinearLayoutCompat challengeItem = (LinearLayoutCompat) rootView;

      id = R.id.delete_button;
      MaterialButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      MaterialButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      // user1_name is checked before user2_name, so if both are missing the error names
      // user1_name.
      id = R.id.user1_name;
      MaterialTextView user1Name = ViewBindings.findChildViewById(rootView, id);
      if (user1Name == null) {
        break missingId;
      }

      id = R.id.user2_name;
      MaterialTextView user2Name = ViewBindings.findChildViewById(rootView, id);
      if (user2Name == null) {
        break missingId;
      }

      return new ItemSavedGameBinding((LinearLayoutCompat) rootView, challengeDate,
          challengeDescription, challengeItem, deleteButton, shareButton, user1Name, user2Name);
    }
    // id always holds the last ID assigned before the break, which is the first view found
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
