/*
 * Holds direct references to the four text views of the group_member_options_bottomsheet layout,
 * whose root is a LinearLayout. inflate creates the view tree and then delegates to bind. bind
 * looks up each child by id in a fixed order and either returns a fully populated holder or
 * throws, naming the first id it could not find.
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

public final class GroupMemberOptionsBottomsheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView makeCoAdmin;

  @NonNull
  public final TextView removeCoAdmin;

  @NonNull
  public final TextView removeFromGroup;

  private GroupMemberOptionsBottomsheetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancel, @NonNull TextView makeCoAdmin, @NonNull TextView removeCoAdmin,
      @NonNull TextView removeFromGroup) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.makeCoAdmin = makeCoAdmin;
    this.removeCoAdmin = removeCoAdmin;
    this.removeFromGroup = removeFromGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupMemberOptionsBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not applied and the caller must attach the
    // view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupMemberOptionsBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps the returned view as the
    // layout's own root rather than the parent. bind needs that root for its LinearLayout cast.
    View root = inflater.inflate(R.layout.group_member_options_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupMemberOptionsBottomsheetBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found
    int id;
    // The labelled block works as an early exit. Each failed lookup breaks out with id still
    // naming the missing view, so the code after the block runs only on failure.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.makeCoAdmin;
      TextView makeCoAdmin = ViewBindings.findChildViewById(rootView, id);
      if (makeCoAdmin == null) {
        break missingId;
      }

      id = R.id.removeCoAdmin;
      TextView removeCoAdmin = ViewBindings.findChildViewById(rootView, id);
      if (removeCoAdmin == null) {
        break missingId;
      }

      id = R.id.removeFromGroup;
      TextView removeFromGroup = ViewBindings.findChildViewById(rootView, id);
      if (removeFromGroup == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; a view from another layout
      // fails here with ClassCastException.
      return new GroupMemberOptionsBottomsheetBinding((LinearLayout) rootView, cancel, makeCoAdmin,
          removeCoAdmin, removeFromGroup);
    }
    // getResourceName turns the numeric id into its package:type/entry form, e.g. the
    // removeCoAdmin id yields a name ending in id/removeCoAdmin.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
