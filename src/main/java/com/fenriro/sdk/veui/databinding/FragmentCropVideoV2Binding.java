/*
 * Gives typed access to the crop video layout: a RecyclerView, a bottom LinearLayout and an
 * included bottom-actions layout, all under a ConstraintLayout root. Either inflate overload
 * creates the view tree and passes it to bind, which resolves the children by ID and builds the
 * binding only when all of them are present.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class FragmentCropVideoV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView aspectsRv;

  /**
   * Not a separate view: bind assigns the root itself here, so backgroundView and getRoot() return
   * the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout backgroundView;

  /**
   * A binding for an included layout; its root view is reached through
   * bottomActionsView.getRoot().
   */
  @NonNull
  public final EditV2BottomActionsBinding bottomActionsView;

  @NonNull
  public final LinearLayout bottomContainer;

  private FragmentCropVideoV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView aspectsRv, @NonNull ConstraintLayout backgroundView,
      @NonNull EditV2BottomActionsBinding bottomActionsView,
      @NonNull LinearLayout bottomContainer) {
    this.rootView = rootView;
    this.aspectsRv = aspectsRv;
    this.backgroundView = backgroundView;
    this.bottomActionsView = bottomActionsView;
    this.bottomContainer = bottomContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCropVideoV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, as parent.addView is called without a check.
   */
  @NonNull
  public static FragmentCropVideoV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_crop_video_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCropVideoV2Binding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.aspectsRv;
      RecyclerView aspectsRv = ViewBindings.findChildViewById(rootView, id);
      if (aspectsRv == null) {
        break missingId;
      }

      // id still holds the aspectsRv value here, which has no effect: a wrong root type throws
      // ClassCastException, not the missing-view report.
      ConstraintLayout backgroundView = (ConstraintLayout) rootView;

      id = R.id.bottomActionsView;
      View bottomActionsView = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionsView == null) {
        break missingId;
      }
      // The included layout's root, found by its include ID, is passed to that layout's bind to
      // resolve its own children.
      EditV2BottomActionsBinding binding_bottomActionsView = EditV2BottomActionsBinding.bind(bottomActionsView);

      id = R.id.bottomContainer;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      return new FragmentCropVideoV2Binding((ConstraintLayout) rootView, aspectsRv, backgroundView,
          binding_bottomActionsView, bottomContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
