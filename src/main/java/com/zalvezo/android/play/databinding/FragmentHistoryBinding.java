/*
 * Binds the fragment_history layout, a LinearLayout root holding a ViewPager2 and a TabLayout,
 * with the root also exposed as commonFragmentContainer. inflate builds the tree and calls bind,
 * which checks the two child ids and throws on the first one missing.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zalvezo.android.play.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentHistoryBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object that getRoot returns, since bind passes rootView for both.
   */
  @NonNull
  public final LinearLayout commonFragmentContainer;

  @NonNull
  public final ViewPager2 historyViewpager;

  @NonNull
  public final TabLayout toolbarTabs;

  private FragmentHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout commonFragmentContainer, @NonNull ViewPager2 historyViewpager,
      @NonNull TabLayout toolbarTabs) {
    this.rootView = rootView;
    this.commonFragmentContainer = commonFragmentContainer;
    this.historyViewpager = historyViewpager;
    this.toolbarTabs = toolbarTabs;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached; a true attachToParent with a null parent then throws at addView.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // The root layout itself serves as the common fragment container.
    LinearLayout commonFragmentContainer = (LinearLayout) rootView;

    // The container is taken from the root directly because findChildViewById searches only below
    // the root, and the cast above runs before any lookup, so a non-LinearLayout root fails with
    // ClassCastException even when both children exist.
    int id;
    missingId: {
      // Checked before toolbar_tabs, so when both are missing the message names history_viewpager.
      id = R.id.history_viewpager;
      ViewPager2 historyViewpager = ViewBindings.findChildViewById(rootView, id);
      if (historyViewpager == null) {
        break missingId;
      }

      id = R.id.toolbar_tabs;
      TabLayout toolbarTabs = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTabs == null) {
        break missingId;
      }

      return new FragmentHistoryBinding((LinearLayout) rootView, commonFragmentContainer,
          historyViewpager, toolbarTabs);
    }
    // Reached only through a break, with id naming the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
