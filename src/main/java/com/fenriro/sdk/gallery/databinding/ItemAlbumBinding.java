/*
 * Gathers the views of the item_album layout into one object with typed, non-null fields: a count
 * text view, a RoundedImageView thumbnail, a title text view and a Guideline. The inflate
 * overloads build the tree and pass it to bind. bind looks up the four children by ID and casts
 * the root to ConstraintLayout when it builds the instance. If any child is missing, bind throws,
 * so a returned binding always has all four children.
 */
package com.fenriro.sdk.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.RoundedImageView;
import com.fenriro.sdk.gallery.R;

public final class ItemAlbumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView albumItemImagesCountView;

  @NonNull
  public final RoundedImageView albumItemThumbnailView;

  @NonNull
  public final TextView albumItemTitleView;

  /**
   * Guideline is a ConstraintLayout helper view that other children are positioned against. It is
   * looked up like the others, so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guidelineCenter;

  /**
   * Only bind calls this private constructor, with positional arguments in field order.
   */
  private ItemAlbumBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView albumItemImagesCountView,
      @NonNull RoundedImageView albumItemThumbnailView, @NonNull TextView albumItemTitleView,
      @NonNull Guideline guidelineCenter) {
    this.rootView = rootView;
    this.albumItemImagesCountView = albumItemImagesCountView;
    this.albumItemThumbnailView = albumItemThumbnailView;
    this.albumItemTitleView = albumItemTitleView;
    this.guidelineCenter = guidelineCenter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. Attaching is left to the addView below, so the
    // view is not added twice.
    View root = inflater.inflate(R.layout.item_album, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlbumBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.albumItemImagesCountView;
      TextView albumItemImagesCountView = ViewBindings.findChildViewById(rootView, id);
      if (albumItemImagesCountView == null) {
        break missingId;
      }

      id = R.id.albumItemThumbnailView;
      RoundedImageView albumItemThumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (albumItemThumbnailView == null) {
        break missingId;
      }

      id = R.id.albumItemTitleView;
      TextView albumItemTitleView = ViewBindings.findChildViewById(rootView, id);
      if (albumItemTitleView == null) {
        break missingId;
      }

      id = R.id.guidelineCenter;
      // Lookups run in field order, so if several IDs are missing, the message names only the
      // first, for example albumItemImagesCountView before guidelineCenter.
      Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenter == null) {
        break missingId;
      }

      // The root cast happens after all lookups, so a wrong root type throws ClassCastException
      // only when every child exists.
      return new ItemAlbumBinding((ConstraintLayout) rootView, albumItemImagesCountView,
          albumItemThumbnailView, albumItemTitleView, guidelineCenter);
    }
    // id still holds the ID that failed, and it is turned into its package:type/entry name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
