/*
 * Exposes the text style bottom sheet's views as typed fields: the root frame, two ImageView
 * buttons, a container, two RecyclerViews and a plain View. inflate builds the layout and
 * delegates to bind. bind resolves six children by ID in a fixed order and throws a
 * NullPointerException naming the first one it cannot find. No view is optional, so every field is
 * set once an instance exists.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;
import com.fenriro.sdk.veui.R;

public final class TextStyleBottomSheetBinding implements ViewBinding {
  @NonNull
  private final CustomFrameLayout rootView;

  /**
   * Not looked up by ID. It is the root itself, cast in bind, so background and rootView refer to
   * the same object.
   */
  @NonNull
  public final CustomFrameLayout background;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView doneButton;

  @NonNull
  public final RecyclerView textStyleGroupList;

  @NonNull
  public final RecyclerView textStyleList;

  /**
   * Typed only as View, so callers get no widget-specific methods from it, and bind accepts any
   * view class under this ID.
   */
  @NonNull
  public final View view;

  /**
   * Private, so bind is the only way to create an instance, and it does so only after all six
   * lookups succeed.
   */
  private TextStyleBottomSheetBinding(@NonNull CustomFrameLayout rootView,
      @NonNull CustomFrameLayout background, @NonNull ImageView closeButton,
      @NonNull ConstraintLayout container, @NonNull ImageView doneButton,
      @NonNull RecyclerView textStyleGroupList, @NonNull RecyclerView textStyleList,
      @NonNull View view) {
    this.rootView = rootView;
    this.background = background;
    this.closeButton = closeButton;
    this.container = container;
    this.doneButton = doneButton;
    this.textStyleGroupList = textStyleGroupList;
    this.textStyleList = textStyleList;
    this.view = view;
  }

  @Override
  @NonNull
  public CustomFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, leaving the root detached and without parent layout params.
   */
  @NonNull
  public static TextStyleBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to the inflater even when attaching, so the parent supplies layout params while
   * addView does the attaching. Callers passing true must supply a non-null parent.
   */
  @NonNull
  public static TextStyleBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.text_style_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextStyleBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a wrong root type fails with ClassCastException
      // rather than with the missing-view message.
      CustomFrameLayout background = (CustomFrameLayout) rootView;
      id = R.id.closeButton;
      // findChildViewById looks only among the root's descendants, so the root's own ID never
      // satisfies a lookup.
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.doneButton;
      ImageView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.textStyleGroupList;
      RecyclerView textStyleGroupList = ViewBindings.findChildViewById(rootView, id);
      if (textStyleGroupList == null) {
        break missingId;
      }

      id = R.id.textStyleList;
      RecyclerView textStyleList = ViewBindings.findChildViewById(rootView, id);
      if (textStyleList == null) {
        break missingId;
      }

      // Last lookup, so reaching the return below means all six IDs resolved.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      return new TextStyleBottomSheetBinding((CustomFrameLayout) rootView, background, closeButton,
          container, doneButton, textStyleGroupList, textStyleList, view);
    }
    // id holds the ID of the lookup that failed. For example, if closeButton was found but
    // container was not, this resolves container's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
