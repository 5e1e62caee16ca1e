/*
 * Holds typed references to the profile more-options dialog layout: a LinearLayout root, a nested
 * LinearLayout and three text views. inflate builds the tree from the layout resource and passes
 * it to bind. bind resolves the four children by ID in order and either returns a binding or
 * throws an exception naming the first child it could not find.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

public final class ProfileMoreOptionsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView blockUserTitle;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final LinearLayout moreOptionsExpanded;

  @NonNull
  public final TextView reportUserTitle;

  private ProfileMoreOptionsDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView blockUserTitle, @NonNull TextView cancel,
      @NonNull LinearLayout moreOptionsExpanded, @NonNull TextView reportUserTitle) {
    this.rootView = rootView;
    this.blockUserTitle = blockUserTitle;
    this.cancel = cancel;
    this.moreOptionsExpanded = moreOptionsExpanded;
    this.reportUserTitle = reportUserTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileMoreOptionsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileMoreOptionsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout parameters. When
    // attachToParent is true, the parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.profile_more_options_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileMoreOptionsDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // The children are checked in the order block_user_title, cancel, more_options_expanded,
    // report_user_title. id is updated before each lookup, so the value left when a break exits
    // the block is the ID of the first child that is absent. Example: if the first two are found
    // and more_options_expanded is missing, report_user_title is never looked up.
    missingId: {
      id = R.id.block_user_title;
      TextView blockUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (blockUserTitle == null) {
        break missingId;
      }
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }
      id = R.id.more_options_expanded;
      LinearLayout moreOptionsExpanded = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsExpanded == null) {
        break missingId;
      }
      id = R.id.report_user_title;
      TextView reportUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (reportUserTitle == null) {
        break missingId;
      }
      // The root view itself must be a LinearLayout, or this cast throws ClassCastException even
      // after every child was found.
      return new ProfileMoreOptionsDialogBinding((LinearLayout) rootView, blockUserTitle, cancel,
          moreOptionsExpanded, reportUserTitle);
    }
    // The exception message carries the resolved resource name rather than the raw integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
