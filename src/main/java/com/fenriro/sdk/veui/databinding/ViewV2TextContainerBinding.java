/*
 * Holds the text-entry panel views: a done button, an auto-sizing edit text, a nested scroll view,
 * a text actions view and two recycler views for colors and typefaces. inflate builds
 * view_v2_text_container with its own ConstraintLayout root and attaches it to a parent only when
 * asked. bind confirms all six children exist, in declaration order, before casting the root and
 * constructing the binding.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.AutoSizeEditText;
import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2TextActionsView;

public final class ViewV2TextContainerBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so getRoot can return it without a cast at call sites; bind is where
   * that type is enforced.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView doneButton;

  @NonNull
  public final AutoSizeEditText editTextView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final EditorV2TextActionsView textActionsView;

  @NonNull
  public final RecyclerView textColorsRecyclerView;

  @NonNull
  public final RecyclerView textTypefacesRecyclerView;

  private ViewV2TextContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView doneButton, @NonNull AutoSizeEditText editTextView,
      @NonNull NestedScrollView scrollView, @NonNull EditorV2TextActionsView textActionsView,
      @NonNull RecyclerView textColorsRecyclerView,
      @NonNull RecyclerView textTypefacesRecyclerView) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.editTextView = editTextView;
    this.scrollView = scrollView;
    this.textActionsView = textActionsView;
    this.textColorsRecyclerView = textColorsRecyclerView;
    this.textTypefacesRecyclerView = textTypefacesRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewV2TextContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewV2TextContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching means the layout params come from parent when one
    // is given, and addView then performs the attach step. With attachToParent true, a null parent
    // cannot be used.
    View root = inflater.inflate(R.layout.view_v2_text_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewV2TextContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.doneButton;
      TextView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.editTextView;
      AutoSizeEditText editTextView = ViewBindings.findChildViewById(rootView, id);
      if (editTextView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // The search covers every descendant of rootView, not just its direct children, so how deep
      // a view is nested does not matter; rootView itself is never matched.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.textActionsView;
      EditorV2TextActionsView textActionsView = ViewBindings.findChildViewById(rootView, id);
      if (textActionsView == null) {
        break missingId;
      }

      id = R.id.textColorsRecyclerView;
      RecyclerView textColorsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (textColorsRecyclerView == null) {
        break missingId;
      }

      id = R.id.textTypefacesRecyclerView;
      RecyclerView textTypefacesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (textTypefacesRecyclerView == null) {
        break missingId;
      }

      // Reaching here means all six ids resolved, so a root of another class now throws
      // ClassCastException, not the missing-id NullPointerException.
      return new ViewV2TextContainerBinding((ConstraintLayout) rootView, doneButton, editTextView,
          scrollView, textActionsView, textColorsRecyclerView, textTypefacesRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
