/*
 * Holds typed references to the views of the speed bottom sheet layout, so callers reach them
 * without their own lookups. Callers get an instance through inflate, which builds the layout and
 * hands its root to bind. They can also call bind directly on an existing view tree. bind checks
 * each required child in a fixed order and either returns a fully populated instance or throws,
 * naming the first absent ID.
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
import com.fenriro.sdk.veui.ui.widget.SpeedSeekBar;

public final class SpeedV2BottomSheetBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts the root to this type, so a root of any other class
   * fails with ClassCastException.
   */
  @NonNull
  private final CustomFrameLayout rootView;

  /**
   * Same object as rootView, because bind assigns the root to both fields.
   */
  @NonNull
  public final CustomFrameLayout backgroundView;

  /**
   * Nested binding for the included actions subtree, built from the view found under the
   * bottomActionsView ID.
   */
  @NonNull
  public final EditV2BottomActionsBinding bottomActionsView;

  @NonNull
  public final ConstraintLayout containerView;

  @NonNull
  public final SpeedSeekBar speedSeekBar;

  @NonNull
  public final TextView valueView;

  private SpeedV2BottomSheetBinding(@NonNull CustomFrameLayout rootView,
      @NonNull CustomFrameLayout backgroundView, @NonNull EditV2BottomActionsBinding bottomActionsView,
      @NonNull ConstraintLayout containerView, @NonNull SpeedSeekBar speedSeekBar,
      @NonNull TextView valueView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.bottomActionsView = bottomActionsView;
    this.containerView = containerView;
    this.speedSeekBar = speedSeekBar;
    this.valueView = valueView;
  }

  @Override
  @NonNull
  public CustomFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static SpeedV2BottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater only to resolve the root's layout params, then attaches the root
   * itself when asked. Callers passing true for attachToParent must supply a parent, since addView
   * is called on it.
   */
  @NonNull
  public static SpeedV2BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.speed_v2_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpeedV2BottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block while id still holds the ID it searched for, so
    // the code after the block can name it. If containerView and speedSeekBar were both absent,
    // the message would name containerView, because it is checked first.
    missingId: {
      CustomFrameLayout backgroundView = (CustomFrameLayout) rootView;
      id = R.id.bottomActionsView;
      // findChildViewById searches the root's descendants, not the root itself.
      View bottomActionsView = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionsView == null) {
        break missingId;
      }
      EditV2BottomActionsBinding bindBottomActionsView = EditV2BottomActionsBinding.bind(bottomActionsView);

      id = R.id.containerView;
      ConstraintLayout containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.speedSeekBar;
      SpeedSeekBar speedSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (speedSeekBar == null) {
        break missingId;
      }

      id = R.id.valueView;
      TextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      return new SpeedV2BottomSheetBinding((CustomFrameLayout) rootView, backgroundView,
          bindBottomActionsView, containerView, speedSeekBar, valueView);
    }
    // Turns the numeric ID into its package:type/name form for the message. This line is reached
    // only through a break, so id always holds the ID of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
