/*
 * Wraps the dialog_change_user layout under a LinearLayout root. It exposes a RecyclerView for
 * accounts, an add button, a header text view, and the current account row as a nested
 * ItemUserAccountBinding. Only the three-argument inflate exists, so callers always choose the
 * parent and the attach flag. bind checks four children in a fixed order and returns an instance
 * only when all four are present; otherwise it throws naming the first absent id.
 */
package com.zalvezo.android.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zalvezo.android.play.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class DialogChangeUserBinding {
  private final LinearLayout rootView;

  public final RecyclerView accountsList;

  public final MaterialButton addAccount;

  public final ItemUserAccountBinding currentAccount;

  public final MaterialTextView headerTitle;

  private DialogChangeUserBinding(LinearLayout rootView,
      RecyclerView accountsList, MaterialButton addAccount,
      ItemUserAccountBinding currentAccount, MaterialTextView headerTitle) {
    this.rootView = rootView;
    this.accountsList = accountsList;
    this.addAccount = addAccount;
    this.currentAccount = currentAccount;
    this.headerTitle = headerTitle;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogChangeUserBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the root is added to parent afterwards only when attachToParent
    // is true. A null parent therefore works only with false.
    View root = inflater.inflate(R.layout.dialog_change_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogChangeUserBinding bind(View rootView) {
    // Any missing child view falls through to the exception below, naming its id.
    int id;
    // The order of checks is accounts_list, add_account, current_account, header_title. id is
    // reassigned before each search, so a break reports the first child in that order that could
    // not be found.
    missingId: {
      id = R.id.accounts_list;
      RecyclerView accountsList = ViewBindings.findChildViewById(rootView, id);
      if (accountsList == null) {
        break missingId;
      }

      id = R.id.add_account;
      MaterialButton addAccount = ViewBindings.findChildViewById(rootView, id);
      if (addAccount == null) {
        break missingId;
      }

      id = R.id.current_account;
      // The current account row is first found as a plain View and only then handed to
      // ItemUserAccountBinding.bind. This way a missing row is reported here with its own id
      // rather than inside the nested bind.
      View currentAccount = ViewBindings.findChildViewById(rootView, id);
      if (currentAccount == null) {
        break missingId;
      }
      ItemUserAccountBinding binding_currentAccount = ItemUserAccountBinding.bind(currentAccount);

      id = R.id.header_title;
      MaterialTextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new DialogChangeUserBinding((LinearLayout) rootView, accountsList, addAccount,
          binding_currentAccount, headerTitle);
    }
    // getResourceName converts the failing id to package:id/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
