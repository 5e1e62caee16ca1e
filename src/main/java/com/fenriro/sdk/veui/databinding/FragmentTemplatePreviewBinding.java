/*
 * Binds the views of the fragment_template_preview layout to typed fields. The inflate overloads
 * build the tree from R.layout.fragment_template_preview and pass its root to bind. bind looks up
 * ten children by id in a fixed order, takes parentView from the root itself, and wraps the
 * topContainer child in its own binding class. It either returns the holder or throws, naming the
 * first id it could not find.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.widget.CursorPlaybackView;
import com.fenriro.sdk.veui.ui.widget.TemplateClipsView;

public final class FragmentTemplatePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TemplateClipsView clipsView;

  @NonNull
  public final CursorPlaybackView cursorPlaybackView;

  @NonNull
  public final TextView durationView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView numClipsView;

  /**
   * The same object as the root returned by getRoot, cast in bind rather than found by id.
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SurfaceView surfaceView;

  /**
   * Holds the binding built from the topContainer child, not the child view itself.
   */
  @NonNull
  public final ViewV2TopContainerBinding topContainer;

  private FragmentTemplatePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button actionButton, @NonNull TemplateClipsView clipsView,
      @NonNull CursorPlaybackView cursorPlaybackView, @NonNull TextView durationView,
      @NonNull TextView nameView, @NonNull TextView numClipsView,
      @NonNull ConstraintLayout parentView, @NonNull ImageView playButton,
      @NonNull ProgressBar progressBar, @NonNull SurfaceView surfaceView,
      @NonNull ViewV2TopContainerBinding topContainer) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.clipsView = clipsView;
    this.cursorPlaybackView = cursorPlaybackView;
    this.durationView = durationView;
    this.nameView = nameView;
    this.numClipsView = numClipsView;
    this.parentView = parentView;
    this.playButton = playButton;
    this.progressBar = progressBar;
    this.surfaceView = surfaceView;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplatePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplatePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. When attachToParent is true, parent must be non-null for
    // addView below.
    View root = inflater.inflate(R.layout.fragment_template_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplatePreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The error names the first absent view in this order. If nameView and progressBar are both
      // absent, id still holds R.id.nameView when the block is left, because nameView is checked
      // first.
      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.clipsView;
      TemplateClipsView clipsView = ViewBindings.findChildViewById(rootView, id);
      if (clipsView == null) {
        break missingId;
      }

      id = R.id.cursorPlaybackView;
      CursorPlaybackView cursorPlaybackView = ViewBindings.findChildViewById(rootView, id);
      if (cursorPlaybackView == null) {
        break missingId;
      }

      id = R.id.durationView;
      TextView durationView = ViewBindings.findChildViewById(rootView, id);
      if (durationView == null) {
        break missingId;
      }

      id = R.id.nameView;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.numClipsView;
      TextView numClipsView = ViewBindings.findChildViewById(rootView, id);
      if (numClipsView == null) {
        break missingId;
      }

      // Needs no lookup, so it cannot be the missing view. A root that is not a ConstraintLayout
      // throws ClassCastException here, before playButton, progressBar, surfaceView or
      // topContainer are looked up.
      ConstraintLayout parentView = (ConstraintLayout) rootView;

      id = R.id.playButton;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.topContainer;
      // topContainer is the last child checked, so its nested binding is built only once every
      // other child has been found.
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      ViewV2TopContainerBinding binding_topContainer = ViewV2TopContainerBinding.bind(topContainer);

      // parentView and the first argument are the same root, so both fields point to one layout.
      return new FragmentTemplatePreviewBinding((ConstraintLayout) rootView, actionButton,
          clipsView, cursorPlaybackView, durationView, nameView, numClipsView, parentView, playButton,
          progressBar, surfaceView, binding_topContainer);
    }
    // Turns the id that failed into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
