/*
 * Abstract base for the data-binding form of the song search row. It exposes seven views and a
 * bindable Song held in mData. setData is abstract, so storing the song and refreshing the views
 * is left to the subclass. The overloads without a component fill in DataBindingUtil's default
 * component and delegate to the deprecated Object-component versions. Those versions hand the
 * layout resource to ViewDataBinding's inflateInternal or bind, which create the concrete binding.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.presentation.songs.Song;

public abstract class SearchSongListItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView playImageButton;

  @NonNull
  public final ImageView searchSongImage;

  @NonNull
  public final TextView searchSongsArtistName;

  @NonNull
  public final TextView searchSongsTrackName;

  @NonNull
  public final RelativeLayout songArtLayout;

  @NonNull
  public final LinearLayout trackDetailLayout;

  @NonNull
  public final AppCompatImageView trackInfo;

  /**
   * Written only through setData, and read back unchanged by getData; it may be null.
   */
  @Bindable
  protected Song mData;

  /**
   * _localFieldCount is passed straight to ViewDataBinding; the subclass shown below passes 0.
   */
  protected SearchSongListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView playImageButton, ImageView searchSongImage, TextView searchSongsArtistName,
      TextView searchSongsTrackName, RelativeLayout songArtLayout,
      LinearLayout trackDetailLayout, AppCompatImageView trackInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playImageButton = playImageButton;
    this.searchSongImage = searchSongImage;
    this.searchSongsArtistName = searchSongsArtistName;
    this.searchSongsTrackName = searchSongsTrackName;
    this.songArtLayout = songArtLayout;
    this.trackDetailLayout = trackDetailLayout;
    this.trackInfo = trackInfo;
  }

  /**
   * Implementations must store the song and schedule a rebind so the views pick up its fields.
   */
  public abstract void setData(@Nullable Song data);

  @Nullable
  public Song getData() {
    // Returns the last value given to setData, or null before any call.
    return mData;
  }

  @NonNull
  public static SearchSongListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so callers need not supply one; the result is the same as the
    // four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SearchSongListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.search_song_list_item with root and attachToRoot used as
    // in LayoutInflater, then builds the binding for that layout.
    return ViewDataBinding.<SearchSongListItemBinding>inflateInternal(inflater, R.layout.search_song_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static SearchSongListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is inflated detached and without parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SearchSongListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the returned view is never attached.
    return ViewDataBinding.<SearchSongListItemBinding>inflateInternal(inflater, R.layout.search_song_list_item, null, false, component);
  }

  public static SearchSongListItemBinding bind(@NonNull View view) {
    // Delegates with the default component to the deprecated two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static SearchSongListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // bind(component, view, layoutId) returns a ViewDataBinding for this layout, and the cast
    // narrows it to this class.
    return (SearchSongListItemBinding)bind(component, view, R.layout.search_song_list_item);
  }
}
