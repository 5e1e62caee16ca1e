/*
 * Wraps the item_text_style_group layout, holding typed references to its FrameLayout root, a
 * selection indicator view and a text view. Both inflate overloads create the layout and hand it
 * to bind. bind looks up both children by id and throws if either is absent, so every returned
 * instance has all fields non-null.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class ItemTextStyleGroupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View selectionIndicator;

  @NonNull
  public final TextView text;

  private ItemTextStyleGroupBinding(@NonNull FrameLayout rootView,
      @NonNull View selectionIndicator, @NonNull TextView text) {
    this.rootView = rootView;
    this.selectionIndicator = selectionIndicator;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextStyleGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextStyleGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed here but not attached, so the inflater only uses it to give the root
    // the parent's layout params. Attaching happens on the next line, and passing true there needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_text_style_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextStyleGroupBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.selectionIndicator;
      // The lookup searches the views below the root, not the root itself, so this id must sit on
      // a descendant of the FrameLayout.
      View selectionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectionIndicator == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type fails this cast with
      // ClassCastException.
      return new ItemTextStyleGroupBinding((FrameLayout) rootView, selectionIndicator, text);
    }
    // getResourceName turns the failing id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
