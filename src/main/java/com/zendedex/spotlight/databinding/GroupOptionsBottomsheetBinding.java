/*
 * Wraps the group_options_bottomsheet layout, a LinearLayout root holding the cancel and
 * leaveGroup text views. inflate builds the tree unattached, optionally adds it to the given
 * parent, then hands the root to bind. bind resolves both ids in order and either returns the
 * holder or throws for the first one missing.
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

public final class GroupOptionsBottomsheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView leaveGroup;

  private GroupOptionsBottomsheetBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull TextView leaveGroup) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.leaveGroup = leaveGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupOptionsBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupOptionsBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the layout's own root, not the parent; attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.group_options_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupOptionsBottomsheetBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found
    int id;
    // cancel is looked up before leaveGroup, so if both are absent the exception names cancel.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.leaveGroup;
      TextView leaveGroup = ViewBindings.findChildViewById(rootView, id);
      if (leaveGroup == null) {
        break missingId;
      }

      return new GroupOptionsBottomsheetBinding((LinearLayout) rootView, cancel, leaveGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying the resource name. bind never
    // returns null, which matches its @NonNull contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
