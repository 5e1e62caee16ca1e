/*
 * View binding for the fragment_post_review layout that looks up seventeen child views once and
 * keeps them as final fields beside the ConstraintLayout root. Both inflate overloads end in bind,
 * which searches the tree for each required ID in a fixed order and builds the instance only when
 * every lookup succeeds. If any view is absent, bind reports the resource name of the first
 * missing ID through a NullPointerException instead of returning a partly filled binding. It keeps
 * no dirty state and needs no rebind; its fields never change after construction.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.camera.chipscrollview.ChipScrollView;
import com.zendedex.spotlight.view.AppCompatEditTextV2;

public final class FragmentPostReviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat addTitleSwitch;

  @NonNull
  public final ImageView albumArtButton;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatEditTextV2 captionEditText;

  @NonNull
  public final AppCompatButton completeButton;

  @NonNull
  public final ChipScrollView labelListingView;

  @NonNull
  public final RelativeLayout pausedView;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ConstraintLayout premiumContainerView;

  @NonNull
  public final SwitchCompat premiumSwitch;

  /**
   * Child FrameLayout found by R.id.root, not the binding's top view; getRoot returns rootView
   * instead.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final LinearLayout saveButtonLayout;

  @NonNull
  public final ImageView saveIcon;

  @NonNull
  public final TextView songTitle;

  @NonNull
  public final AppCompatEditTextV2 titleEditText;

  @NonNull
  public final RelativeLayout toolBarView;

  /**
   * Private so that instances come only from bind, after every view has been found non-null.
   */
  private FragmentPostReviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat addTitleSwitch, @NonNull ImageView albumArtButton,
      @NonNull AppCompatImageView backButton, @NonNull AppCompatEditTextV2 captionEditText,
      @NonNull AppCompatButton completeButton, @NonNull ChipScrollView labelListingView,
      @NonNull RelativeLayout pausedView, @NonNull PlayerView playerView,
      @NonNull ConstraintLayout premiumContainerView, @NonNull SwitchCompat premiumSwitch,
      @NonNull FrameLayout root, @NonNull TextView saveButton,
      @NonNull LinearLayout saveButtonLayout, @NonNull ImageView saveIcon,
      @NonNull TextView songTitle, @NonNull AppCompatEditTextV2 titleEditText,
      @NonNull RelativeLayout toolBarView) {
    this.rootView = rootView;
    this.addTitleSwitch = addTitleSwitch;
    this.albumArtButton = albumArtButton;
    this.backButton = backButton;
    this.captionEditText = captionEditText;
    this.completeButton = completeButton;
    this.labelListingView = labelListingView;
    this.pausedView = pausedView;
    this.playerView = playerView;
    this.premiumContainerView = premiumContainerView;
    this.premiumSwitch = premiumSwitch;
    this.root = root;
    this.saveButton = saveButton;
    this.saveButtonLayout = saveButtonLayout;
    this.saveIcon = saveIcon;
    this.songTitle = songTitle;
    this.titleEditText = titleEditText;
    this.toolBarView = toolBarView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout params declared on the XML root are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for layout params and inflates unattached, because inflating attached
    // would return parent instead of the layout root that bind needs; attaching is done by hand
    // afterward.
    View root = inflater.inflate(R.layout.fragment_post_review, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent here throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostReviewBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, assigned before each search so that a break leaves it naming
    // the view that was not found.
    int id;
    // Labelled block: any break skips the constructor call and falls through to the error path
    // after the block; only the return exits normally.
    missingId: {
      id = R.id.addTitleSwitch;
      // findChildViewById searches rootView's descendants, not rootView itself, and yields null
      // when no view has that ID.
      SwitchCompat addTitleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (addTitleSwitch == null) {
        break missingId;
      }

      id = R.id.album_art_button;
      ImageView albumArtButton = ViewBindings.findChildViewById(rootView, id);
      if (albumArtButton == null) {
        break missingId;
      }

      id = R.id.back_button;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.caption_edit_text;
      AppCompatEditTextV2 captionEditText = ViewBindings.findChildViewById(rootView, id);
      if (captionEditText == null) {
        break missingId;
      }

      id = R.id.complete_button;
      AppCompatButton completeButton = ViewBindings.findChildViewById(rootView, id);
      if (completeButton == null) {
        break missingId;
      }

      id = R.id.labelListingView;
      ChipScrollView labelListingView = ViewBindings.findChildViewById(rootView, id);
      if (labelListingView == null) {
        break missingId;
      }

      id = R.id.paused_view;
      RelativeLayout pausedView = ViewBindings.findChildViewById(rootView, id);
      if (pausedView == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.premiumContainerView;
      ConstraintLayout premiumContainerView = ViewBindings.findChildViewById(rootView, id);
      if (premiumContainerView == null) {
        break missingId;
      }

      id = R.id.premiumSwitch;
      SwitchCompat premiumSwitch = ViewBindings.findChildViewById(rootView, id);
      if (premiumSwitch == null) {
        break missingId;
      }

      // For example, if R.id.root were missing, id would still hold R.id.root at the break and the
      // exception message would carry that resource name.
      id = R.id.root;
      FrameLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = R.id.save_button;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.save_button_layout;
      LinearLayout saveButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (saveButtonLayout == null) {
        break missingId;
      }

      id = R.id.save_icon;
      ImageView saveIcon = ViewBindings.findChildViewById(rootView, id);
      if (saveIcon == null) {
        break missingId;
      }

      id = R.id.song_title;
      TextView songTitle = ViewBindings.findChildViewById(rootView, id);
      if (songTitle == null) {
        break missingId;
      }

      id = R.id.titleEditText;
      AppCompatEditTextV2 titleEditText = ViewBindings.findChildViewById(rootView, id);
      if (titleEditText == null) {
        break missingId;
      }

      id = R.id.toolBarView;
      RelativeLayout toolBarView = ViewBindings.findChildViewById(rootView, id);
      if (toolBarView == null) {
        break missingId;
      }

      // The cast requires the top view of the layout to be a ConstraintLayout; any other type
      // throws ClassCastException here.
      return new FragmentPostReviewBinding((ConstraintLayout) rootView, addTitleSwitch,
          albumArtButton, backButton, captionEditText, completeButton, labelListingView,
          pausedView, playerView, premiumContainerView, premiumSwitch, root, saveButton,
          saveButtonLayout, saveIcon, songTitle, titleEditText, toolBarView);
    }
    // Reached only after a break; turns the numeric ID into its resource name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
