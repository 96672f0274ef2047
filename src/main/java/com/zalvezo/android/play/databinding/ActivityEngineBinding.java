/*
 * Wraps the activity_engine layout, holding the app bar and the toolbar found under its
 * LinearLayout root. inflate turns the layout resource into views and then calls bind. bind looks
 * up both children by id and stores them as they are, with no nested binding. If either child is
 * absent, bind throws an exception naming the first missing id instead of returning an instance.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivityEngineBinding {
  private final LinearLayout rootView;

  public final AppBarLayout appbar;

  public final MaterialToolbar toolbar;

  private ActivityEngineBinding(LinearLayout rootView, AppBarLayout appbar,
      MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityEngineBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityEngineBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and then added to parent only if attachToParent is true. This
    // way the root, not the parent, is what bind receives.
    View root = inflater.inflate(R.layout.activity_engine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityEngineBinding bind(View rootView) {
    // Any missing child view falls through to the exception below, naming its id.
    int id;
    // Each id is assigned before its lookup. Leaving the block early keeps the failing id for the
    // message, and children are checked appbar first, then toolbar.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // findChildViewById is generic, so a view with this id that is not a MaterialToolbar fails
      // with ClassCastException on assignment rather than returning null.
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityEngineBinding((LinearLayout) rootView, appbar, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
