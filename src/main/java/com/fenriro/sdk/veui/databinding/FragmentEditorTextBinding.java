/*
 * Binds fragment_editor_text to typed fields: a ConstraintLayout root containing an
 * AutoSizeEditText for input, an EditorTextActionsView, color and typeface sections that each have
 * a label, a LinearLayout parent and a RecyclerView, plus a Space and a Barrier. inflate creates
 * the tree and passes it to bind, which looks up ten children by id in field order and quits at
 * the first one missing, naming its resource in a NullPointerException. editorTextParentView is
 * not looked up; it is the root itself, the same object getRoot returns.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.AutoSizeEditText;
import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.widget.EditorTextActionsView;

public final class FragmentEditorTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Barrier is a ConstraintLayout helper that is still a View, so it is found and bound like the
   * visible children.
   */
  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final EditorTextActionsView editorTextActionsView;

  @NonNull
  public final TextView editorTextColorLabel;

  @NonNull
  public final LinearLayout editorTextColorParentView;

  @NonNull
  public final RecyclerView editorTextColorRecyclerView;

  @NonNull
  public final AutoSizeEditText editorTextInputText;

  @NonNull
  public final Space editorTextKeyboardSpace;

  /**
   * Holds the root again under a public name; bind sets it from the root, not from a lookup.
   */
  @NonNull
  public final ConstraintLayout editorTextParentView;

  @NonNull
  public final TextView editorTextTypefaceLabel;

  @NonNull
  public final LinearLayout editorTextTypefaceParentView;

  @NonNull
  public final RecyclerView editorTextTypefaceRecyclerView;

  private FragmentEditorTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier bottomBarrier, @NonNull EditorTextActionsView editorTextActionsView,
      @NonNull TextView editorTextColorLabel, @NonNull LinearLayout editorTextColorParentView,
      @NonNull RecyclerView editorTextColorRecyclerView,
      @NonNull AutoSizeEditText editorTextInputText, @NonNull Space editorTextKeyboardSpace,
      @NonNull ConstraintLayout editorTextParentView,
      @NonNull TextView editorTextTypefaceLabel,
      @NonNull LinearLayout editorTextTypefaceParentView,
      @NonNull RecyclerView editorTextTypefaceRecyclerView) {
    this.rootView = rootView;
    this.bottomBarrier = bottomBarrier;
    this.editorTextActionsView = editorTextActionsView;
    this.editorTextColorLabel = editorTextColorLabel;
    this.editorTextColorParentView = editorTextColorParentView;
    this.editorTextColorRecyclerView = editorTextColorRecyclerView;
    this.editorTextInputText = editorTextInputText;
    this.editorTextKeyboardSpace = editorTextKeyboardSpace;
    this.editorTextParentView = editorTextParentView;
    this.editorTextTypefaceLabel = editorTextTypefaceLabel;
    this.editorTextTypefaceParentView = editorTextTypefaceParentView;
    this.editorTextTypefaceRecyclerView = editorTextTypefaceRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditorTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree whose root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditorTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only feeds layout params; addView runs separately when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_editor_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditorTextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookup order matches field order: barrier, actions view, color label, color parent, color
      // list, input, space, then the three typeface views. With both the color label and the
      // typeface list missing, the message names editorTextColorLabel.
      id = R.id.bottomBarrier;
      Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.editorTextActionsView;
      EditorTextActionsView editorTextActionsView = ViewBindings.findChildViewById(rootView, id);
      if (editorTextActionsView == null) {
        break missingId;
      }

      id = R.id.editorTextColorLabel;
      TextView editorTextColorLabel = ViewBindings.findChildViewById(rootView, id);
      if (editorTextColorLabel == null) {
        break missingId;
      }

      id = R.id.editorTextColorParentView;
      LinearLayout editorTextColorParentView = ViewBindings.findChildViewById(rootView, id);
      if (editorTextColorParentView == null) {
        break missingId;
      }

      id = R.id.editorTextColorRecyclerView;
      RecyclerView editorTextColorRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (editorTextColorRecyclerView == null) {
        break missingId;
      }

      id = R.id.editorTextInputText;
      AutoSizeEditText editorTextInputText = ViewBindings.findChildViewById(rootView, id);
      if (editorTextInputText == null) {
        break missingId;
      }

      // The Space is required like any other view here, even though it draws nothing; its absence
      // aborts binding.
      id = R.id.editorTextKeyboardSpace;
      Space editorTextKeyboardSpace = ViewBindings.findChildViewById(rootView, id);
      if (editorTextKeyboardSpace == null) {
        break missingId;
      }

      // The cast is placed mid-sequence, so a root that is not a ConstraintLayout throws
      // ClassCastException here, before the typeface views are checked.
      ConstraintLayout editorTextParentView = (ConstraintLayout) rootView;

      id = R.id.editorTextTypefaceLabel;
      TextView editorTextTypefaceLabel = ViewBindings.findChildViewById(rootView, id);
      if (editorTextTypefaceLabel == null) {
        break missingId;
      }

      id = R.id.editorTextTypefaceParentView;
      LinearLayout editorTextTypefaceParentView = ViewBindings.findChildViewById(rootView, id);
      if (editorTextTypefaceParentView == null) {
        break missingId;
      }

      id = R.id.editorTextTypefaceRecyclerView;
      RecyclerView editorTextTypefaceRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (editorTextTypefaceRecyclerView == null) {
        break missingId;
      }

      // The root cast repeats the one above and cannot fail once that one has passed.
      return new FragmentEditorTextBinding((ConstraintLayout) rootView, bottomBarrier,
          editorTextActionsView, editorTextColorLabel, editorTextColorParentView,
          editorTextColorRecyclerView, editorTextInputText, editorTextKeyboardSpace,
          editorTextParentView, editorTextTypefaceLabel, editorTextTypefaceParentView,
          editorTextTypefaceRecyclerView);
    }
    // Only reachable by a break; id holds the id set just before the failing lookup, and
    // getResourceName yields its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
