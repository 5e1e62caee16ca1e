/*
 * Binds the effects_v2_bottom_sheet layout, whose CustomFrameLayout root also serves as
 * backgroundView. It also holds a nested EditV2BottomActionsBinding for the included actions bar,
 * along with the container, list and anchor views. inflate passes the inflated root to bind, which
 * resolves the views in field order and builds the binding only when every one is present.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;
import com.fenriro.sdk.veui.R;

public final class EffectsV2BottomSheetBinding implements ViewBinding {
  @NonNull
  private final CustomFrameLayout rootView;

  @NonNull
  public final CustomFrameLayout backgroundView;

  @NonNull
  public final EditV2BottomActionsBinding bottomActionsView;

  @NonNull
  public final ConstraintLayout containerView;

  @NonNull
  public final RecyclerView effectsRv;

  /**
   * Held as a plain View, so bind checks only that a view with this id exists, not what type it
   * is.
   */
  @NonNull
  public final View snackbarAnchor;

  private EffectsV2BottomSheetBinding(@NonNull CustomFrameLayout rootView,
      @NonNull CustomFrameLayout backgroundView,
      @NonNull EditV2BottomActionsBinding bottomActionsView,
      @NonNull ConstraintLayout containerView, @NonNull RecyclerView effectsRv,
      @NonNull View snackbarAnchor) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.bottomActionsView = bottomActionsView;
    this.containerView = containerView;
    this.effectsRv = effectsRv;
    this.snackbarAnchor = snackbarAnchor;
  }

  @Override
  @NonNull
  public CustomFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EffectsV2BottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, then adds the root to parent itself when attachToParent is true.
   * That case needs a non-null parent.
   */
  @NonNull
  public static EffectsV2BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.effects_v2_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EffectsV2BottomSheetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The root doubles as backgroundView. A root that is not a CustomFrameLayout fails here with
      // ClassCastException, before any lookup.
      CustomFrameLayout backgroundView = (CustomFrameLayout) rootView;

      id = R.id.bottomActionsView;
      View bottomActionsView = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionsView == null) {
        break missingId;
      }
      // Binding the nested view now means a missing cancelView, doneView or titleView throws from
      // EditV2BottomActionsBinding.bind with the inner id, before effectsRv or snackbarAnchor is
      // checked.
      EditV2BottomActionsBinding binding_bottomActionsView = EditV2BottomActionsBinding.bind(bottomActionsView);

      id = R.id.containerView;
      ConstraintLayout containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.effectsRv;
      RecyclerView effectsRv = ViewBindings.findChildViewById(rootView, id);
      if (effectsRv == null) {
        break missingId;
      }

      id = R.id.snackbarAnchor;
      View snackbarAnchor = ViewBindings.findChildViewById(rootView, id);
      if (snackbarAnchor == null) {
        break missingId;
      }

      // backgroundView and the cast root are one object, so getRoot and backgroundView return the
      // same view.
      return new EffectsV2BottomSheetBinding((CustomFrameLayout) rootView, backgroundView,
          binding_bottomActionsView, containerView, effectsRv, snackbarAnchor);
    }
    // Gives the id in its package:id/name form. If both effectsRv and snackbarAnchor were missing,
    // only effectsRv is named, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
