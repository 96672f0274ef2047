/*
 * Wraps the activity_local_game layout. A LayoutInflater call produces the tree, and bind pulls
 * out the local game fragment container and the toolbar by id. The toolbar is passed to
 * ToolbarBinding.bind so that its inner views are exposed as a nested binding. All fields are
 * final and set once in the private constructor, so instances come only from inflate or bind.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;

public final class ActivityLocalGameBinding {
  private final LinearLayout rootView;

  public final FragmentContainerView fragmentLocalGame;

  public final ToolbarBinding mainToolbar;

  private ActivityLocalGameBinding(LinearLayout rootView,
      FragmentContainerView fragmentLocalGame, ToolbarBinding mainToolbar) {
    this.rootView = rootView;
    this.fragmentLocalGame = fragmentLocalGame;
    this.mainToolbar = mainToolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityLocalGameBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes false for attach and then adds the root manually when requested. A
   * requested attach with a null parent throws at addView.
   */
  public static ActivityLocalGameBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_local_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityLocalGameBinding bind(View rootView) {
    // Any missing child view falls through to the exception below, naming its id.
    int id;
    // The labeled block stands in for an early return on failure: each null lookup breaks out with
    // id holding the child just searched. The fragment container is checked before the toolbar, so
    // that is the order in which absences are reported.
    missingId: {
      id = R.id.fragment_local_game;
      FragmentContainerView fragmentLocalGame = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLocalGame == null) {
        break missingId;
      }

      id = R.id.main_toolbar;
      View mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_mainToolbar = ToolbarBinding.bind(mainToolbar);

      // The cast requires the inflated root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityLocalGameBinding((LinearLayout) rootView, fragmentLocalGame,
          binding_mainToolbar);
    }
    // The id is turned into its package:id/name resource string so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
