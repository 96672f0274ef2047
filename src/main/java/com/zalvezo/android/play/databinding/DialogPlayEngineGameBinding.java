/*
 * Wraps the dialog_play_engine_game layout: a LinearLayout root holding cancel, start and
 * start-saved-game buttons plus a MaterialToolbar. Only the three-argument inflate exists, and it
 * always ends in bind. bind looks up the four children in order and stores them directly, with no
 * nested bindings. The first absent child stops the sequence and is reported by resource name, so
 * a returned instance never has a null field.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class DialogPlayEngineGameBinding {
  private final LinearLayout rootView;

  public final Button buttonCancel;

  public final Button buttonStart;

  public final Button buttonStartSavedGame;

  public final MaterialToolbar toolbar;

  private DialogPlayEngineGameBinding(LinearLayout rootView, Button buttonCancel,
      Button buttonStart, Button buttonStartSavedGame,
      MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonStart = buttonStart;
    this.buttonStartSavedGame = buttonStartSavedGame;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogPlayEngineGameBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and the root is added to parent afterwards only when
    // attachToParent is true. With a null parent, only false is valid.
    View root = inflater.inflate(R.layout.dialog_play_engine_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogPlayEngineGameBinding bind(View rootView) {
    // Any missing child view falls through to the exception below, naming its id.
    int id;
    // Searches run button_cancel, button_start, button_start_saved_game, then toolbar. id is
    // reassigned before each one, so a break leaves the name of the first missing child.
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

      id = R.id.toolbar;
      // The generic lookup is cast to MaterialToolbar on assignment. A view with this id of
      // another type throws ClassCastException instead of yielding null.
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new DialogPlayEngineGameBinding((LinearLayout) rootView, buttonCancel, buttonStart,
          buttonStartSavedGame, toolbar);
    }
    // The failing id is rendered as package:id/name for the message, and getResourceName throws
    // Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
