/*
 * Gives typed access to the comment_dialog_list_item_swipe layout, whose root is a
 * SwipeRevealLayout with three required children: two Buttons, deleteButton and reportButton, and
 * a ConstraintLayout, swipeActionView. Both inflate overloads create the tree and pass it to bind.
 * bind resolves the three children by id and throws a NullPointerException naming the first one
 * missing. The root is also exposed as swipeLayout, so swipeLayout and getRoot() are the same
 * object.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.ui.component.swipereveallayout.SwipeRevealLayout;

public final class CommentDialogListItemSwipeBinding implements ViewBinding {
  @NonNull
  private final SwipeRevealLayout rootView;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final Button reportButton;

  @NonNull
  public final ConstraintLayout swipeActionView;

  @NonNull
  public final SwipeRevealLayout swipeLayout;

  private CommentDialogListItemSwipeBinding(@NonNull SwipeRevealLayout rootView,
      @NonNull Button deleteButton, @NonNull Button reportButton,
      @NonNull ConstraintLayout swipeActionView, @NonNull SwipeRevealLayout swipeLayout) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.reportButton = reportButton;
    this.swipeActionView = swipeActionView;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeRevealLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentDialogListItemSwipeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentDialogListItemSwipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching, then calling addView, keeps bind working on this layout's own
    // root; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.comment_dialog_list_item_swipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentDialogListItemSwipeBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.deleteButton;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      // If both buttons are missing, only deleteButton is reported, because its check runs first
      // and breaks out.
      id = R.id.reportButton;
      Button reportButton = ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        break missingId;
      }

      id = R.id.swipeActionView;
      ConstraintLayout swipeActionView = ViewBindings.findChildViewById(rootView, id);
      if (swipeActionView == null) {
        break missingId;
      }

      // The cast runs only after all three lookups succeed, so a root of the wrong type throws
      // ClassCastException instead of the missing-view NullPointerException.
      SwipeRevealLayout swipeLayout = (SwipeRevealLayout) rootView;

      return new CommentDialogListItemSwipeBinding((SwipeRevealLayout) rootView, deleteButton,
          reportButton, swipeActionView, swipeLayout);
    }
    // Only a break reaches here; id then names the child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
