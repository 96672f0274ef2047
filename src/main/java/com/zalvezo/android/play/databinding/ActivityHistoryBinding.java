/*
 * Gives typed access to the history screen's layout, so callers reach its fragment container and
 * toolbar without looking up ids themselves. Both inflate overloads build the view tree and pass
 * it to bind. bind finds each required child and wraps the toolbar in its own ToolbarBinding. It
 * then returns one object holding them all, or throws with the first missing id.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;

public final class ActivityHistoryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentHistory;

  @NonNull
  public final ToolbarBinding mainToolbar;

  /**
   * Private, so instances come only from bind, which has already found every view it passes in.
   */
  private ActivityHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView fragmentHistory, @NonNull ToolbarBinding mainToolbar) {
    this.rootView = rootView;
    this.fragmentHistory = fragmentHistory;
    this.mainToolbar = mainToolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout parameters from parent
    // without adding the view. The add happens below only on request, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryBinding bind(@NonNull View rootView) {
    // On a missing child view, leaves the block with that view's id in "id".
    int id;
    // Lookups run in field order, so if both children are absent the message names
    // fragment_history, not main_toolbar.
    missingId: {
      id = R.id.fragment_history;
      FragmentContainerView fragmentHistory = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHistory == null) {
        break missingId;
      }

      id = R.id.main_toolbar;
      View mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_mainToolbar = ToolbarBinding.bind(mainToolbar);

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new ActivityHistoryBinding((LinearLayout) rootView, fragmentHistory,
          binding_mainToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
