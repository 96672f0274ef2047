/*
 * Gives typed access to the online-users screen's layout: a fragment container plus a toolbar that
 * is wrapped in its own ToolbarBinding. inflate builds the tree from the layout resource and hands
 * it to bind. bind searches rootView for each required id in turn. It returns a binding holding
 * all the views, or throws a NullPointerException that names the first id it could not find.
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

public final class ActivityOnlineUsersBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentOnlineUsers;

  @NonNull
  public final ToolbarBinding mainToolbar;

  /**
   * Reached only through bind, after each child has been looked up and found.
   */
  private ActivityOnlineUsersBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView fragmentOnlineUsers, @NonNull ToolbarBinding mainToolbar) {
    this.rootView = rootView;
    this.fragmentOnlineUsers = fragmentOnlineUsers;
    this.mainToolbar = mainToolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnlineUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnlineUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for its layout parameters; attaching is done by hand below when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_online_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnlineUsersBinding bind(@NonNull View rootView) {
    // On a missing child view, leaves the block with that view's id in "id".
    int id;
    // id is reassigned before each lookup, so breaking out leaves it holding exactly the view that
    // was absent.
    missingId: {
      id = R.id.fragment_online_users;
      FragmentContainerView fragmentOnlineUsers = ViewBindings.findChildViewById(rootView, id);
      if (fragmentOnlineUsers == null) {
        break missingId;
      }

      id = R.id.main_toolbar;
      View mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }
      // The toolbar is found here as a plain View and handed to ToolbarBinding.bind, which
      // resolves the toolbar layout's own children.
      ToolbarBinding binding_mainToolbar = ToolbarBinding.bind(mainToolbar);

      return new ActivityOnlineUsersBinding((LinearLayout) rootView, fragmentOnlineUsers,
          binding_mainToolbar);
    }
    // getResourceName gives the full resource name, so a missing toolbar yields a message ending
    // in "id/main_toolbar" rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
