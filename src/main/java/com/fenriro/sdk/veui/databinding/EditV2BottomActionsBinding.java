/*
 * Binds the three text views of the edit_v2_bottom_actions layout under a RelativeLayout root. It
 * can be inflated on its own. The other bindings shown here also call its bind on the view they
 * find under the bottomActionsView id, so its lookups then run against that subtree only.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class EditV2BottomActionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelView;

  @NonNull
  public final TextView doneView;

  @NonNull
  public final TextView titleView;

  /**
   * Private, and reached only from bind after cancelView, doneView and titleView have all been
   * found.
   */
  private EditV2BottomActionsBinding(@NonNull RelativeLayout rootView, @NonNull TextView cancelView,
      @NonNull TextView doneView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.cancelView = cancelView;
    this.doneView = doneView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditV2BottomActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, then adds the root to parent itself when attachToParent is true.
   * That case needs a non-null parent.
   */
  @NonNull
  public static EditV2BottomActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_v2_bottom_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * When another binding calls this, rootView is the included view and must be a RelativeLayout. A
   * missing child makes this method throw with the inner id, and the outer bind does not catch it.
   */
  @NonNull
  public static EditV2BottomActionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cancelView;
      TextView cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.doneView;
      TextView doneView = ViewBindings.findChildViewById(rootView, id);
      if (doneView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new EditV2BottomActionsBinding((RelativeLayout) rootView, cancelView, doneView,
          titleView);
    }
    // The name here can only be cancelView, doneView or titleView, whichever was found missing
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
