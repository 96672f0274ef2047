/*
 * Gives typed access to the fragment_saved_games layout: a LinearLayout root holding a
 * RecyclerView and a MaterialTextView, which bind both requires. inflate creates the tree and
 * calls bind, and bind throws with the resource name of the first view it cannot find.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentSavedGamesBinding {
  /**
   * Unlike the other fragment bindings here, the root is a LinearLayout, and bind casts to that
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView gamesRecyclerView;

  @NonNull
  public final MaterialTextView noSavedGamesText;

  private FragmentSavedGamesBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView gamesRecyclerView, @NonNull MaterialTextView noSavedGamesText) {
    this.rootView = rootView;
    this.gamesRecyclerView = gamesRecyclerView;
    this.noSavedGamesText = noSavedGamesText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSavedGamesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false, since addView is called on it
    // otherwise.
    View root = inflater.inflate(R.layout.fragment_saved_games, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSavedGamesBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID left in id.
    int id;
    missingId: {
      id = R.id.games_recycler_view;
      RecyclerView gamesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (gamesRecyclerView == null) {
        break missingId;
      }

      id = R.id.no_saved_games_text;
      MaterialTextView noSavedGamesText = ViewBindings.findChildViewById(rootView, id);
      if (noSavedGamesText == null) {
        break missingId;
      }

      // The cast is the only check on the root's type, and it runs after both lookups succeed.
      return new FragmentSavedGamesBinding((LinearLayout) rootView, gamesRecyclerView,
          noSavedGamesText);
    }
    // If games_recycler_view is missing, noSavedGamesText is never looked up and the message names
    // games_recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
