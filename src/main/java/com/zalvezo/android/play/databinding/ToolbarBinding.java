/*
 * Binds a toolbar layout whose root AppBarLayout also serves as the appbar field, and which holds
 * a MaterialToolbar and an included connection status widget. Only bind is offered, so callers
 * must supply a view that has already been inflated.
 */
package com.zalvezo.android.play.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class ToolbarBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final WidgetConnectionStatusBinding connectionInfo;

  @NonNull
  public final MaterialToolbar toolbar;

  private ToolbarBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull WidgetConnectionStatusBinding connectionInfo, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.connectionInfo = connectionInfo;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      AppBarLayout appbar = (AppBarLayout) rootView;

      id = R.id.connection_info;
      // The status include is wrapped by its own binding right after its presence check, before
      // the toolbar is looked up. If both are missing, the error names connection_info.
      View connectionInfo = ViewBindings.findChildViewById(rootView, id);
      if (connectionInfo == null) {
        break missingId;
      }
      WidgetConnectionStatusBinding binding_connectionInfo = WidgetConnectionStatusBinding.bind(connectionInfo);

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast twice to the same AppBarLayout, so appbar and rootView are one object.
      return new ToolbarBinding((AppBarLayout) rootView, appbar, binding_connectionInfo, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
