/*
 * Wraps the activity_authorization layout. inflate builds the view tree from the layout resource
 * and passes its root to bind. bind looks up the fragment container and the toolbar under that
 * root and keeps them in final fields. The toolbar view is wrapped again through
 * ToolbarBinding.bind, so callers reach its inner views through mainToolbar rather than as a plain
 * View.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;

public final class ActivityAuthorizationBinding {
  private final LinearLayout rootView;

  public final FragmentContainerView fragmentContainer;

  public final ToolbarBinding mainToolbar;

  private ActivityAuthorizationBinding(LinearLayout rootView,
      FragmentContainerView fragmentContainer, ToolbarBinding mainToolbar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.mainToolbar = mainToolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent with no attach, so the root comes back detached; with no parent the
   * inflater has nothing to build the root's XML layout params against.
   */
  public static ActivityAuthorizationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAuthorizationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and the root is added by hand afterwards, so bind always
    // receives the inflated layout's own root and not the parent. Passing attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_authorization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAuthorizationBinding bind(View rootView) {
    // Any missing child view falls through to the exception below, naming its id.
    int id;
    // id is set before each lookup, so on a break it still holds the id that was not found.
    // Lookups run in field order, so only the first missing child is reported.
    missingId: {
      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.main_toolbar;
      View mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_mainToolbar = ToolbarBinding.bind(mainToolbar);

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new ActivityAuthorizationBinding((LinearLayout) rootView, fragmentContainer,
          binding_mainToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
