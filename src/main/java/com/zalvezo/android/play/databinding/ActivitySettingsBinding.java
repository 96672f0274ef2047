/*
 * Wraps the activity_settings layout. inflate produces the view tree and bind fetches the fragment
 * container and the toolbar from under the LinearLayout root. The toolbar is wrapped in a
 * ToolbarBinding, while the container is stored as is. Construction is private, so every instance
 * has passed the null checks in bind.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;

public final class ActivitySettingsBinding {
  private final LinearLayout rootView;

  public final FragmentContainerView fragmentContainer;

  public final ToolbarBinding mainToolbar;

  private ActivitySettingsBinding(LinearLayout rootView,
      FragmentContainerView fragmentContainer, ToolbarBinding mainToolbar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.mainToolbar = mainToolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attach is always false for the inflater call; the root is added to parent by hand only when
   * asked. A true flag needs a non-null parent or addView throws.
   */
  public static ActivitySettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySettingsBinding bind(View rootView) {
    // Any missing child view falls through to the exception below, naming its id.
    int id;
    // Each lookup sets id first and breaks out on null, leaving id on the missing child. The
    // fragment container is checked before the toolbar.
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

      // Casting to LinearLayout throws ClassCastException if the root has another type.
      return new ActivitySettingsBinding((LinearLayout) rootView, fragmentContainer,
          binding_mainToolbar);
    }
    // The failing id is turned into a package:id/name string so the exception says which view was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
