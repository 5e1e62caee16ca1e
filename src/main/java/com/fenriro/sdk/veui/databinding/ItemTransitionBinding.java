/*
 * Binds the item_transition layout: a LinearLayout root holding an image, a thumbnail frame and a
 * title. inflate builds the views and defers to bind. bind finds the three children by id in a
 * fixed order and stops at the first one missing, reporting its name in a NullPointerException.
 * The transitionParent field is not looked up, because it is the root itself.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class ItemTransitionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView transitionItemImage;

  @NonNull
  public final FrameLayout transitionItemThumb;

  @NonNull
  public final TextView transitionItemTitle;

  /**
   * Same object as rootView, so getRoot and this field return one view, and changes through either
   * reference affect that view.
   */
  @NonNull
  public final LinearLayout transitionParent;

  private ItemTransitionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView transitionItemImage,
      @NonNull FrameLayout transitionItemThumb, @NonNull TextView transitionItemTitle,
      @NonNull LinearLayout transitionParent) {
    this.rootView = rootView;
    this.transitionItemImage = transitionItemImage;
    this.transitionItemThumb = transitionItemThumb;
    this.transitionItemTitle = transitionItemTitle;
    this.transitionParent = transitionParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTransitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTransitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred so the inflater uses parent only for layout params. Passing
    // attachToParent as true requires a non-null parent for addView below.
    View root = inflater.inflate(R.layout.item_transition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTransitionBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run image, then thumb, then title. If both the image and the title are absent, the
      // message names transitionItemImage, because the block exits at the first miss.
      id = R.id.transitionItemImage;
      AppCompatImageView transitionItemImage = ViewBindings.findChildViewById(rootView, id);
      if (transitionItemImage == null) {
        break missingId;
      }

      id = R.id.transitionItemThumb;
      FrameLayout transitionItemThumb = ViewBindings.findChildViewById(rootView, id);
      if (transitionItemThumb == null) {
        break missingId;
      }

      id = R.id.transitionItemTitle;
      TextView transitionItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (transitionItemTitle == null) {
        break missingId;
      }

      // No lookup is needed since this view is the root. A root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout transitionParent = (LinearLayout) rootView;

      return new ItemTransitionBinding((LinearLayout) rootView, transitionItemImage,
          transitionItemThumb, transitionItemTitle, transitionParent);
    }
    // Converts the id of the first failed lookup into its resource name so the exception says
    // which child was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
