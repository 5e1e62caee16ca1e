/*
 * Binds activity_main: a LinearLayout root holding a content frame and a bottom tab row of image
 * buttons for the video feed, discover, video recording, notifications and profile, plus a text
 * view for a notification count. Callers inflate through the two inflate methods or pass an
 * already inflated root to bind. bind looks up the eight child views in a fixed order and builds
 * the binding only once every lookup succeeds; otherwise it throws, naming the first ID not found.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendedex.spotlight.R;

/**
 * View binding for activity_main; bind returns a complete binding or throws naming the first missing view.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomTabLayout;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ImageButton discoverButton;

  @NonNull
  public final ImageButton notificationButton;

  @NonNull
  public final TextView notificationItemCount;

  @NonNull
  public final ImageButton profileButton;

  @NonNull
  public final ImageButton recordVideoButton;

  @NonNull
  public final ImageButton videoFeedButton;

  /**
   * Private, so every instance comes from bind, which ensures all nine references are non-null.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomTabLayout, @NonNull FrameLayout contentFrame, @NonNull ImageButton discoverButton, @NonNull ImageButton notificationButton, @NonNull TextView notificationItemCount, @NonNull ImageButton profileButton, @NonNull ImageButton recordVideoButton, @NonNull ImageButton videoFeedButton) {
    this.rootView = rootView;
    this.bottomTabLayout = bottomTabLayout;
    this.contentFrame = contentFrame;
    this.discoverButton = discoverButton;
    this.notificationButton = notificationButton;
    this.notificationItemCount = notificationItemCount;
    this.profileButton = profileButton;
    this.recordVideoButton = recordVideoButton;
    this.videoFeedButton = videoFeedButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from one and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false so that the inflater returns the layout's own root rather than the parent,
    // which is what bind needs; attaching is done below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id holding
    // the ID of the lookup in progress. For example, if the layout lacks notification_item_count,
    // the first four lookups succeed, the fifth finds null, and the message ends with that view's
    // resource name.
    missingId: {
      id = R.id.bottom_tab_layout;
      LinearLayout bottomTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomTabLayout == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.discover_button;
      ImageButton discoverButton = ViewBindings.findChildViewById(rootView, id);
      if (discoverButton == null) {
        break missingId;
      }

      id = R.id.notification_button;
      ImageButton notificationButton = ViewBindings.findChildViewById(rootView, id);
      if (notificationButton == null) {
        break missingId;
      }

      id = R.id.notification_item_count;
      TextView notificationItemCount = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemCount == null) {
        break missingId;
      }

      id = R.id.profile_button;
      ImageButton profileButton = ViewBindings.findChildViewById(rootView, id);
      if (profileButton == null) {
        break missingId;
      }

      id = R.id.record_video_button;
      ImageButton recordVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (recordVideoButton == null) {
        break missingId;
      }

      id = R.id.video_feed_button;
      ImageButton videoFeedButton = ViewBindings.findChildViewById(rootView, id);
      if (videoFeedButton == null) {
        break missingId;
      }

      // Casting rootView to LinearLayout throws ClassCastException if the root is some other type.
      return new ActivityMainBinding((LinearLayout) rootView, bottomTabLayout, contentFrame, discoverButton, notificationButton, notificationItemCount, profileButton, recordVideoButton, videoFeedButton);
    }
    // getResourceName returns the full package:type/entry name and itself throws if the ID is
    // unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
