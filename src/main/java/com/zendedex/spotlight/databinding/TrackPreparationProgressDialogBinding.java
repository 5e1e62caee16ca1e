/*
 * Binds track_preparation_progress_dialog, a RelativeLayout holding a message TextView and an
 * AVLoadingIndicatorView. inflate builds the tree and bind looks up progress_message, then
 * track_progress_view. bind returns both wrapped with the root, or throws on the first one that is
 * absent.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;
import com.wang.avi.AVLoadingIndicatorView;

public final class TrackPreparationProgressDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView progressMessage;

  @NonNull
  public final AVLoadingIndicatorView trackProgressView;

  private TrackPreparationProgressDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView progressMessage, @NonNull AVLoadingIndicatorView trackProgressView) {
    this.rootView = rootView;
    this.progressMessage = progressMessage;
    this.trackProgressView = trackProgressView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackPreparationProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so there are no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrackPreparationProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the dialog's root. If attachToParent is true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.track_preparation_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrackPreparationProgressDialogBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below when its view is missing.
    int id;
    // When both views are missing, progress_message is reported because it is checked first.
    missingId: {
      id = R.id.progress_message;
      TextView progressMessage = ViewBindings.findChildViewById(rootView, id);
      if (progressMessage == null) {
        break missingId;
      }

      id = R.id.track_progress_view;
      AVLoadingIndicatorView trackProgressView = ViewBindings.findChildViewById(rootView, id);
      if (trackProgressView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new TrackPreparationProgressDialogBinding((RelativeLayout) rootView, progressMessage,
          trackProgressView);
    }
    // The message gives the resource name of the id that failed, for example the package followed
    // by ":id/track_progress_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
