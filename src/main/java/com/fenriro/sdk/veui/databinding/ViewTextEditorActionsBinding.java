/*
 * Gives typed access to seven views of the text editor action bar: alignment, color, fill and
 * typeface image buttons, a done text view, and two ConstraintLayout groups. inflate puts the
 * view_text_editor_actions layout directly into the supplied parent and binds against that parent,
 * so getRoot returns the container the caller already owns. bind resolves every child before it
 * constructs the instance, so any binding it returns has every field non-null.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class ViewTextEditorActionsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView editorTextAlignBtn;

  /**
   * Required like the buttons: bind throws if no child has this id, even though a Group draws
   * nothing itself.
   */
  @NonNull
  public final Group editorTextAppearanceParamsGroup;

  @NonNull
  public final ImageView editorTextColorBtn;

  @NonNull
  public final TextView editorTextDoneBtn;

  @NonNull
  public final ImageView editorTextFillBtn;

  @NonNull
  public final Group editorTextSettingParamsGroup;

  @NonNull
  public final ImageView editorTextTypefaceBtn;

  private ViewTextEditorActionsBinding(@NonNull View rootView,
      @NonNull ImageView editorTextAlignBtn, @NonNull Group editorTextAppearanceParamsGroup,
      @NonNull ImageView editorTextColorBtn, @NonNull TextView editorTextDoneBtn,
      @NonNull ImageView editorTextFillBtn, @NonNull Group editorTextSettingParamsGroup,
      @NonNull ImageView editorTextTypefaceBtn) {
    this.rootView = rootView;
    this.editorTextAlignBtn = editorTextAlignBtn;
    this.editorTextAppearanceParamsGroup = editorTextAppearanceParamsGroup;
    this.editorTextColorBtn = editorTextColorBtn;
    this.editorTextDoneBtn = editorTextDoneBtn;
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
  public static ViewTextEditorActionsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // There is no attach flag here, because inflation always adds into parent; a null parent is
    // therefore rejected before any inflation work runs.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_text_editor_actions, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewTextEditorActionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.editorTextAlignBtn;
      // findChildViewById searches rootView's descendants and never rootView itself. Its generic
      // result is cast to ImageView on assignment, so a child with this id but another class
      // throws ClassCastException instead of reaching the missing-id path.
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

      id = R.id.editorTextDoneBtn;
      TextView editorTextDoneBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorTextDoneBtn == null) {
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

      return new ViewTextEditorActionsBinding(rootView, editorTextAlignBtn,
          editorTextAppearanceParamsGroup, editorTextColorBtn, editorTextDoneBtn,
          editorTextFillBtn, editorTextSettingParamsGroup, editorTextTypefaceBtn);
    }
    // Reached only through a break, with id naming the first lookup in the sequence above that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
