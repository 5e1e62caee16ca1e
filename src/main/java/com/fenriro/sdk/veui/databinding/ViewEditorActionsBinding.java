/*
 * Binds the view_editor_actions layout, whose views are inflated straight into a parent supplied
 * by the caller rather than under a root of their own. That parent becomes the binding's root, and
 * bind resolves fifteen children by id: eleven TitledImageViews, two TextViews, a Guideline and a
 * LinearLayout. There is no inflate overload without a parent, so an instance comes either from
 * inflating into an existing ViewGroup or from binding a view whose children already carry these
 * ids. Any missing id stops bind with NullPointerException naming it.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.TitledImageView;
import com.fenriro.sdk.veui.R;

public final class ViewEditorActionsBinding implements ViewBinding {
  /**
   * Typed as View rather than as a layout class because it is whatever parent the views were
   * inflated into, or whatever view was passed to bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TitledImageView editorAutoCutBtn;

  @NonNull
  public final TitledImageView editorBlurEffectsBtn;

  @NonNull
  public final TitledImageView editorCaptionsBtn;

  @NonNull
  public final TitledImageView editorInteractionsBtn;

  @NonNull
  public final TitledImageView editorLutsEffectsBtn;

  @NonNull
  public final TitledImageView editorMaskEffectsBtn;

  @NonNull
  public final TitledImageView editorMusicBtn;

  @NonNull
  public final TextView editorNextButton;

  @NonNull
  public final TitledImageView editorStickersBtn;

  @NonNull
  public final TitledImageView editorTextBtn;

  @NonNull
  public final TitledImageView editorTimeEffectsBtn;

  @NonNull
  public final TextView editorViewConfigBtn;

  @NonNull
  public final TitledImageView editorVisualEffectsBtn;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final LinearLayout iconsContainer;

  private ViewEditorActionsBinding(@NonNull View rootView,
      @NonNull TitledImageView editorAutoCutBtn,
      @NonNull TitledImageView editorBlurEffectsBtn, @NonNull TitledImageView editorCaptionsBtn,
      @NonNull TitledImageView editorInteractionsBtn,
      @NonNull TitledImageView editorLutsEffectsBtn,
      @NonNull TitledImageView editorMaskEffectsBtn, @NonNull TitledImageView editorMusicBtn,
      @NonNull TextView editorNextButton, @NonNull TitledImageView editorStickersBtn,
      @NonNull TitledImageView editorTextBtn, @NonNull TitledImageView editorTimeEffectsBtn,
      @NonNull TextView editorViewConfigBtn, @NonNull TitledImageView editorVisualEffectsBtn,
      @NonNull Guideline guidelineLeft, @NonNull LinearLayout iconsContainer) {
    this.rootView = rootView;
    this.editorAutoCutBtn = editorAutoCutBtn;
    this.editorBlurEffectsBtn = editorBlurEffectsBtn;
    this.editorCaptionsBtn = editorCaptionsBtn;
    this.editorInteractionsBtn = editorInteractionsBtn;
    this.editorLutsEffectsBtn = editorLutsEffectsBtn;
    this.editorMaskEffectsBtn = editorMaskEffectsBtn;
    this.editorMusicBtn = editorMusicBtn;
    this.editorNextButton = editorNextButton;
    this.editorStickersBtn = editorStickersBtn;
    this.editorTextBtn = editorTextBtn;
    this.editorTimeEffectsBtn = editorTimeEffectsBtn;
    this.editorViewConfigBtn = editorViewConfigBtn;
    this.editorVisualEffectsBtn = editorVisualEffectsBtn;
    this.guidelineLeft = guidelineLeft;
    this.iconsContainer = iconsContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the parent itself, so removing getRoot() from the hierarchy also removes any other
    // children that parent holds.
    return rootView;
  }

  @NonNull
  public static ViewEditorActionsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // An explicit check is needed despite @NonNull, because the annotation does not stop a Java
    // caller from passing null, and without a parent the inflated views have nowhere to go.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the layout's views to parent at once,
    // so bind must search parent rather than a separate root view.
    inflater.inflate(R.layout.view_editor_actions, parent);
    // Binding against parent means the lookups cover every child of parent, not only the views
    // from this layout; an id reused by another child of parent could be matched instead.
    return bind(parent);
  }

  @NonNull
  public static ViewEditorActionsBinding bind(@NonNull View rootView) {
    int id;
    // Ids are resolved in the same order as the constructor arguments, and id is reassigned before
    // each lookup so that the first missing one is named in the message; if only editorNextButton
    // is absent, the seven lookups before it succeed and the exception names its resource id.
    missingId: {
      id = R.id.editorAutoCutBtn;
      TitledImageView editorAutoCutBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorAutoCutBtn == null) {
        break missingId;
      }

      id = R.id.editorBlurEffectsBtn;
      TitledImageView editorBlurEffectsBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorBlurEffectsBtn == null) {
        break missingId;
      }

      id = R.id.editorCaptionsBtn;
      TitledImageView editorCaptionsBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorCaptionsBtn == null) {
        break missingId;
      }

      id = R.id.editorInteractionsBtn;
      TitledImageView editorInteractionsBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorInteractionsBtn == null) {
        break missingId;
      }

      id = R.id.editorLutsEffectsBtn;
      TitledImageView editorLutsEffectsBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorLutsEffectsBtn == null) {
        break missingId;
      }

      id = R.id.editorMaskEffectsBtn;
      TitledImageView editorMaskEffectsBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorMaskEffectsBtn == null) {
        break missingId;
      }

      id = R.id.editorMusicBtn;
      TitledImageView editorMusicBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorMusicBtn == null) {
        break missingId;
      }

      id = R.id.editorNextButton;
      TextView editorNextButton = ViewBindings.findChildViewById(rootView, id);
      if (editorNextButton == null) {
        break missingId;
      }

      id = R.id.editorStickersBtn;
      TitledImageView editorStickersBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorStickersBtn == null) {
        break missingId;
      }

      id = R.id.editorTextBtn;
      TitledImageView editorTextBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorTextBtn == null) {
        break missingId;
      }

      id = R.id.editorTimeEffectsBtn;
      TitledImageView editorTimeEffectsBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorTimeEffectsBtn == null) {
        break missingId;
      }

      id = R.id.editorViewConfigBtn;
      TextView editorViewConfigBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorViewConfigBtn == null) {
        break missingId;
      }

      id = R.id.editorVisualEffectsBtn;
      TitledImageView editorVisualEffectsBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorVisualEffectsBtn == null) {
        break missingId;
      }

      // The Guideline and the container are as mandatory as the buttons; removing either from the
      // layout makes bind throw.
      id = R.id.guidelineLeft;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.iconsContainer;
      LinearLayout iconsContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconsContainer == null) {
        break missingId;
      }

      // No cast is needed because rootView is stored as a plain View, so any view holding all
      // fifteen children is accepted.
      return new ViewEditorActionsBinding(rootView, editorAutoCutBtn, editorBlurEffectsBtn,
          editorCaptionsBtn, editorInteractionsBtn, editorLutsEffectsBtn, editorMaskEffectsBtn,
          editorMusicBtn, editorNextButton, editorStickersBtn, editorTextBtn, editorTimeEffectsBtn,
          editorViewConfigBtn, editorVisualEffectsBtn, guidelineLeft, iconsContainer);
    }
    // getResourceName turns the id recorded at the failing lookup into a package:id/entry string
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
