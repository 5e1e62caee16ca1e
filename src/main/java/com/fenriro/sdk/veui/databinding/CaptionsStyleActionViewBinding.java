/*
 * Binds five image views and a ConstraintLayout Group whose views are inflated straight into a
 * caller-supplied parent instead of under a root of their own. inflate requires that parent, adds
 * the layout's content to it, then calls bind on the parent itself, so the parent becomes the
 * binding's root. bind looks up six children by ID. It returns the binding only if all six
 * resolve; otherwise it throws with the first missing ID.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class CaptionsStyleActionViewBinding implements ViewBinding {
  /**
   * Typed as View rather than a concrete layout, because it is whatever view was passed to bind,
   * which is the parent when created through inflate.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView editorTextAlignBtn;

  /**
   * A ConstraintLayout Group controls the visibility of the views it references as one unit; which
   * views those are is set in the layout.
   */
  @NonNull
  public final Group editorTextAppearanceParamsGroup;

  @NonNull
  public final ImageView editorTextColorBtn;

  @NonNull
  public final ImageView editorTextFillBtn;

  @NonNull
  public final ImageView editorTextStyleBtn;

  @NonNull
  public final ImageView editorTextTypefaceBtn;

  private CaptionsStyleActionViewBinding(@NonNull View rootView,
      @NonNull ImageView editorTextAlignBtn, @NonNull Group editorTextAppearanceParamsGroup,
      @NonNull ImageView editorTextColorBtn, @NonNull ImageView editorTextFillBtn,
      @NonNull ImageView editorTextStyleBtn, @NonNull ImageView editorTextTypefaceBtn) {
    this.rootView = rootView;
    this.editorTextAlignBtn = editorTextAlignBtn;
    this.editorTextAppearanceParamsGroup = editorTextAppearanceParamsGroup;
    this.editorTextColorBtn = editorTextColorBtn;
    this.editorTextFillBtn = editorTextFillBtn;
    this.editorTextStyleBtn = editorTextStyleBtn;
    this.editorTextTypefaceBtn = editorTextTypefaceBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent, because the inflated content has no root of its own to
   * hold it.
   */
  @NonNull
  public static CaptionsStyleActionViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so this explicit check throws an exception naming
    // parent before the inflater is called.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated content to
    // parent.
    inflater.inflate(R.layout.captions_style_action_view, parent);
    // The parent is bound as root, so getRoot returns the caller's container and the lookups run
    // over its descendants.
    return bind(parent);
  }

  @NonNull
  public static CaptionsStyleActionViewBinding bind(@NonNull View rootView) {
    // Looks up each child view in turn; the first missing ID is reported below.
    int id;
    // Six lookups run in field order. For example, a missing editorTextColorBtn ends the block
    // after the first two succeed, and the message names editorTextColorBtn.
    missingId: {
      id = R.id.editorTextAlignBtn;
      ImageView editorTextAlignBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorTextAlignBtn == null) {
        break missingId;
      }

      id = R.id.editorTextAppearanceParamsGroup;
      Group editorTextAppearanceParamsGroup = ViewBindings.findChildViewById(rootView, id);
      if (editorTextAppearanceParamsGroup == null) {
        break missingId;
      }

      id = R.id.editorTextColorBtn;
      ImageView editorTextColorBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorTextColorBtn == null) {
        break missingId;
      }

      id = R.id.editorTextFillBtn;
      ImageView editorTextFillBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorTextFillBtn == null) {
        break missingId;
      }

      id = R.id.editorTextStyleBtn;
      ImageView editorTextStyleBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorTextStyleBtn == null) {
        break missingId;
      }

      id = R.id.editorTextTypefaceBtn;
      ImageView editorTextTypefaceBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorTextTypefaceBtn == null) {
        break missingId;
      }

      // No cast here, unlike the ConstraintLayout-rooted bindings, so any View type works as the
      // root.
      return new CaptionsStyleActionViewBinding(rootView, editorTextAlignBtn,
          editorTextAppearanceParamsGroup, editorTextColorBtn, editorTextFillBtn,
          editorTextStyleBtn, editorTextTypefaceBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
