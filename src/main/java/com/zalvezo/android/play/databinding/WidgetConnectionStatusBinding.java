/*
 * Wraps the connection status widget's root LinearLayout; it exposes only that root, with no child
 * views.
 */
package com.zalvezo.android.play.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public final class WidgetConnectionStatusBinding {
  @NonNull
  private final LinearLayout rootView;

  private WidgetConnectionStatusBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetConnectionStatusBinding bind(@NonNull View rootView) {
    // Casting null never throws, so without this check a null would be stored silently. A non-null
    // root of another type still fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new WidgetConnectionStatusBinding((LinearLayout) rootView);
  }
}
