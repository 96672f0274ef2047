/*
 * Wraps the activity_online_game layout. Unlike the LinearLayout-rooted bindings, its root is a
 * ConstraintLayout, and getRoot returns that type. bind resolves three children in order: the
 * online game fragment container, the toolbar, which is wrapped through ToolbarBinding.bind, and a
 * circular progress indicator. Any absent child stops the sequence and becomes an exception naming
 * its id, so a returned instance always has non-null fields.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ActivityOnlineGameBinding {
  private final ConstraintLayout rootView;

  public final FragmentContainerView fragmentOnlineGame;

  public final ToolbarBinding mainToolbar;

  public final CircularProgressIndicator progressBar;

  private ActivityOnlineGameBinding(ConstraintLayout rootView,
      FragmentContainerView fragmentOnlineGame, ToolbarBinding mainToolbar,
      CircularProgressIndicator progressBar) {
    this.rootView = rootView;
    this.fragmentOnlineGame = fragmentOnlineGame;
    this.mainToolbar = mainToolbar;
    this.progressBar = progressBar;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityOnlineGameBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated without attaching and added to parent only when attachToParent is true.
   * bind therefore gets the ConstraintLayout root either way.
   */
  public static ActivityOnlineGameBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_online_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityOnlineGameBinding bind(View rootView) {
    // Any missing child view falls through to the exception below, naming its id.
    int id;
    // id tracks the child currently being searched. A failed lookup breaks out with it intact, and
    // because searches run container, toolbar, progress bar, only the earliest missing child is
    // named.
    missingId: {
      id = R.id.fragment_online_game;
      FragmentContainerView fragmentOnlineGame = ViewBindings.findChildViewById(rootView, id);
      if (fragmentOnlineGame == null) {
        break missingId;
      }

      id = R.id.main_toolbar;
      View mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_mainToolbar = ToolbarBinding.bind(mainToolbar);

      id = R.id.progress_bar;
      // A view with this id that is not a CircularProgressIndicator fails on assignment with
      // ClassCastException, since the generic return type is cast to the variable's type.
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; a layout with any other root type throws
      // ClassCastException here.
      return new ActivityOnlineGameBinding((ConstraintLayout) rootView, fragmentOnlineGame,
          binding_mainToolbar, progressBar);
    }
    // getResourceName gives the package:id/name form of the failing id for the message and throws
    // Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
