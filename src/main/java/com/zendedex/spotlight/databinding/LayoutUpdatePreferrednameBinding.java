/*
 * Binds layout_update_preferredname, a FrameLayout root holding a card with a title, content text
 * and an update button. bind looks up each child by id and fails with the name of the first id it
 * cannot find. inflate creates the view detached, optionally adds it to the parent, and then calls
 * bind.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

public final class LayoutUpdatePreferrednameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The five public views are children found by id under the root, and each is required to be
   * present.
   */
  @NonNull
  public final CardView cardContainerView;

  @NonNull
  public final ConstraintLayout ctrParentLayout;

  @NonNull
  public final TextView tvContentToast;

  @NonNull
  public final TextView tvTitleToast;

  @NonNull
  public final AppCompatButton updateButton;

  private LayoutUpdatePreferrednameBinding(@NonNull FrameLayout rootView,
      @NonNull CardView cardContainerView, @NonNull ConstraintLayout ctrParentLayout,
      @NonNull TextView tvContentToast, @NonNull TextView tvTitleToast,
      @NonNull AppCompatButton updateButton) {
    this.rootView = rootView;
    this.cardContainerView = cardContainerView;
    this.ctrParentLayout = ctrParentLayout;
    this.tvContentToast = tvContentToast;
    this.tvTitleToast = tvTitleToast;
    this.updateButton = updateButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUpdatePreferrednameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUpdatePreferrednameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added explicitly below when attachToParent is true, so parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.layout_update_preferredname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUpdatePreferrednameBinding bind(@NonNull View rootView) {
    // id always holds the last id looked up, so the error after the block names the view that was
    // missing.
    int id;
    // Any failed lookup breaks out of this labeled block and skips the constructor, so a binding
    // is never built with a missing child.
    missingId: {
      id = R.id.cardContainerView;
      CardView cardContainerView = ViewBindings.findChildViewById(rootView, id);
      if (cardContainerView == null) {
        break missingId;
      }

      id = R.id.ctrParentLayout;
      ConstraintLayout ctrParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (ctrParentLayout == null) {
        break missingId;
      }

      id = R.id.tvContentToast;
      TextView tvContentToast = ViewBindings.findChildViewById(rootView, id);
      if (tvContentToast == null) {
        break missingId;
      }

      id = R.id.tvTitleToast;
      TextView tvTitleToast = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleToast == null) {
        break missingId;
      }

      id = R.id.updateButton;
      AppCompatButton updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The root must be a FrameLayout.
      return new LayoutUpdatePreferrednameBinding((FrameLayout) rootView, cardContainerView,
          ctrParentLayout, tvContentToast, tvTitleToast, updateButton);
    }
    // Turns the numeric id into its resource name. For example, if only tvTitleToast is absent, id
    // still holds R.id.tvTitleToast and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
