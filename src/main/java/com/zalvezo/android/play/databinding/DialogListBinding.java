/*
 * Wraps the dialog_list layout, whose root view is itself the RecyclerView. bind does no child
 * lookup: it null-checks and casts the root, then stores it as both rootView and
 * dialogRecyclerview, so the two fields always refer to the same object.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvezo.android.play.R;

public final class DialogListBinding {
  private final RecyclerView rootView;

  public final RecyclerView dialogRecyclerview;

  private DialogListBinding(RecyclerView rootView,
      RecyclerView dialogRecyclerview) {
    this.rootView = rootView;
    this.dialogRecyclerview = dialogRecyclerview;
  }

  public RecyclerView getRoot() {
    return rootView;
  }

  public static DialogListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only when requested. Attach with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.dialog_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogListBinding bind(View rootView) {
    // With no child lookup there is no missing id to report, so the only failure named is a null
    // root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView throws ClassCastException here.
    RecyclerView dialogRecyclerview = (RecyclerView) rootView;

    return new DialogListBinding((RecyclerView) rootView, dialogRecyclerview);
  }
}
