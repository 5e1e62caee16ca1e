/*
 * Holds direct references to the player content views (a board view, a play button, position and
 * total-duration text views, a surface view and a timeline editor) so callers do not look them up
 * again. inflate adds the view_player_content_v2 layout straight into the given parent and then
 * runs bind on that same parent, which makes the parent the root. bind checks every required child
 * in a fixed order, then either builds the binding or throws, naming the first id it could not
 * find.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.widget.BoardView;
import com.fenriro.sdk.veui.ui.widget.TimeLineEditorView;

public final class ViewPlayerContentV2Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final BoardView boardView;

  @NonNull
  public final AppCompatImageButton playButton;

  @NonNull
  public final TextView playingPositionView;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final TimeLineEditorView timelineVideoView;

  @NonNull
  public final TextView totalDurationView;

  private ViewPlayerContentV2Binding(@NonNull View rootView, @NonNull BoardView boardView,
      @NonNull AppCompatImageButton playButton, @NonNull TextView playingPositionView,
      @NonNull SurfaceView surfaceView, @NonNull TimeLineEditorView timelineVideoView,
      @NonNull TextView totalDurationView) {
    this.rootView = rootView;
    this.boardView = boardView;
    this.playButton = playButton;
    this.playingPositionView = playingPositionView;
    this.surfaceView = surfaceView;
    this.timelineVideoView = timelineVideoView;
    this.totalDurationView = totalDurationView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPlayerContentV2Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the message "parent", because the layout can only be added into an existing
    // container and bind needs that container to search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_player_content_v2, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPlayerContentV2Binding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a lookup returns null and the break leaves this
    // labeled block, id still holds the one that failed. For example, if playButton is missing,
    // the message names playButton and not boardView.
    missingId: {
      id = R.id.boardView;
      BoardView boardView = ViewBindings.findChildViewById(rootView, id);
      if (boardView == null) {
        break missingId;
      }

      id = R.id.playButton;
      AppCompatImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playingPositionView;
      TextView playingPositionView = ViewBindings.findChildViewById(rootView, id);
      if (playingPositionView == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.timelineVideoView;
      TimeLineEditorView timelineVideoView = ViewBindings.findChildViewById(rootView, id);
      if (timelineVideoView == null) {
        break missingId;
      }

      id = R.id.totalDurationView;
      TextView totalDurationView = ViewBindings.findChildViewById(rootView, id);
      if (totalDurationView == null) {
        break missingId;
      }

      return new ViewPlayerContentV2Binding(rootView, boardView, playButton, playingPositionView,
          surfaceView, timelineVideoView, totalDurationView);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
