/*
 * Inflates or wraps the layout of one aspect item and finds its icon and title once, so callers
 * reach them as fields instead of searching the view tree. inflate builds the layout and hands its
 * root to bind, which looks up each child by id and either returns a binding or throws, naming the
 * first id it could not find. The parent field is the root view itself, not a separate child.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

/**
 * Binding for item_aspect_settings_v2, one aspect of the crop screen: its icon and title in a
 * clickable parent.
 */
public final class ItemAspectSettingsV2Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View aspectSettingsParent;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  private ItemAspectSettingsV2Binding(@NonNull View rootView, @NonNull View aspectSettingsParent,
      @NonNull ImageView imageView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.aspectSettingsParent = aspectSettingsParent;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAspectSettingsV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only lends layout params; when asked, addView
    // attaches the root afterwards.
    View root = inflater.inflate(R.layout.item_aspect_settings_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAspectSettingsV2Binding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being searched, so a break leaves the missing one for the message
    // below.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }
      return new ItemAspectSettingsV2Binding(rootView, rootView, imageView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
