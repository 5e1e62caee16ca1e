/*
 * Holds direct references to the views of the layout_custom_toast layout, whose root is a
 * CardView. inflate builds the view tree and passes it to bind. bind looks up each required child
 * by id and returns a binding only when all of them are found; otherwise it throws a
 * NullPointerException naming the first missing id. The class keeps no state beyond these final
 * view references.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

public final class LayoutCustomToastBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same root object for cvToastContainer, so both refer to
   * one view.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout ctrParentLayout;

  @NonNull
  public final CardView cvToastContainer;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final AppCompatImageView imgStatus;

  @NonNull
  public final TextView tvContentToast;

  @NonNull
  public final TextView tvTitleToast;

  private LayoutCustomToastBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout ctrParentLayout, @NonNull CardView cvToastContainer,
      @NonNull AppCompatImageView imgClose, @NonNull AppCompatImageView imgStatus,
      @NonNull TextView tvContentToast, @NonNull TextView tvTitleToast) {
    this.rootView = rootView;
    this.ctrParentLayout = ctrParentLayout;
    this.cvToastContainer = cvToastContainer;
    this.imgClose = imgClose;
    this.imgStatus = imgStatus;
    this.tvContentToast = tvContentToast;
    this.tvTitleToast = tvTitleToast;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomToastBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no parent to build layout params
    // from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; when attachToParent is true the root is added afterwards,
    // which needs a non-null parent or addView fails with a NullPointerException.
    View root = inflater.inflate(R.layout.layout_custom_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomToastBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this block leaves id naming
    // the view that was not found.
    missingId: {
      id = R.id.ctrParentLayout;
      ConstraintLayout ctrParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (ctrParentLayout == null) {
        break missingId;
      }

      // The root itself is the container, so no lookup is done; a root that is not a CardView
      // fails this cast.
      CardView cvToastContainer = (CardView) rootView;

      id = R.id.imgClose;
      AppCompatImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.imgStatus;
      AppCompatImageView imgStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgStatus == null) {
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

      return new LayoutCustomToastBinding((CardView) rootView, ctrParentLayout, cvToastContainer,
          imgClose, imgStatus, tvContentToast, tvTitleToast);
    }
    // Reached only through a break; getResourceName turns the numeric id into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
