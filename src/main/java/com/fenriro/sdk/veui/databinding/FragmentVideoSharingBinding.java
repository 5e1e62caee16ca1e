/*
 * Holds typed references to the views of the fragment_video_sharing layout. inflate creates the
 * tree and delegates to bind. bind looks up nine required children by id and stores them with the
 * root in an object whose fields are never reassigned. A missing child makes bind throw instead of
 * returning.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.RoundedImageView;
import com.fenriro.sdk.core.ui.widget.ThrobberView;
import com.fenriro.sdk.veui.R;

public final class FragmentVideoSharingBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot. Unlike the other fields, it is not looked up
   * but cast from the view given to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton closeButton;

  @NonNull
  public final ThrobberView exportProgressView;

  @NonNull
  public final TextView fbReelsBtn;

  @NonNull
  public final TextView fbStoriesBtn;

  @NonNull
  public final TextView instagramStoriesBtn;

  @NonNull
  public final TextView othersBtn;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final RoundedImageView previewImageView;

  @NonNull
  public final TextView shareVideoTextView;

  private FragmentVideoSharingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton closeButton, @NonNull ThrobberView exportProgressView,
      @NonNull TextView fbReelsBtn, @NonNull TextView fbStoriesBtn,
      @NonNull TextView instagramStoriesBtn, @NonNull TextView othersBtn,
      @NonNull FrameLayout previewContainer, @NonNull RoundedImageView previewImageView,
      @NonNull TextView shareVideoTextView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.exportProgressView = exportProgressView;
    this.fbReelsBtn = fbReelsBtn;
    this.fbStoriesBtn = fbStoriesBtn;
    this.instagramStoriesBtn = instagramStoriesBtn;
    this.othersBtn = othersBtn;
    this.previewContainer = previewContainer;
    this.previewImageView = previewImageView;
    this.shareVideoTextView = shareVideoTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so nothing is attached and the root's layout attributes are not
   * resolved against a container.
   */
  @NonNull
  public static FragmentVideoSharingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoSharingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, since attachToRoot is false; the addView below
    // does the attaching.
    View root = inflater.inflate(R.layout.fragment_video_sharing, parent, false);
    // With attachToParent true, a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run from closeButton to shareVideoTextView, and the first null result ends the labeled
   * block with id still set to its resource id. Example: if only previewImageView is absent, seven
   * lookups succeed, the eighth breaks, and the message names previewImageView's id.
   */
  @NonNull
  public static FragmentVideoSharingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.closeButton;
      AppCompatButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.exportProgressView;
      ThrobberView exportProgressView = ViewBindings.findChildViewById(rootView, id);
      if (exportProgressView == null) {
        break missingId;
      }

      id = R.id.fbReelsBtn;
      TextView fbReelsBtn = ViewBindings.findChildViewById(rootView, id);
      if (fbReelsBtn == null) {
        break missingId;
      }

      id = R.id.fbStoriesBtn;
      TextView fbStoriesBtn = ViewBindings.findChildViewById(rootView, id);
      if (fbStoriesBtn == null) {
        break missingId;
      }

      id = R.id.instagramStoriesBtn;
      TextView instagramStoriesBtn = ViewBindings.findChildViewById(rootView, id);
      if (instagramStoriesBtn == null) {
        break missingId;
      }

      id = R.id.othersBtn;
      TextView othersBtn = ViewBindings.findChildViewById(rootView, id);
      if (othersBtn == null) {
        break missingId;
      }

      id = R.id.previewContainer;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.previewImageView;
      RoundedImageView previewImageView = ViewBindings.findChildViewById(rootView, id);
      if (previewImageView == null) {
        break missingId;
      }

      id = R.id.shareVideoTextView;
      TextView shareVideoTextView = ViewBindings.findChildViewById(rootView, id);
      if (shareVideoTextView == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned views; a root that is not a ConstraintLayout
      // fails on this cast with ClassCastException.
      return new FragmentVideoSharingBinding((ConstraintLayout) rootView, closeButton,
          exportProgressView, fbReelsBtn, fbStoriesBtn, instagramStoriesBtn, othersBtn,
          previewContainer, previewImageView, shareVideoTextView);
    }
    // getResourceName throws Resources.NotFoundException if the id cannot be resolved, and that
    // exception replaces the missing-view message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
