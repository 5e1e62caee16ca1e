/*
 * Gathers the views of the item_gallery_thumbnail layout into one object with typed, non-null
 * fields: an overlay view, a duration label, a RadioButtonWithNumber inside a FrameLayout, and a
 * RoundedImageView thumbnail. The inflate overloads build the tree, and bind resolves the five
 * children by ID in field order. bind then casts the root to ConstraintLayout and constructs the
 * instance. The first missing child ends the lookup with a NullPointerException that names it, so
 * a returned binding never holds a null view.
 */
package com.fenriro.sdk.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.RoundedImageView;
import com.fenriro.sdk.gallery.R;
import com.fenriro.sdk.gallery.ui.widget.RadioButtonWithNumber;

public final class ItemGalleryThumbnailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a plain View, so bind accepts any view class under this ID; only its absence
   * fails.
   */
  @NonNull
  public final View availabilityOverlayView;

  @NonNull
  public final TextView durationLabelView;

  /**
   * RadioButtonWithNumber is resolved by its declared type. Another class under this ID throws
   * ClassCastException at the lookup.
   */
  @NonNull
  public final RadioButtonWithNumber selectRadioBtn;

  @NonNull
  public final FrameLayout selectRadioBtnContainer;

  @NonNull
  public final RoundedImageView thumbnailImageView;

  /**
   * Only bind calls this private constructor. The arguments are positional, so any change to the
   * parameters must match the call in bind.
   */
  private ItemGalleryThumbnailBinding(@NonNull ConstraintLayout rootView,
      @NonNull View availabilityOverlayView, @NonNull TextView durationLabelView,
      @NonNull RadioButtonWithNumber selectRadioBtn,
      @NonNull FrameLayout selectRadioBtnContainer,
      @NonNull RoundedImageView thumbnailImageView) {
    this.rootView = rootView;
    this.availabilityOverlayView = availabilityOverlayView;
    this.durationLabelView = durationLabelView;
    this.selectRadioBtn = selectRadioBtn;
    this.selectRadioBtnContainer = selectRadioBtnContainer;
    this.thumbnailImageView = thumbnailImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGalleryThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be made from it. Attaching is left to the
    // addView below, so the view is added at most once.
    View root = inflater.inflate(R.layout.item_gallery_thumbnail, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryThumbnailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.availabilityOverlayView;
      // Because the target type is View, this lookup can only fail when no view has this ID.
      View availabilityOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (availabilityOverlayView == null) {
        break missingId;
      }

      id = R.id.durationLabelView;
      TextView durationLabelView = ViewBindings.findChildViewById(rootView, id);
      if (durationLabelView == null) {
        break missingId;
      }

      id = R.id.selectRadioBtn;
      RadioButtonWithNumber selectRadioBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectRadioBtn == null) {
        break missingId;
      }

      id = R.id.selectRadioBtnContainer;
      FrameLayout selectRadioBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectRadioBtnContainer == null) {
        break missingId;
      }

      id = R.id.thumbnailImageView;
      RoundedImageView thumbnailImageView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImageView == null) {
        break missingId;
      }

      // The root is cast only after all five lookups pass. A non-ConstraintLayout root throws
      // ClassCastException here, whereas a missing child is reported first.
      return new ItemGalleryThumbnailBinding((ConstraintLayout) rootView,
          availabilityOverlayView, durationLabelView, selectRadioBtn, selectRadioBtnContainer,
          thumbnailImageView);
    }
    // id holds the ID whose lookup returned null, and it is turned into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
