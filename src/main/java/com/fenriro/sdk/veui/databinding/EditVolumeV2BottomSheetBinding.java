/*
 * Binds the views of the edit_volume_v2_bottom_sheet layout, whose root is a CustomFrameLayout,
 * and nests an EditV2BottomActionsBinding for the included actions bar. bind first takes the root
 * as backgroundView. It then finds bottomActionsView and binds its children straight away, and
 * then looks up the remaining volume views in order. The constructor runs only after every lookup
 * succeeds. Callers reach the cancel, done and title views through bottomActionsView, not through
 * fields of this class.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;
import com.fenriro.sdk.veui.R;

public final class EditVolumeV2BottomSheetBinding implements ViewBinding {
  @NonNull
  private final CustomFrameLayout rootView;

  /**
   * The same object as the root returned by getRoot. bind assigns it by casting rootView instead
   * of searching for it.
   */
  @NonNull
  public final CustomFrameLayout backgroundView;

  /**
   * A nested binding over the included actions view. Its own fields hold the cancel, done and
   * title views.
   */
  @NonNull
  public final EditV2BottomActionsBinding bottomActionsView;

  @NonNull
  public final ConstraintLayout containerView;

  @NonNull
  public final TextView editVolumeTypeView;

  @NonNull
  public final LinearLayout volumeContainer;

  @NonNull
  public final ImageView volumeIcon;

  @NonNull
  public final AppCompatSeekBar volumeSeekbar;

  @NonNull
  public final TextView volumeValueTV;

  private EditVolumeV2BottomSheetBinding(@NonNull CustomFrameLayout rootView,
      @NonNull CustomFrameLayout backgroundView,
      @NonNull EditV2BottomActionsBinding bottomActionsView,
      @NonNull ConstraintLayout containerView, @NonNull TextView editVolumeTypeView,
      @NonNull LinearLayout volumeContainer, @NonNull ImageView volumeIcon,
      @NonNull AppCompatSeekBar volumeSeekbar, @NonNull TextView volumeValueTV) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.bottomActionsView = bottomActionsView;
    this.containerView = containerView;
    this.editVolumeTypeView = editVolumeTypeView;
    this.volumeContainer = volumeContainer;
    this.volumeIcon = volumeIcon;
    this.volumeSeekbar = volumeSeekbar;
    this.volumeValueTV = volumeValueTV;
  }

  @Override
  @NonNull
  public CustomFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditVolumeV2BottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditVolumeV2BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_volume_v2_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a CustomFrameLayout. It is cast at the start of the block, so a root of
   * another type fails with ClassCastException before any id is looked up.
   */
  @NonNull
  public static EditVolumeV2BottomSheetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Taken from the root itself rather than by id lookup, because findChildViewById searches
      // only below the view it is given.
      CustomFrameLayout backgroundView = (CustomFrameLayout) rootView;

      id = R.id.bottomActionsView;
      // Looked up as a plain View, because the nested bind below is what checks its type and its
      // children.
      View bottomActionsView = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionsView == null) {
        break missingId;
      }
      // Binding the nested view here means a missing cancelView, doneView or titleView throws from
      // EditV2BottomActionsBinding.bind, naming that inner id, before containerView and the later
      // views are checked.
      EditV2BottomActionsBinding binding_bottomActionsView = EditV2BottomActionsBinding.bind(bottomActionsView);

      id = R.id.containerView;
      ConstraintLayout containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.editVolumeTypeView;
      TextView editVolumeTypeView = ViewBindings.findChildViewById(rootView, id);
      if (editVolumeTypeView == null) {
        break missingId;
      }

      id = R.id.volumeContainer;
      LinearLayout volumeContainer = ViewBindings.findChildViewById(rootView, id);
      if (volumeContainer == null) {
        break missingId;
      }

      id = R.id.volumeIcon;
      ImageView volumeIcon = ViewBindings.findChildViewById(rootView, id);
      if (volumeIcon == null) {
        break missingId;
      }

      id = R.id.volumeSeekbar;
      AppCompatSeekBar volumeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (volumeSeekbar == null) {
        break missingId;
      }

      id = R.id.volumeValueTV;
      TextView volumeValueTV = ViewBindings.findChildViewById(rootView, id);
      if (volumeValueTV == null) {
        break missingId;
      }

      // backgroundView and the first argument are the same CustomFrameLayout, so the root and
      // backgroundView refer to one view.
      return new EditVolumeV2BottomSheetBinding((CustomFrameLayout) rootView, backgroundView,
          binding_bottomActionsView, containerView, editVolumeTypeView, volumeContainer, volumeIcon,
          volumeSeekbar, volumeValueTV);
    }
    // Gives the id in its package:id/name form. If both volumeIcon and volumeValueTV were missing,
    // only volumeIcon is reported, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
