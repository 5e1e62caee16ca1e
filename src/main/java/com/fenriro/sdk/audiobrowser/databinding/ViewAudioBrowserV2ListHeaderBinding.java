/*
 * Binds the list header: a LinearLayoutCompat root, exposed both through getRoot and as the header
 * field, with a heading text and a view-all text view. inflate creates the header layout and calls
 * bind. bind also accepts an already inflated root. Unlike the item bindings, bind casts the root
 * before looking up any child, then requires both text views or throws with the missing id's name.
 */
package com.fenriro.sdk.audiobrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.audiobrowser.R;

public final class ViewAudioBrowserV2ListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * The same object as rootView, because bind fills it by casting the root instead of searching
   * for a child.
   */
  @NonNull
  public final LinearLayoutCompat header;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView viewAllButton;

  /**
   * Reached only through bind, which passes the root twice, once as rootView and once as header.
   */
  private ViewAudioBrowserV2ListHeaderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat header, @NonNull TextView headerText,
      @NonNull TextView viewAllButton) {
    this.rootView = rootView;
    this.header = header;
    this.headerText = headerText;
    this.viewAllButton = viewAllButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAudioBrowserV2ListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAudioBrowserV2ListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater does not attach, and a non-null parent only contributes layout
    // params. The attach then happens in addView, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_audio_browser_v2_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAudioBrowserV2ListHeaderBinding bind(@NonNull View rootView) {
    // The cast runs first, so a root that is not a LinearLayoutCompat throws a ClassCastException
    // before either child is looked up. The root itself is never checked against a missing id.
    LinearLayoutCompat header = (LinearLayoutCompat) rootView;

    int id;
    missingId: {
      // id is set before each search, so a break passes the absent one to the error below. A root
      // with headerText but without viewAllButton reports R.id.viewAllButton.
      id = R.id.headerText;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.viewAllButton;
      TextView viewAllButton = ViewBindings.findChildViewById(rootView, id);
      if (viewAllButton == null) {
        break missingId;
      }

      return new ViewAudioBrowserV2ListHeaderBinding((LinearLayoutCompat) rootView, header,
          headerText, viewAllButton);
    }
    // The stored id is converted to its resource name so the exception says which header child was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
