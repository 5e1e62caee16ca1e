/*
 * Holds the views of a music playlist item: a ConstraintLayout root, a cover image and a name text
 * view. inflate creates the item layout and hands it to bind. bind can also wrap a root inflated
 * elsewhere. bind returns a binding only when both children are present, and otherwise throws with
 * the missing id's resource name.
 */
package com.fenriro.sdk.audiobrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.audiobrowser.R;

public final class ItemMusicPlaylistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView coverView;

  @NonNull
  public final AppCompatTextView nameView;

  /**
   * Called only from bind after both lookups succeeded, so the non-null fields are backed by found
   * views.
   */
  private ItemMusicPlaylistBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView coverView, @NonNull AppCompatTextView nameView) {
    this.rootView = rootView;
    this.coverView = coverView;
    this.nameView = nameView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMusicPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMusicPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach here, even with a parent, so it only uses that parent's layout
    // params. addView below attaches explicitly, and a true attachToParent with a null parent
    // throws there.
    View root = inflater.inflate(R.layout.item_music_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMusicPlaylistBinding bind(@NonNull View rootView) {
    int id;
    // coverView is checked before nameView, and id is overwritten just before each lookup. If both
    // are missing, id still holds R.id.coverView at the break, so the message names coverView.
    missingId: {
      id = R.id.coverView;
      AppCompatImageView coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.nameView;
      AppCompatTextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      // The cast comes after both lookups, so a wrongly typed root shows up as a
      // ClassCastException instead of a missing-view error.
      return new ItemMusicPlaylistBinding((ConstraintLayout) rootView, coverView, nameView);
    }
    // Turns the stored id into a resource name for the exception text, such as the package
    // followed by ":id/nameView" when nameView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
