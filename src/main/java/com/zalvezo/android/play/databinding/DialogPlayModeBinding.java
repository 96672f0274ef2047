/*
 * Holds typed references to the play-mode dialog's views: three buttons, a fragment container and
 * a material toolbar, all under a LinearLayout root. There is only the three-argument inflate
 * here, so callers must always say whether to attach to a parent. inflate creates the tree and
 * passes it to bind. bind checks the five ids in a fixed order and either builds the binding or
 * throws naming the absent one.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class DialogPlayModeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonStart;

  @NonNull
  public final Button buttonStartSavedGame;

  @NonNull
  public final FragmentContainerView holder;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private; bind is the only caller and supplies views it has already checked for null.
   */
  private DialogPlayModeBinding(@NonNull LinearLayout rootView, @NonNull Button buttonCancel,
      @NonNull Button buttonStart, @NonNull Button buttonStartSavedGame,
      @NonNull FragmentContainerView holder, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonStart = buttonStart;
    this.buttonStartSavedGame = buttonStartSavedGame;
    this.holder = holder;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPlayModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true, so the view gets the parent's
    // layout parameters but is added by the explicit addView below; that path needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.dialog_play_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlayModeBinding bind(@NonNull View rootView) {
    // On a missing child view, leaves the block with that view's id in "id".
    int id;
    // The five lookups run in field order: button_cancel, button_start, button_start_saved_game,
    // holder, toolbar. If several are missing, only the earliest is reported.
    missingId: {
      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_start;
      Button buttonStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonStart == null) {
        break missingId;
      }

      id = R.id.button_start_saved_game;
      Button buttonStartSavedGame = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartSavedGame == null) {
        break missingId;
      }

      id = R.id.holder;
      FragmentContainerView holder = ViewBindings.findChildViewById(rootView, id);
      if (holder == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Unlike the activity layouts, the toolbar here is a MaterialToolbar used directly, not
      // wrapped in a nested binding.
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting requires the inflated root to be a LinearLayout; a different root element throws
      // ClassCastException instead of the missing-view error.
      return new DialogPlayModeBinding((LinearLayout) rootView, buttonCancel, buttonStart,
          buttonStartSavedGame, holder, toolbar);
    }
    // For example, if holder is absent, id still holds R.id.holder and the message ends with
    // "id/holder".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
