/*
 * Gives typed access to a page navigation bar: text views for the current and last page, and four
 * buttons for first, previous, next and last. bind resolves the two page labels, takes the root
 * LinearLayout itself as navigationButtons, then finds the buttons. It stops at the first absent
 * view and names it in the exception. There is no inflate or getRoot, so the caller must already
 * hold the inflated bar.
 */
package com.zalvezo.android.play.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class WidgetOnlineUsersNavigationBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView fragmentOnlineUsersCurrentPage;

  @NonNull
  public final MaterialTextView fragmentOnlineUsersLastPage;

  /**
   * This is the same object as the private rootView.
   */
  @NonNull
  public final LinearLayout navigationButtons;

  @NonNull
  public final MaterialButton pageFirst;

  @NonNull
  public final MaterialButton pageLast;

  @NonNull
  public final MaterialButton pageNext;

  @NonNull
  public final MaterialButton pagePrev;

  private WidgetOnlineUsersNavigationBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView fragmentOnlineUsersCurrentPage,
      @NonNull MaterialTextView fragmentOnlineUsersLastPage,
      @NonNull LinearLayout navigationButtons, @NonNull MaterialButton pageFirst,
      @NonNull MaterialButton pageLast, @NonNull MaterialButton pageNext,
      @NonNull MaterialButton pagePrev) {
    this.rootView = rootView;
    this.fragmentOnlineUsersCurrentPage = fragmentOnlineUsersCurrentPage;
    this.fragmentOnlineUsersLastPage = fragmentOnlineUsersLastPage;
    this.navigationButtons = navigationButtons;
    this.pageFirst = pageFirst;
    this.pageLast = pageLast;
    this.pageNext = pageNext;
    this.pagePrev = pagePrev;
  }

  @NonNull
  public static WidgetOnlineUsersNavigationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_online_users_current_page;
      MaterialTextView fragmentOnlineUsersCurrentPage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentOnlineUsersCurrentPage == null) {
        break missingId;
      }

      id = R.id.fragment_online_users_last_page;
      MaterialTextView fragmentOnlineUsersLastPage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentOnlineUsersLastPage == null) {
        break missingId;
      }

      // The cast sits between the label and button lookups. A root of the wrong type therefore
      // fails with ClassCastException after both labels were found but before any button is
      // checked.
      LinearLayout navigationButtons = (LinearLayout) rootView;

      // Buttons are checked in first, last, next, prev order. With page_last and page_prev both
      // missing, the message names page_last.
      id = R.id.page_first;
      MaterialButton pageFirst = ViewBindings.findChildViewById(rootView, id);
      if (pageFirst == null) {
        break missingId;
      }

      id = R.id.page_last;
      MaterialButton pageLast = ViewBindings.findChildViewById(rootView, id);
      if (pageLast == null) {
        break missingId;
      }

      id = R.id.page_next;
      MaterialButton pageNext = ViewBindings.findChildViewById(rootView, id);
      if (pageNext == null) {
        break missingId;
      }

      id = R.id.page_prev;
      MaterialButton pagePrev = ViewBindings.findChildViewById(rootView, id);
      if (pagePrev == null) {
        break missingId;
      }

      return new WidgetOnlineUsersNavigationBinding((LinearLayout) rootView,
          fragmentOnlineUsersCurrentPage, fragmentOnlineUsersLastPage, navigationButtons, pageFirst,
          pageLast, pageNext, pagePrev);
    }
    // id still holds the failed ID here, because each lookup assigns it before its null check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
