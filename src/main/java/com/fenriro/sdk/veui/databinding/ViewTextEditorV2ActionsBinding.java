/*
 * Binds the second text editor action bar: alignment, color, fill and typeface image buttons plus
 * two ConstraintLayout groups, with no done button among its fields. inflate adds
 * view_text_editor_v2_actions into the given parent and binds on that parent, which makes the
 * parent the root. bind walks the six ids in declaration order and calls the private constructor
 * only after all of them are found, so a partly filled binding is never created.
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

public final class ViewTextEditorV2ActionsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView editorTextAlignBtn;

  @NonNull
  public final Group editorTextAppearanceParamsGroup;

  @NonNull
  public final ImageView editorTextColorBtn;

  @NonNull
  public final ImageView editorTextFillBtn;

  @NonNull
  public final Group editorTextSettingParamsGroup;

  @NonNull
  public final ImageView editorTextTypefaceBtn;

  private ViewTextEditorV2ActionsBinding(@NonNull View rootView,
      @NonNull ImageView editorTextAlignBtn, @NonNull Group editorTextAppearanceParamsGroup,
      @NonNull ImageView editorTextColorBtn, @NonNull ImageView editorTextFillBtn,
      @NonNull Group editorTextSettingParamsGroup, @NonNull ImageView editorTextTypefaceBtn) {
    this.rootView = rootView;
    this.editorTextAlignBtn = editorTextAlignBtn;
    this.editorTextAppearanceParamsGroup = editorTextAppearanceParamsGroup;
    this.editorTextColorBtn = editorTextColorBtn;
    this.editorTextFillBtn = editorTextFillBtn;
    this.editorTextSettingParamsGroup = editorTextSettingParamsGroup;
    this.editorTextTypefaceBtn = editorTextTypefaceBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTextEditorV2ActionsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejecting a null parent happens before inflation, since the layout can only be added into an
    // existing container.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_text_editor_v2_actions, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewTextEditorV2ActionsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the lines after it, while success
    // returns from inside, so those lines run only on failure. Because id is updated before every
    // lookup, a missing editorTextFillBtn gives a message naming editorTextFillBtn even though
    // three earlier lookups passed.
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

      id = R.id.editorTextSettingParamsGroup;
      Group editorTextSettingParamsGroup = ViewBindings.findChildViewById(rootView, id);
      if (editorTextSettingParamsGroup == null) {
        break missingId;
      }

      id = R.id.editorTextTypefaceBtn;
      ImageView editorTextTypefaceBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorTextTypefaceBtn == null) {
        break missingId;
      }

      return new ViewTextEditorV2ActionsBinding(rootView, editorTextAlignBtn,
          editorTextAppearanceParamsGroup, editorTextColorBtn, editorTextFillBtn,
          editorTextSettingParamsGroup, editorTextTypefaceBtn);
    }
    // Turns the failing numeric id into its resource name so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
