/*
 * Binds a top_users_list_item row: a LinearLayout root with text views for the serial number,
 * username and user id, plus a circular user image. inflate creates the row and passes it to bind.
 * bind resolves the four children by id and returns a binding holding them, or throws naming the
 * first id that is not found.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class TopUsersListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView serialNumber;

  @NonNull
  public final CircleImageView topUserImage;

  @NonNull
  public final TextView topUsersUsername;

  @NonNull
  public final TextView userId;

  private TopUsersListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView serialNumber,
      @NonNull CircleImageView topUserImage, @NonNull TextView topUsersUsername,
      @NonNull TextView userId) {
    this.rootView = rootView;
    this.serialNumber = serialNumber;
    this.topUserImage = topUserImage;
    this.topUsersUsername = topUsersUsername;
    this.userId = userId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopUsersListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the row gets no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopUsersListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so bind gets this row's root. When attachToParent is true,
    // the parent must then be non-null for addView.
    View root = inflater.inflate(R.layout.top_users_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopUsersListItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below when its view is missing.
    int id;
    // The order serial_number, top_user_image, top_users_username, user_id decides which id is
    // named when more than one is missing.
    missingId: {
      id = R.id.serial_number;
      TextView serialNumber = ViewBindings.findChildViewById(rootView, id);
      if (serialNumber == null) {
        break missingId;
      }

      id = R.id.top_user_image;
      // The assignment casts the found view to CircleImageView, so a different view class under
      // this id fails here with ClassCastException rather than later.
      CircleImageView topUserImage = ViewBindings.findChildViewById(rootView, id);
      if (topUserImage == null) {
        break missingId;
      }

      id = R.id.top_users_username;
      TextView topUsersUsername = ViewBindings.findChildViewById(rootView, id);
      if (topUsersUsername == null) {
        break missingId;
      }

      id = R.id.user_id;
      TextView userId = ViewBindings.findChildViewById(rootView, id);
      if (userId == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new TopUsersListItemBinding((LinearLayout) rootView, serialNumber, topUserImage,
          topUsersUsername, userId);
    }
    // The message carries the resource name of the id that failed, such as the package followed by
    // ":id/user_id".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
