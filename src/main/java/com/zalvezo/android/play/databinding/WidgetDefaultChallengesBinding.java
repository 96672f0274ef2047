/*
 * Wraps a view that is itself the challenge GridLayout, exposing it as challengeTypes; bind only
 * checks it for null and casts it.
 */
package com.zalvezo.android.play.databinding;

import android.view.View;
import android.widget.GridLayout;

import androidx.annotation.NonNull;

public final class WidgetDefaultChallengesBinding {
  @NonNull
  private final GridLayout rootView;

  @NonNull
  public final GridLayout challengeTypes;

  private WidgetDefaultChallengesBinding(@NonNull GridLayout rootView,
      @NonNull GridLayout challengeTypes) {
    this.rootView = rootView;
    this.challengeTypes = challengeTypes;
  }

  @NonNull
  public static WidgetDefaultChallengesBinding bind(@NonNull View rootView) {
    // Annotations do not stop a null at run time, so this check throws first with the name
    // "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child search takes place. Both fields refer to the same GridLayout, and any other view
    // type throws ClassCastException.
    GridLayout challengeTypes = (GridLayout) rootView;

    return new WidgetDefaultChallengesBinding((GridLayout) rootView, challengeTypes);
  }
}
