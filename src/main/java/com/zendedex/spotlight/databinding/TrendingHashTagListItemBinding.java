/*
 * Wraps trending_hash_tag_list_item, a LinearLayout row whose only bound child is the hash_tag
 * TextView. inflate builds the row, and bind either finds that view or throws with its resource
 * name.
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

public final class TrendingHashTagListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hashTag;

  private TrendingHashTagListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView hashTag) {
    this.rootView = rootView;
    this.hashTag = hashTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrendingHashTagListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the row has no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrendingHashTagListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the row root. A true attachToParent then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.trending_hash_tag_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrendingHashTagListItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below when its view is missing.
    int id;
    missingId: {
      id = R.id.hash_tag;
      TextView hashTag = ViewBindings.findChildViewById(rootView, id);
      if (hashTag == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new TrendingHashTagListItemBinding((LinearLayout) rootView, hashTag);
    }
    // Only hash_tag can be missing here, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
