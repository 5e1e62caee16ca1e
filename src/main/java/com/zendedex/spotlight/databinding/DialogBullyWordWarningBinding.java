/*
 * Binds a dialog layout whose root is a FrameLayout and exposes its card, two buttons and title as
 * final fields. Both inflate overloads end in bind, which looks up every child by id and either
 * builds the holder or throws with the name of the first id it could not find.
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

/**
 * Instances come only from bind, because the constructor is private, so each public field is
 * non-null once an instance exists.
 */
public final class DialogBullyWordWarningBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardViewLogin;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final Button goBackButton;

  @NonNull
  public final TextView title;

  private DialogBullyWordWarningBinding(@NonNull FrameLayout rootView,
      @NonNull CardView cardViewLogin, @NonNull Button continueButton,
      @NonNull Button goBackButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.cardViewLogin = cardViewLogin;
    this.continueButton = continueButton;
    this.goBackButton = goBackButton;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBullyWordWarningBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBullyWordWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always giving false lets the root's layout attributes resolve against
    // the parent without attaching it; attaching happens below. If attachToParent is true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.dialog_bully_word_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBullyWordWarningBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.cardViewLogin;
      CardView cardViewLogin = ViewBindings.findChildViewById(rootView, id);
      if (cardViewLogin == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.goBackButton;
      Button goBackButton = ViewBindings.findChildViewById(rootView, id);
      if (goBackButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new DialogBullyWordWarningBinding((FrameLayout) rootView, cardViewLogin, continueButton,
          goBackButton, title);
    }
    // Reached only through a break, so id holds the first lookup that returned null; its resource
    // name, not the raw integer, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
