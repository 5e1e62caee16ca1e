/*
 * Holds typed references to the search tag row: a LinearLayout root with a hashtag text and a
 * post-count text. inflate builds the tree from the layout and passes it to bind. bind finds both
 * children by ID, then either returns the binding or throws an exception that names the first
 * child it could not find.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

public final class SearchTagListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hashTag;

  @NonNull
  public final TextView postCount;

  private SearchTagListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView hashTag,
      @NonNull TextView postCount) {
    this.rootView = rootView;
    this.hashTag = hashTag;
    this.postCount = postCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchTagListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchTagListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. If attachToParent is true, the parent must
    // not be null because addView is called on it.
    View root = inflater.inflate(R.layout.search_tag_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchTagListItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // hash_tag is checked before post_count, and id keeps the last ID tried. If hash_tag is
    // missing, post_count is never looked up and the message names hash_tag.
    missingId: {
      id = R.id.hash_tag;
      TextView hashTag = ViewBindings.findChildViewById(rootView, id);
      if (hashTag == null) {
        break missingId;
      }
      id = R.id.post_count;
      TextView postCount = ViewBindings.findChildViewById(rootView, id);
      if (postCount == null) {
        break missingId;
      }
      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new SearchTagListItemBinding((LinearLayout) rootView, hashTag, postCount);
    }
    // The integer ID is turned into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
