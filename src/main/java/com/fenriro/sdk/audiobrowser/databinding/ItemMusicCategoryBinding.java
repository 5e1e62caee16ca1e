/*
 * Binds a music category item: a LinearLayoutCompat root with an image view and a name text view.
 * List code can fill the item without repeated lookups. inflate creates the item layout and passes
 * the new tree to bind, which serves any root of that shape. The instance keeps only these three
 * references.
 */
package com.fenriro.sdk.audiobrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.audiobrowser.R;

public final class ItemMusicCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView categoryImage;

  @NonNull
  public final AppCompatTextView categoryName;

  /**
   * Reachable only from bind, which passes views it has already found, so every non-null
   * annotation on the fields holds.
   */
  private ItemMusicCategoryBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView categoryImage, @NonNull AppCompatTextView categoryName) {
    this.rootView = rootView;
    this.categoryImage = categoryImage;
    this.categoryName = categoryName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMusicCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMusicCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, while parent still provides layout
    // params. The explicit addView then attaches only on request, and throws if attachToParent is
    // true with a null parent.
    View root = inflater.inflate(R.layout.item_music_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMusicCategoryBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked in a fixed order, and the first absent one ends the block. If both are
    // absent, the error names categoryImage, because its id is the one stored at that point.
    missingId: {
      id = R.id.categoryImage;
      AppCompatImageView categoryImage = ViewBindings.findChildViewById(rootView, id);
      if (categoryImage == null) {
        break missingId;
      }

      id = R.id.categoryName;
      AppCompatTextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      // The cast runs only after both children were found. A root that is not a LinearLayoutCompat
      // then fails with a ClassCastException instead of the missing-view error.
      return new ItemMusicCategoryBinding((LinearLayoutCompat) rootView, categoryImage,
          categoryName);
    }
    // getResourceName turns the stored numeric id into a readable "package:id/name" string for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
