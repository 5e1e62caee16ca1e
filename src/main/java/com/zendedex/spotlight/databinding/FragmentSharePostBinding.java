/*
 * Gives typed access to the fragment_share_post layout: a ConstraintLayout root, a close button,
 * an export progress widget, a rounded preview image in a container, a title and four share-target
 * text buttons. The progress and preview widgets come from an external SDK library. inflate
 * inflates detached, attaches the result to the parent on request, and then calls bind. bind looks
 * up the nine required ids one by one and builds the instance only when all are present. Otherwise
 * it throws a NullPointerException naming the first missing id.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.RoundedImageView;
import com.fenriro.sdk.core.ui.widget.ThrobberView;
import com.zendedex.spotlight.R;

public final class FragmentSharePostBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton closeButton;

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

  /**
   * Reachable only through bind, so every field below is guaranteed non-null once an instance
   * exists.
   */
  private FragmentSharePostBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton closeButton, @NonNull ThrobberView exportProgressView,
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

  @NonNull
  public static FragmentSharePostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSharePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here on purpose. Passing attachToParent through would make inflate return
    // the parent instead of this layout's root.
    View root = inflater.inflate(R.layout.fragment_share_post, parent, false);
    if (attachToParent) {
      // Adding the view after inflation keeps the binding rooted at the layout's own view. This
      // line throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSharePostBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    // The lookups run in declaration order, closeButton through shareVideoTextView. If two are
    // missing, the earlier one is reported.
    missingId: {
      // Recording the id before each lookup is what lets the code after the block name the view
      // that failed.
      id = R.id.closeButton;
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.exportProgressView;
      // Typed lookup. If the view with this id is not a ThrobberView, the assignment fails with
      // ClassCastException rather than returning null.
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
      // previewImageView is looked up after previewContainer. If the container exists but the
      // image does not, the error names previewImageView.
      RoundedImageView previewImageView = ViewBindings.findChildViewById(rootView, id);
      if (previewImageView == null) {
        break missingId;
      }

      id = R.id.shareVideoTextView;
      TextView shareVideoTextView = ViewBindings.findChildViewById(rootView, id);
      if (shareVideoTextView == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout throws ClassCastException if bind is called on a view
      // from a different layout whose children happen to match.
      return new FragmentSharePostBinding((ConstraintLayout) rootView, closeButton,
          exportProgressView, fbReelsBtn, fbStoriesBtn, instagramStoriesBtn, othersBtn,
          previewContainer, previewImageView, shareVideoTextView);
    }
    // Converts the failing int id into its resource name for the message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
