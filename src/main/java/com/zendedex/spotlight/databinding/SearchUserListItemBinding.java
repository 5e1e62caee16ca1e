/*
 * Holds typed references to the search user row: a LinearLayout root, a circular user image, two
 * text views and two icon ImageViews. inflate builds the tree from the layout resource and passes
 * it to bind. bind resolves the five children by ID in a fixed order and either returns a binding
 * or throws an exception naming the first child it could not find. The binding performs no data
 * work; callers fill the views themselves.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class SearchUserListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView premiumIconImageView;

  @NonNull
  public final TextView searchUserFullName;

  /**
   * CircleImageView comes from the de.hdodenhof library, so the layout entry for search_user_image
   * must be that type for the lookup to match.
   */
  @NonNull
  public final CircleImageView searchUserImage;

  @NonNull
  public final TextView searchUsersUsername;

  @NonNull
  public final ImageView verifyIconImageView;

  private SearchUserListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView premiumIconImageView, @NonNull TextView searchUserFullName,
      @NonNull CircleImageView searchUserImage, @NonNull TextView searchUsersUsername,
      @NonNull ImageView verifyIconImageView) {
    this.rootView = rootView;
    this.premiumIconImageView = premiumIconImageView;
    this.searchUserFullName = searchUserFullName;
    this.searchUserImage = searchUserImage;
    this.searchUsersUsername = searchUsersUsername;
    this.verifyIconImageView = verifyIconImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchUserListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchUserListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout parameters. When attachToParent is
    // true, the parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.search_user_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchUserListItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // The order of the checks is premiumIconImageView, search_user_full_name, search_user_image,
    // search_users_username, verifyIconImageView. id is reassigned before each check, so when a
    // break exits the block it holds the first missing ID. Example: if only verifyIconImageView is
    // absent, the first four lookups succeed and the message names verifyIconImageView.
    missingId: {
      id = R.id.premiumIconImageView;
      ImageView premiumIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (premiumIconImageView == null) {
        break missingId;
      }
      id = R.id.search_user_full_name;
      TextView searchUserFullName = ViewBindings.findChildViewById(rootView, id);
      if (searchUserFullName == null) {
        break missingId;
      }
      id = R.id.search_user_image;
      CircleImageView searchUserImage = ViewBindings.findChildViewById(rootView, id);
      if (searchUserImage == null) {
        break missingId;
      }
      id = R.id.search_users_username;
      TextView searchUsersUsername = ViewBindings.findChildViewById(rootView, id);
      if (searchUsersUsername == null) {
        break missingId;
      }
      id = R.id.verifyIconImageView;
      ImageView verifyIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (verifyIconImageView == null) {
        break missingId;
      }
      // The root must be a LinearLayout, or this cast throws ClassCastException after every child
      // was already found.
      return new SearchUserListItemBinding((LinearLayout) rootView, premiumIconImageView,
          searchUserFullName, searchUserImage, searchUsersUsername, verifyIconImageView);
    }
    // The integer ID becomes its package:type/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
