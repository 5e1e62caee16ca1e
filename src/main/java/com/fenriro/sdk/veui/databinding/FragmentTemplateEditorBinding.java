/*
 * Binds the views of the fragment_template_editor layout to typed fields, including five fields
 * that hold the bindings of child views instead of the views themselves. The inflate overloads
 * build the tree and pass its root to bind. bind looks up each child by id in a fixed order and
 * wraps the five container children in their own binding classes as they are found. It either
 * returns the holder or throws, naming the first id it could not find. parentView and the private
 * root are the same object.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.RoundedConstraintLayout;
import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.widget.BoardView;

public final class FragmentTemplateEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView actionsRecyclerView;

  @NonNull
  public final BoardView boardView;

  /**
   * Holds the binding built from the errorView child, not the child itself. loadingView,
   * playbackView, textContainer and topContainer follow the same pattern.
   */
  @NonNull
  public final LayountErrorTryAgainBinding errorView;

  @NonNull
  public final ViewAnimatedProcessingStateBinding loadingView;

  /**
   * Same object as rootView. bind casts it from the root rather than looking it up by id, so it
   * can never be the missing view.
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final ViewV2PlaybackBinding playbackView;

  @NonNull
  public final RoundedConstraintLayout surfaceContainer;

  @NonNull
  public final ImageView surfacePlayButton;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final ViewV2TextContainerBinding textContainer;

  @NonNull
  public final ViewV2TopContainerBinding topContainer;

  @NonNull
  public final RecyclerView videoThumbsRecyclerView;

  private FragmentTemplateEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView actionsRecyclerView, @NonNull BoardView boardView,
      @NonNull LayountErrorTryAgainBinding errorView,
      @NonNull ViewAnimatedProcessingStateBinding loadingView,
      @NonNull ConstraintLayout parentView, @NonNull ViewV2PlaybackBinding playbackView,
      @NonNull RoundedConstraintLayout surfaceContainer, @NonNull ImageView surfacePlayButton,
      @NonNull SurfaceView surfaceView, @NonNull ViewV2TextContainerBinding textContainer,
      @NonNull ViewV2TopContainerBinding topContainer,
      @NonNull RecyclerView videoThumbsRecyclerView) {
    this.rootView = rootView;
    this.actionsRecyclerView = actionsRecyclerView;
    this.boardView = boardView;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.parentView = parentView;
    this.playbackView = playbackView;
    this.surfaceContainer = surfaceContainer;
    this.surfacePlayButton = surfacePlayButton;
    this.surfaceView = surfaceView;
    this.textContainer = textContainer;
    this.topContainer = topContainer;
    this.videoThumbsRecyclerView = videoThumbsRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplateEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. When attachToParent is true, parent must be
    // non-null for the addView call below.
    View root = inflater.inflate(R.layout.fragment_template_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplateEditorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The reported id is the first absent one in this order. For example, if surfaceView and
      // videoThumbsRecyclerView are both absent, the error names surfaceView, because it is
      // checked first.
      id = R.id.actionsRecyclerView;
      RecyclerView actionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (actionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.boardView;
      BoardView boardView = ViewBindings.findChildViewById(rootView, id);
      if (boardView == null) {
        break missingId;
      }

      id = R.id.errorView;
      // Found as a plain View because only its binding is stored. The bind call below runs after
      // the null check, so it never receives null.
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // Each nested binding is built as soon as its view is found. If a later lookup fails, the
      // bindings already built are discarded when the exception is thrown.
      LayountErrorTryAgainBinding binding_errorView = LayountErrorTryAgainBinding.bind(errorView);

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      ViewAnimatedProcessingStateBinding binding_loadingView = ViewAnimatedProcessingStateBinding.bind(loadingView);

      // Taken from the root with no lookup, so this step cannot reach the missing-view branch. A
      // root that is not a ConstraintLayout throws ClassCastException here, after errorView and
      // loadingView have already been bound.
      ConstraintLayout parentView = (ConstraintLayout) rootView;

      id = R.id.playbackView;
      View playbackView = ViewBindings.findChildViewById(rootView, id);
      if (playbackView == null) {
        break missingId;
      }
      ViewV2PlaybackBinding binding_playbackView = ViewV2PlaybackBinding.bind(playbackView);

      id = R.id.surfaceContainer;
      RoundedConstraintLayout surfaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (surfaceContainer == null) {
        break missingId;
      }

      id = R.id.surfacePlayButton;
      ImageView surfacePlayButton = ViewBindings.findChildViewById(rootView, id);
      if (surfacePlayButton == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.textContainer;
      View textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }
      ViewV2TextContainerBinding binding_textContainer = ViewV2TextContainerBinding.bind(textContainer);

      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      ViewV2TopContainerBinding binding_topContainer = ViewV2TopContainerBinding.bind(topContainer);

      id = R.id.videoThumbsRecyclerView;
      RecyclerView videoThumbsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbsRecyclerView == null) {
        break missingId;
      }

      // The first argument and parentView are the same root object, so rootView and parentView
      // refer to one layout.
      return new FragmentTemplateEditorBinding((ConstraintLayout) rootView, actionsRecyclerView,
          boardView, binding_errorView, binding_loadingView, parentView, binding_playbackView,
          surfaceContainer, surfacePlayButton, surfaceView, binding_textContainer, binding_topContainer,
          videoThumbsRecyclerView);
    }
    // id still holds the value assigned just before the failed lookup, so the resource name
    // matches the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
