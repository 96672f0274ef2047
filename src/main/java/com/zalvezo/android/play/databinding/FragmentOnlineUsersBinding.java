/*
 * Gives typed access to the views of the fragment_online_users layout. inflate builds the view
 * tree from that layout and hands it to bind, and bind can also be called on a tree inflated
 * elsewhere. bind looks up each required ID under the root, stops at the first one that is missing
 * and throws, and otherwise passes every view to the private constructor. The result keeps the
 * root plus one final field per view, so each view is found once and then read from a field. The
 * page-navigation area is exposed as its own nested binding rather than as a plain view.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentOnlineUsersBinding {
  /**
   * Exposed only through getRoot, and it is the same View object that bind received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Chip busyChip;

  @NonNull
  public final Chip freeChip;

  @NonNull
  public final Chip friendChip;

  @NonNull
  public final MaterialTextView noOnlineUsersText;

  @NonNull
  public final LinearLayout onlineUsersBody;

  @NonNull
  public final RecyclerView onlineUsersRecyclerView;

  /**
   * Holds a nested binding, not a View: bind finds the view with ID page_navigation_buttons and
   * wraps it with WidgetOnlineUsersNavigationBinding.bind, so that widget's children are reached
   * through this field.
   */
  @NonNull
  public final WidgetOnlineUsersNavigationBinding pageNavigationButtons;

  @NonNull
  public final MaterialButton rangeType;

  @NonNull
  public final ChipGroup searchGroups;

  @NonNull
  public final TextInputEditText searchUser;

  @NonNull
  public final TextInputLayout searchUserLayout;

  @NonNull
  public final MaterialButton sortType;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private FragmentOnlineUsersBinding(@NonNull ConstraintLayout rootView, @NonNull Chip busyChip,
      @NonNull Chip freeChip, @NonNull Chip friendChip, @NonNull MaterialTextView noOnlineUsersText,
      @NonNull LinearLayout onlineUsersBody, @NonNull RecyclerView onlineUsersRecyclerView,
      @NonNull WidgetOnlineUsersNavigationBinding pageNavigationButtons,
      @NonNull MaterialButton rangeType, @NonNull ChipGroup searchGroups,
      @NonNull TextInputEditText searchUser, @NonNull TextInputLayout searchUserLayout,
      @NonNull MaterialButton sortType) {
    this.rootView = rootView;
    this.busyChip = busyChip;
    this.freeChip = freeChip;
    this.friendChip = friendChip;
    this.noOnlineUsersText = noOnlineUsersText;
    this.onlineUsersBody = onlineUsersBody;
    this.onlineUsersRecyclerView = onlineUsersRecyclerView;
    this.pageNavigationButtons = pageNavigationButtons;
    this.rangeType = rangeType;
    this.searchGroups = searchGroups;
    this.searchUser = searchUser;
    this.searchUserLayout = searchUserLayout;
    this.sortType = sortType;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnlineUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; parent only supplies layout parameters here,
    // and it must be non-null whenever attachToParent is true, because addView is then called on
    // it.
    View root = inflater.inflate(R.layout.fragment_online_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a view is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentOnlineUsersBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID left in id.
    int id;
    // Lookups run in the order written, so only the first missing ID is reported even when several
    // are absent.
    missingId: {
      id = R.id.busy_chip;
      // ViewBindings.findChildViewById searches the root's descendants rather than the root itself
      // and returns null when no view has the ID. The result is typed by this assignment, so a
      // view with the right ID but another class fails here with ClassCastException.
      Chip busyChip = ViewBindings.findChildViewById(rootView, id);
      if (busyChip == null) {
        break missingId;
      }

      id = R.id.free_chip;
      Chip freeChip = ViewBindings.findChildViewById(rootView, id);
      if (freeChip == null) {
        break missingId;
      }

      id = R.id.friend_chip;
      Chip friendChip = ViewBindings.findChildViewById(rootView, id);
      if (friendChip == null) {
        break missingId;
      }

      id = R.id.no_online_users_text;
      MaterialTextView noOnlineUsersText = ViewBindings.findChildViewById(rootView, id);
      if (noOnlineUsersText == null) {
        break missingId;
      }

      id = R.id.online_users_body;
      LinearLayout onlineUsersBody = ViewBindings.findChildViewById(rootView, id);
      if (onlineUsersBody == null) {
        break missingId;
      }

      id = R.id.online_users_recycler_view;
      RecyclerView onlineUsersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (onlineUsersRecyclerView == null) {
        break missingId;
      }

      id = R.id.page_navigation_buttons;
      View pageNavigationButtons = ViewBindings.findChildViewById(rootView, id);
      if (pageNavigationButtons == null) {
        break missingId;
      }
      // The nested bind runs at once, before range_type and the later IDs are checked, so anything
      // it throws surfaces ahead of a missing view further down.
      WidgetOnlineUsersNavigationBinding binding_pageNavigationButtons = WidgetOnlineUsersNavigationBinding.bind(pageNavigationButtons);

      id = R.id.range_type;
      MaterialButton rangeType = ViewBindings.findChildViewById(rootView, id);
      if (rangeType == null) {
        break missingId;
      }

      id = R.id.search_groups;
      ChipGroup searchGroups = ViewBindings.findChildViewById(rootView, id);
      if (searchGroups == null) {
        break missingId;
      }

      id = R.id.search_user;
      TextInputEditText searchUser = ViewBindings.findChildViewById(rootView, id);
      if (searchUser == null) {
        break missingId;
      }

      id = R.id.search_user_layout;
      TextInputLayout searchUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchUserLayout == null) {
        break missingId;
      }

      id = R.id.sort_type;
      MaterialButton sortType = ViewBindings.findChildViewById(rootView, id);
      if (sortType == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout, and it is checked
      // only here, after every child lookup has succeeded.
      return new FragmentOnlineUsersBinding((ConstraintLayout) rootView, busyChip, freeChip,
          friendChip, noOnlineUsersText, onlineUsersBody, onlineUsersRecyclerView,
          binding_pageNavigationButtons, rangeType, searchGroups, searchUser, searchUserLayout,
          sortType);
    }
    // Example: if free_chip is absent, the break leaves R.id.free_chip in id, and getResourceName
    // turns it into the package:type/entry form, so the message ends with ":id/free_chip".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
