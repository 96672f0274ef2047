/*
 * Binds a layout whose root is itself a single Chip, so there are no child lookups. inflate
 * creates the view and passes it to bind. bind checks it for null, casts it to Chip and stores it
 * in two fields.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvezo.android.play.R;
import com.google.android.material.chip.Chip;

public final class ItemDefaultChallengeBinding {
  @NonNull
  private final Chip rootView;

  @NonNull
  public final Chip defaultChallenge;

  /**
   * Both arguments are the same Chip object when built by bind.
   */
  private ItemDefaultChallengeBinding(@NonNull Chip rootView, @NonNull Chip defaultChallenge) {
    this.rootView = rootView;
    this.defaultChallenge = defaultChallenge;
  }

  @NonNull
  public static ItemDefaultChallengeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDefaultChallengeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below rather than by the inflater, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_default_challenge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDefaultChallengeBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so this explicit check is what rejects a null view,
    // with the parameter name as its message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the chip itself, so defaultChallenge and rootView end up as the same object; any
    // root that is not a Chip throws ClassCastException here.
    Chip defaultChallenge = (Chip) rootView;

    return new ItemDefaultChallengeBinding((Chip) rootView, defaultChallenge);
  }
}
