/*
 * Binds the exit-post warning dialog: a FrameLayout root holding a card, a title and two buttons,
 * one to continue editing and one to exit. inflate passes the inflated root to bind. bind finds
 * each child by id and throws a NullPointerException with the resource name of the first one that
 * is absent.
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

public final class DialogExitPostWarningBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonContinueEdit;

  @NonNull
  public final Button buttonExit;

  @NonNull
  public final CardView cardViewLogin;

  @NonNull
  public final TextView title;

  /**
   * Private, so the only way to get an instance is bind, called directly or through inflate.
   */
  private DialogExitPostWarningBinding(@NonNull FrameLayout rootView,
      @NonNull Button buttonContinueEdit, @NonNull Button buttonExit,
      @NonNull CardView cardViewLogin, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonContinueEdit = buttonContinueEdit;
    this.buttonExit = buttonExit;
    this.cardViewLogin = cardViewLogin;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExitPostWarningBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the view without a parent, so the caller must place getRoot() into a window or
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExitPostWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below means inflate returns the layout root rather
    // than parent.
    View root = inflater.inflate(R.layout.dialog_exit_post_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExitPostWarningBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several are missing: buttonContinueEdit
      // is checked first and title last.
      id = R.id.buttonContinueEdit;
      Button buttonContinueEdit = ViewBindings.findChildViewById(rootView, id);
      if (buttonContinueEdit == null) {
        break missingId;
      }

      id = R.id.buttonExit;
      Button buttonExit = ViewBindings.findChildViewById(rootView, id);
      if (buttonExit == null) {
        break missingId;
      }

      id = R.id.cardViewLogin;
      CardView cardViewLogin = ViewBindings.findChildViewById(rootView, id);
      if (cardViewLogin == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogExitPostWarningBinding((FrameLayout) rootView, buttonContinueEdit,
          buttonExit, cardViewLogin, title);
    }
    // id still holds the value assigned just before the failed lookup; for example, it is
    // R.id.cardViewLogin when both buttons were found but the card was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
