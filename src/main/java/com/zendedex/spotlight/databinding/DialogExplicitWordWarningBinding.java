/*
 * Holds the three views of the explicit-word warning dialog (a card, an OK button and a title)
 * under a FrameLayout root. inflate creates the layout and calls bind. bind checks each child in
 * turn and returns the holder only when all three exist; otherwise it throws with the missing
 * view's resource name.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

public final class DialogExplicitWordWarningBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardViewLogin;

  @NonNull
  public final Button okButton;

  @NonNull
  public final TextView title;

  /**
   * Every argument comes from bind after its null checks, so the public fields are never null.
   */
  private DialogExplicitWordWarningBinding(@NonNull FrameLayout rootView,
      @NonNull CardView cardViewLogin, @NonNull Button okButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.cardViewLogin = cardViewLogin;
    this.okButton = okButton;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExplicitWordWarningBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root gets no layout params from a parent and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExplicitWordWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_explicit_word_warning, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent then makes addView throw a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExplicitWordWarningBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.cardViewLogin;
      CardView cardViewLogin = ViewBindings.findChildViewById(rootView, id);
      if (cardViewLogin == null) {
        break missingId;
      }

      id = R.id.okButton;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is cast only after every child is found, so a wrong root type shows up as a
      // ClassCastException rather than the missing-view error.
      return new DialogExplicitWordWarningBinding((FrameLayout) rootView, cardViewLogin, okButton,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
