/*
 * Gives typed access to the change_profile_picture layout: a LinearLayout root holding three
 * TextViews, cancel, chooseFromLibrary and takePhoto. Both inflate overloads build the view tree
 * and pass it to bind. bind looks up each child by id and builds the object only when all three
 * are present. A missing child ends binding with a NullPointerException that names its resource
 * id, so callers never receive a half-filled instance.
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

public final class ChangeProfilePictureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView chooseFromLibrary;

  @NonNull
  public final TextView takePhoto;

  private ChangeProfilePictureBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull TextView chooseFromLibrary, @NonNull TextView takePhoto) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.chooseFromLibrary = chooseFromLibrary;
    this.takePhoto = takePhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeProfilePictureBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root takes no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeProfilePictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then adding the view by hand lets the parent supply
    // layout params while bind still receives the layout's own root rather than the parent.
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.change_profile_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeProfilePictureBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.choose_from_library;
      TextView chooseFromLibrary = ViewBindings.findChildViewById(rootView, id);
      if (chooseFromLibrary == null) {
        break missingId;
      }

      id = R.id.take_photo;
      TextView takePhoto = ViewBindings.findChildViewById(rootView, id);
      if (takePhoto == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ChangeProfilePictureBinding((LinearLayout) rootView, cancel, chooseFromLibrary,
          takePhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
