/*
 * Collects the views of the music library load-more row: a ConstraintLayout root, a TextView and a
 * Material CircularProgressIndicator. Callers use either inflate, which creates the row layout and
 * binds it at once, or bind, for a root that already exists. In both cases bind must find each
 * child, or no binding is returned.
 */
package com.fenriro.sdk.audiobrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.audiobrowser.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ItemMusicLibraryLoadMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView loadMore;

  @NonNull
  public final CircularProgressIndicator progressBar;

  /**
   * Only bind calls this, after locating both children, so the public fields are never null.
   */
  private ItemMusicLibraryLoadMoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView loadMore, @NonNull CircularProgressIndicator progressBar) {
    this.rootView = rootView;
    this.loadMore = loadMore;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMusicLibraryLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMusicLibraryLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false here, the inflater never attaches the view itself. A supplied parent is used only
    // for its layout params, and attaching happens in the addView that follows, which requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_music_library_load_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMusicLibraryLoadMoreBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so at the throw below id tells which view was missing. If
    // loadMore is found but no CircularProgressIndicator carries R.id.progressBar, the message
    // reports progressBar.
    missingId: {
      id = R.id.loadMore;
      TextView loadMore = ViewBindings.findChildViewById(rootView, id);
      if (loadMore == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast only once both lookups pass. A root of another type then fails here with
      // a ClassCastException.
      return new ItemMusicLibraryLoadMoreBinding((ConstraintLayout) rootView, loadMore,
          progressBar);
    }
    // The stored id is converted to its resource name so the NullPointerException says which child
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
