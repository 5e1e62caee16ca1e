/*
 * Binds user_list_item, a LinearLayout row with a Lottie verification animation view, full name
 * and username text views and a circular user image. Both inflate overloads build the row and pass
 * it to bind. bind resolves the four views by id in order and returns them with the root, or
 * throws naming the first id that is missing.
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

import com.airbnb.lottie.LottieAnimationView;
import com.zendedex.spotlight.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class UserListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView lottieVerify;

  @NonNull
  public final TextView userFullname;

  @NonNull
  public final CircleImageView userImage;

  @NonNull
  public final TextView userUsername;

  private UserListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView lottieVerify, @NonNull TextView userFullname,
      @NonNull CircleImageView userImage, @NonNull TextView userUsername) {
    this.rootView = rootView;
    this.lottieVerify = lottieVerify;
    this.userFullname = userFullname;
    this.userImage = userImage;
    this.userUsername = userUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so there are no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives this row's root. A true attachToParent then requires
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.user_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserListItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below when its view is missing.
    int id;
    // Checked in the order lottieVerify, user_fullname, user_image, user_username. With both
    // user_image and user_username missing, the error names user_image.
    missingId: {
      id = R.id.lottieVerify;
      // The assignment casts the found view to LottieAnimationView, so another view class under
      // this id throws ClassCastException here.
      LottieAnimationView lottieVerify = ViewBindings.findChildViewById(rootView, id);
      if (lottieVerify == null) {
        break missingId;
      }

      id = R.id.user_fullname;
      TextView userFullname = ViewBindings.findChildViewById(rootView, id);
      if (userFullname == null) {
        break missingId;
      }

      id = R.id.user_image;
      CircleImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.user_username;
      TextView userUsername = ViewBindings.findChildViewById(rootView, id);
      if (userUsername == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new UserListItemBinding((LinearLayout) rootView, lottieVerify, userFullname, userImage,
          userUsername);
    }
    // id still holds the failed lookup's id, so the message names that view's resource, such as
    // the package followed by ":id/user_image".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
