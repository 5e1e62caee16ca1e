/*
 * Wraps the item_group_badge tree, a FrameLayout root holding a count text and a badge image, in a
 * plain view binding. inflate builds the tree and delegates to bind. bind looks up each child by
 * id in turn and either returns a binding holding all three views or stops at the first id not
 * found.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zendedex.spotlight.R;

/**
 * View binding for item_group_badge; bind returns a complete binding or throws naming the first missing view.
 */
public final class ItemGroupBadgeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView badgeCountTextView;

  @NonNull
  public final ImageView badgeImageView;

  private ItemGroupBadgeBinding(@NonNull FrameLayout rootView, @NonNull TextView badgeCountTextView, @NonNull ImageView badgeImageView) {
    this.rootView = rootView;
    this.badgeCountTextView = badgeCountTextView;
    this.badgeImageView = badgeImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupBadgeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the returned view is the layout's own root rather than parent. parent
    // must be non-null when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.item_group_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupBadgeBinding bind(@NonNull View rootView) {
    int id;
    // id is kept outside the block so that, after a break, it still names the lookup that failed.
    // For example, a missing badgeImageView puts its resource name in the message.
    missingId: {
      id = R.id.badgeCountTextView;
      TextView badgeCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (badgeCountTextView == null) {
        break missingId;
      }

      id = R.id.badgeImageView;
      ImageView badgeImageView = ViewBindings.findChildViewById(rootView, id);
      if (badgeImageView == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, or this cast throws ClassCastException.
      return new ItemGroupBadgeBinding((FrameLayout) rootView, badgeCountTextView, badgeImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
