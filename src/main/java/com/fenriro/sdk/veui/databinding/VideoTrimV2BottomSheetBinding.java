/*
 * Wraps the trim bottom sheet layout in typed fields: the root frame, a nested actions binding, a
 * container, a duration TextView and a TimelineContainerV2View. inflate creates the view tree and
 * passes it to bind. bind requires every listed child and fails with a NullPointerException
 * carrying the resource name of the first one absent. The root frame fills two fields, rootView
 * and backgroundView.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;
import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View;

public final class VideoTrimV2BottomSheetBinding implements ViewBinding {
  @NonNull
  private final CustomFrameLayout rootView;

  @NonNull
  public final CustomFrameLayout backgroundView;

  @NonNull
  public final EditV2BottomActionsBinding bottomActionsView;

  @NonNull
  public final ConstraintLayout containerView;

  @NonNull
  public final TextView durationView;

  /**
   * Typed as TimelineContainerV2View, so a view of another class under this ID makes the
   * assignment in bind fail with ClassCastException instead of the missing-view message.
   */
  @NonNull
  public final TimelineContainerV2View timelineContainerView;

  private VideoTrimV2BottomSheetBinding(@NonNull CustomFrameLayout rootView,
      @NonNull CustomFrameLayout backgroundView, @NonNull EditV2BottomActionsBinding bottomActionsView,
      @NonNull ConstraintLayout containerView, @NonNull TextView durationView,
      @NonNull TimelineContainerV2View timelineContainerView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.bottomActionsView = bottomActionsView;
    this.containerView = containerView;
    this.durationView = durationView;
    this.timelineContainerView = timelineContainerView;
  }

  @Override
  @NonNull
  public CustomFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment.
   */
  @NonNull
  public static VideoTrimV2BottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets false, so the root is never attached there. When attachToParent is
   * true, addView attaches it, and parent must then be non-null.
   */
  @NonNull
  public static VideoTrimV2BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.video_trim_v2_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoTrimV2BottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs first, so only a CustomFrameLayout root gets as far as the ID lookups.
      CustomFrameLayout backgroundView = (CustomFrameLayout) rootView;
      id = R.id.bottomActionsView;
      View bottomActionsView = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionsView == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before containerView,
      // durationView and timelineContainerView are checked.
      EditV2BottomActionsBinding bindBottomActionsView = EditV2BottomActionsBinding.bind(bottomActionsView);

      id = R.id.containerView;
      ConstraintLayout containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.durationView;
      TextView durationView = ViewBindings.findChildViewById(rootView, id);
      if (durationView == null) {
        break missingId;
      }

      // Final lookup. If it succeeds, every field for the constructor is ready.
      id = R.id.timelineContainerView;
      TimelineContainerV2View timelineContainerView = ViewBindings.findChildViewById(rootView, id);
      if (timelineContainerView == null) {
        break missingId;
      }

      return new VideoTrimV2BottomSheetBinding((CustomFrameLayout) rootView, backgroundView,
          bindBottomActionsView, containerView, durationView, timelineContainerView);
    }
    // id still names the failed lookup. For example, if durationView is absent, the message
    // carries durationView's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
