/*
 * Gathers the views of the fragment_preview layout into one object with typed, non-null fields: an
 * action text view, a BlurView, a RoundedConstraintLayout container, an image view and a
 * SurfaceView. The inflate overloads produce the tree, and bind resolves the five children by ID
 * before building the instance. Unlike the gallery bindings, no field here is the root itself. The
 * root is cast to ConstraintLayout only inside the constructor call, after every lookup has
 * succeeded.
 */
package com.fenriro.sdk.gallery.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.RoundedConstraintLayout;
import com.fenriro.sdk.core.ui.widget.blur.BlurView;
import com.fenriro.sdk.gallery.R;

public final class FragmentPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView previewActionBtn;

  @NonNull
  public final BlurView previewBlurView;

  @NonNull
  public final RoundedConstraintLayout previewContainer;

  @NonNull
  public final ImageView previewImageView;

  @NonNull
  public final SurfaceView previewVideoSurface;

  /**
   * Only bind calls this private constructor, with arguments in field order, so a change to the
   * parameters must be matched in bind.
   */
  private FragmentPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView previewActionBtn, @NonNull BlurView previewBlurView,
      @NonNull RoundedConstraintLayout previewContainer, @NonNull ImageView previewImageView,
      @NonNull SurfaceView previewVideoSurface) {
    this.rootView = rootView;
    this.previewActionBtn = previewActionBtn;
    this.previewBlurView = previewBlurView;
    this.previewContainer = previewContainer;
    this.previewImageView = previewImageView;
    this.previewVideoSurface = previewVideoSurface;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be built from it. false defers attaching to
    // the addView below, so the view is added at most once.
    View root = inflater.inflate(R.layout.fragment_preview, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.previewActionBtn;
      TextView previewActionBtn = ViewBindings.findChildViewById(rootView, id);
      if (previewActionBtn == null) {
        break missingId;
      }

      id = R.id.previewBlurView;
      // BlurView is resolved by its declared type; a view of another class under this ID throws
      // ClassCastException instead of the missing-ID error.
      BlurView previewBlurView = ViewBindings.findChildViewById(rootView, id);
      if (previewBlurView == null) {
        break missingId;
      }

      id = R.id.previewContainer;
      RoundedConstraintLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.previewImageView;
      ImageView previewImageView = ViewBindings.findChildViewById(rootView, id);
      if (previewImageView == null) {
        break missingId;
      }

      id = R.id.previewVideoSurface;
      SurfaceView previewVideoSurface = ViewBindings.findChildViewById(rootView, id);
      if (previewVideoSurface == null) {
        break missingId;
      }

      // The root is cast only here, after all five lookups. A non-ConstraintLayout root therefore
      // throws ClassCastException only when every child was found, and a missing child is reported
      // first.
      return new FragmentPreviewBinding((ConstraintLayout) rootView, previewActionBtn,
          previewBlurView, previewContainer, previewImageView, previewVideoSurface);
    }
    // id still holds the ID whose lookup returned null, and it is turned into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
