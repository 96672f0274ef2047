/*
 * Wraps the activity_browse_game layout. The one-argument inflate delegates to the three-argument
 * one, which inflates detached, optionally adds the root to a parent, and then calls bind. bind
 * resolves the fragment container and the toolbar from the root's children and fails fast if
 * either is absent. The toolbar is further wrapped by ToolbarBinding.bind, and every reference is
 * fixed once the constructor has stored it.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;

public final class ActivityBrowseGameBinding {
  private final LinearLayout rootView;

  public final FragmentContainerView fragmentContainer;

  public final ToolbarBinding mainToolbar;

  private ActivityBrowseGameBinding(LinearLayout rootView,
      FragmentContainerView fragmentContainer, ToolbarBinding mainToolbar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.mainToolbar = mainToolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBrowseGameBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated without attaching and is added to parent only when asked. The value
   * handed to bind is therefore the layout root in both cases. A true flag with a null parent
   * throws at addView.
   */
  public static ActivityBrowseGameBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_browse_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBrowseGameBinding bind(View rootView) {
    // Any missing child view falls through to the exception below, naming its id.
    int id;
    // Each lookup first records its id. A null result breaks out of the block with that id still
    // set, so the message below names exactly the child that was missing.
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
      // The toolbar reaches this point only when it was found, so ToolbarBinding.bind never
      // receives null from here.
      ToolbarBinding binding_mainToolbar = ToolbarBinding.bind(mainToolbar);

      return new ActivityBrowseGameBinding((LinearLayout) rootView, fragmentContainer,
          binding_mainToolbar);
    }
    // getResourceName maps the numeric id to its package:id/name form for the message. It throws
    // Resources.NotFoundException if the id has no entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
