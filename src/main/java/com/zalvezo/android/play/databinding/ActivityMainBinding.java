/*
 * Wraps the activity_main layout. It exposes a bottom navigation view, a nested toolbar binding
 * and a ConstraintLayout content area, all found under a LinearLayout root. inflate produces the
 * tree detached, optionally adds it to a parent, and always ends in bind. bind checks the three
 * children in a fixed order and builds an instance only when all are present; otherwise it throws
 * naming the first missing id.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityMainBinding {
  private final LinearLayout rootView;

  public final BottomNavigationView bottomAppBar;

  public final ToolbarBinding mainToolbar;

  public final ConstraintLayout mainView;

  private ActivityMainBinding(LinearLayout rootView,
      BottomNavigationView bottomAppBar, ToolbarBinding mainToolbar,
      ConstraintLayout mainView) {
    this.rootView = rootView;
    this.bottomAppBar = bottomAppBar;
    this.mainToolbar = mainToolbar;
    this.mainView = mainView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attach is never passed to the inflater itself. The root is added to parent afterwards only
   * when attachToParent is true, so a null parent is fine only with false.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    // Any missing child view falls through to the exception below, naming its id.
    int id;
    // Lookup order is bottom_app_bar, main_toolbar, main_view. The id is set before each search,
    // so a break leaves the name of the first absent child in id.
    missingId: {
      id = R.id.bottom_app_bar;
      BottomNavigationView bottomAppBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomAppBar == null) {
        break missingId;
      }

      id = R.id.main_toolbar;
      View mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }
      // The toolbar is wrapped by ToolbarBinding.bind before main_view is searched. Because of
      // that, a failure inside the nested bind would surface before a missing main_view is
      // detected.
      ToolbarBinding binding_mainToolbar = ToolbarBinding.bind(mainToolbar);

      id = R.id.main_view;
      ConstraintLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivityMainBinding((LinearLayout) rootView, bottomAppBar, binding_mainToolbar,
          mainView);
    }
    // The numeric id becomes a package:id/name string here, so the thrown message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
