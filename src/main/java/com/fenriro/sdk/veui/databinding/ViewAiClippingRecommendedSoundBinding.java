/*
 * Holds typed references to the children of the view_ai_clipping_recommended_sound layout: a
 * ConstraintLayout root with a divider View, a RecyclerView and two ImageViews. Both inflate
 * overloads end in bind, and a root that is already inflated can also be passed to bind directly.
 * bind finds each child by id and throws NullPointerException naming the first id it cannot find,
 * so a constructed instance always has all four references set.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class ViewAiClippingRecommendedSoundBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View recommendedSoundDivider;

  @NonNull
  public final RecyclerView recommendedSoundRecyclerView;

  @NonNull
  public final ImageView recommendedSoundSearchView;

  @NonNull
  public final ImageView recommendedSoundVolumeView;

  private ViewAiClippingRecommendedSoundBinding(@NonNull ConstraintLayout rootView,
      @NonNull View recommendedSoundDivider, @NonNull RecyclerView recommendedSoundRecyclerView,
      @NonNull ImageView recommendedSoundSearchView, @NonNull ImageView recommendedSoundVolumeView) {
    this.rootView = rootView;
    this.recommendedSoundDivider = recommendedSoundDivider;
    this.recommendedSoundRecyclerView = recommendedSoundRecyclerView;
    this.recommendedSoundSearchView = recommendedSoundSearchView;
    this.recommendedSoundVolumeView = recommendedSoundVolumeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAiClippingRecommendedSoundBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAiClippingRecommendedSoundBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for parent while leaving
    // attachment to the explicit addView below; with attachToParent true, parent must be non-null
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_ai_clipping_recommended_sound, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAiClippingRecommendedSoundBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break leaves id naming the missing child; if the
    // divider is found but recommendedSoundRecyclerView is not, the exception reports the
    // RecyclerView's resource name and the later ids are never checked.
    missingId: {
      id = R.id.recommendedSoundDivider;
      View recommendedSoundDivider = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundDivider == null) {
        break missingId;
      }

      id = R.id.recommendedSoundRecyclerView;
      RecyclerView recommendedSoundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundRecyclerView == null) {
        break missingId;
      }

      id = R.id.recommendedSoundSearchView;
      ImageView recommendedSoundSearchView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundSearchView == null) {
        break missingId;
      }

      id = R.id.recommendedSoundVolumeView;
      ImageView recommendedSoundVolumeView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundVolumeView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ViewAiClippingRecommendedSoundBinding((ConstraintLayout) rootView,
          recommendedSoundDivider, recommendedSoundRecyclerView, recommendedSoundSearchView,
          recommendedSoundVolumeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
