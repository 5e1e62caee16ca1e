/*
 * Holds the views of a comment warning dialog with a FrameLayout root: two checkboxes, two
 * buttons, a card and a title. inflate creates the layout and hands its root to bind. bind looks
 * up all six children by id, in the order the fields are declared, and builds the holder only when
 * each one is present. Otherwise it throws a NullPointerException naming the first missing id.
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
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

public final class DialogCommentWarningBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatCheckBox bullyOptionCheckBox;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final CardView cardViewLogin;

  @NonNull
  public final Button okButton;

  @NonNull
  public final AppCompatCheckBox sexualOptionCheckBox;

  @NonNull
  public final TextView title;

  private DialogCommentWarningBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatCheckBox bullyOptionCheckBox, @NonNull Button cancelButton,
      @NonNull CardView cardViewLogin, @NonNull Button okButton,
      @NonNull AppCompatCheckBox sexualOptionCheckBox, @NonNull TextView title) {
    this.rootView = rootView;
    this.bullyOptionCheckBox = bullyOptionCheckBox;
    this.cancelButton = cancelButton;
    this.cardViewLogin = cardViewLogin;
    this.okButton = okButton;
    this.sexualOptionCheckBox = sexualOptionCheckBox;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommentWarningBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommentWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so inflate returns the layout root rather than parent;
    // attachment is decided separately below.
    View root = inflater.inflate(R.layout.dialog_comment_warning, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommentWarningBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.bullyOptionCheckBox;
      AppCompatCheckBox bullyOptionCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (bullyOptionCheckBox == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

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

      id = R.id.sexualOptionCheckBox;
      AppCompatCheckBox sexualOptionCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (sexualOptionCheckBox == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout for this cast; any other view type fails here with
      // ClassCastException even when all children exist.
      return new DialogCommentWarningBinding((FrameLayout) rootView, bullyOptionCheckBox,
          cancelButton, cardViewLogin, okButton, sexualOptionCheckBox, title);
    }
    // getResourceName gives the package, type and entry name of id, so the message identifies the
    // view by its resource name and not a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
