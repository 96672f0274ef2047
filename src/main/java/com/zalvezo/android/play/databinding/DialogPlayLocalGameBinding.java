/*
 * Wraps the dialog_play_local_game layout. Its LinearLayout root carries cancel, start and
 * start-saved-game buttons and a MaterialToolbar, with the same view types and lookup order as the
 * engine game dialog binding. inflate only creates and optionally attaches the tree; all
 * validation happens in bind. bind returns an instance only after all four children are found, and
 * otherwise throws naming the first one missing.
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

public final class DialogPlayLocalGameBinding {
  private final LinearLayout rootView;

  public final Button buttonCancel;

  public final Button buttonStart;

  public final Button buttonStartSavedGame;

  public final MaterialToolbar toolbar;

  private DialogPlayLocalGameBinding(LinearLayout rootView, Button buttonCancel,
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

  public static DialogPlayLocalGameBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is left to the code below rather than the inflater. That keeps the inflated root, not
    // the parent, as the view passed to bind, and a null parent is safe only with false.
    View root = inflater.inflate(R.layout.dialog_play_local_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogPlayLocalGameBinding bind(View rootView) {
    // Any missing child view falls through to the exception below, naming its id.
    int id;
    // id holds the child currently being searched. A null result breaks out with it intact, so the
    // three buttons are checked in declaration order before the toolbar and the earliest gap is
    // the one reported.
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
      // A view with this id that is not a MaterialToolbar throws ClassCastException on assignment,
      // since the generic result is cast to the variable's type.
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException here.
      return new DialogPlayLocalGameBinding((LinearLayout) rootView, buttonCancel, buttonStart,
          buttonStartSavedGame, toolbar);
    }
    // getResourceName turns the numeric id into its package:id/name form so the exception message
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
