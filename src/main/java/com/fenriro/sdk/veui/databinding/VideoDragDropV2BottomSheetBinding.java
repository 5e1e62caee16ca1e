/*
 * Gives typed access to the drag-and-drop video bottom sheet: a root frame, a nested actions
 * binding, a container, a RecyclerView and a title TextView. Instances come only from bind, which
 * is reached directly or through inflate after it builds the layout. bind resolves the children in
 * a fixed order and builds the nested actions binding as soon as its view is found. It throws a
 * NullPointerException naming the first absent ID.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;
import com.fenriro.sdk.veui.R;

public final class VideoDragDropV2BottomSheetBinding implements ViewBinding {
  @NonNull
  private final CustomFrameLayout rootView;

  /**
   * Not a separate child: bind stores the root cast to CustomFrameLayout here as well as in
   * rootView.
   */
  @NonNull
  public final CustomFrameLayout backgroundView;

  /**
   * Built inside bind before the remaining lookups. If a later ID is missing, this binding is
   * created and then discarded when the method throws.
   */
  @NonNull
  public final EditV2BottomActionsBinding bottomActionsView;

  @NonNull
  public final ConstraintLayout containerView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleView;

  private VideoDragDropV2BottomSheetBinding(@NonNull CustomFrameLayout rootView,
      @NonNull CustomFrameLayout backgroundView, @NonNull EditV2BottomActionsBinding bottomActionsView,
      @NonNull ConstraintLayout containerView, @NonNull RecyclerView recyclerView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.bottomActionsView = bottomActionsView;
    this.containerView = containerView;
    this.recyclerView = recyclerView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public CustomFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment.
   */
  @NonNull
  public static VideoDragDropV2BottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoDragDropV2BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater. parent only shapes the root's layout params,
    // and a true flag then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.video_drag_drop_v2_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoDragDropV2BottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of another class throws ClassCastException
      // first.
      CustomFrameLayout backgroundView = (CustomFrameLayout) rootView;
      id = R.id.bottomActionsView;
      View bottomActionsView = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionsView == null) {
        break missingId;
      }
      // Binding the included subtree happens between lookups, so any exception from it leaves this
      // method before containerView is searched.
      EditV2BottomActionsBinding bindBottomActionsView = EditV2BottomActionsBinding.bind(bottomActionsView);

      id = R.id.containerView;
      ConstraintLayout containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new VideoDragDropV2BottomSheetBinding((CustomFrameLayout) rootView, backgroundView,
          bindBottomActionsView, containerView, recyclerView, titleView);
    }
    // Only a break reaches here, with id set to the last ID tried. For example, a missing
    // titleView gives a message ending in titleView's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
