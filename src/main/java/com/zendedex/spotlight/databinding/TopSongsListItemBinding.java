/*
 * Holds the six child views of one top_songs_list_item row under a LinearLayout root: artist and
 * track names, serial number, used count, cover image and play button. Each inflate overload
 * creates the row, optionally attaching it, and both paths end in bind. bind looks up every child
 * by id in a fixed order and builds the binding only when all six are found. The returned object
 * then gives direct field access, so the row's views need no repeated lookups.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

public final class TopSongsListItemBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView artistName;

  @NonNull
  public final AppCompatImageView playImageButton;

  @NonNull
  public final TextView serialNumber;

  @NonNull
  public final ImageView topSongImage;

  @NonNull
  public final TextView topSongsTrackname;

  @NonNull
  public final TextView usedCount;

  private TopSongsListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView artistName,
      @NonNull AppCompatImageView playImageButton, @NonNull TextView serialNumber,
      @NonNull ImageView topSongImage, @NonNull TextView topSongsTrackname,
      @NonNull TextView usedCount) {
    this.rootView = rootView;
    this.artistName = artistName;
    this.playImageButton = playImageButton;
    this.serialNumber = serialNumber;
    this.topSongImage = topSongImage;
    this.topSongsTrackname = topSongsTrackname;
    this.usedCount = usedCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopSongsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no parent layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopSongsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to produce layout params. Attaching is done after inflation, so bind
    // always receives the row's own root rather than the parent.
    View root = inflater.inflate(R.layout.top_songs_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopSongsListItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below when its view is missing.
    int id;
    // Lookups run in the order artist_name, play_image_button, serial_number, top_song_image,
    // top_songs_trackname, used_count, and id holds whichever is being checked. If several are
    // missing, the first in this order is reported. For example, with serial_number and used_count
    // both absent, the block exits at serial_number.
    missingId: {
      id = R.id.artist_name;
      TextView artistName = ViewBindings.findChildViewById(rootView, id);
      if (artistName == null) {
        break missingId;
      }

      id = R.id.play_image_button;
      // The assignment casts the found view to AppCompatImageView, so a view of another class
      // under this id throws ClassCastException here.
      AppCompatImageView playImageButton = ViewBindings.findChildViewById(rootView, id);
      if (playImageButton == null) {
        break missingId;
      }

      id = R.id.serial_number;
      TextView serialNumber = ViewBindings.findChildViewById(rootView, id);
      if (serialNumber == null) {
        break missingId;
      }

      id = R.id.top_song_image;
      ImageView topSongImage = ViewBindings.findChildViewById(rootView, id);
      if (topSongImage == null) {
        break missingId;
      }

      id = R.id.top_songs_trackname;
      TextView topSongsTrackname = ViewBindings.findChildViewById(rootView, id);
      if (topSongsTrackname == null) {
        break missingId;
      }

      id = R.id.used_count;
      TextView usedCount = ViewBindings.findChildViewById(rootView, id);
      if (usedCount == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new TopSongsListItemBinding((LinearLayout) rootView, artistName, playImageButton,
          serialNumber, topSongImage, topSongsTrackname, usedCount);
    }
    // Converts the numeric id held in id into its resource name, for example the package followed
    // by ":id/used_count", for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
