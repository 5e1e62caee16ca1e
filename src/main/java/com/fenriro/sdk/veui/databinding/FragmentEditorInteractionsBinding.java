/*
 * Binds fragment_editor_interactions, a ConstraintLayout root with a close image, title and
 * description text views and a RecyclerView, to typed fields. inflate creates the view tree and
 * hands it to bind; bind can also wrap a tree inflated elsewhere. Four lookups run in a fixed
 * order, and the first null one ends the block and its id becomes the exception message.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class FragmentEditorInteractionsBinding implements ViewBinding {
  /**
   * Kept private; callers get it through getRoot, typed as ConstraintLayout rather than View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView editorInteractionsCloseBtn;

  @NonNull
  public final TextView editorInteractionsDesc;

  @NonNull
  public final RecyclerView editorInteractionsRecyclerView;

  @NonNull
  public final TextView editorInteractionsTitle;

  private FragmentEditorInteractionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView editorInteractionsCloseBtn, @NonNull TextView editorInteractionsDesc,
      @NonNull RecyclerView editorInteractionsRecyclerView,
      @NonNull TextView editorInteractionsTitle) {
    this.rootView = rootView;
    this.editorInteractionsCloseBtn = editorInteractionsCloseBtn;
    this.editorInteractionsDesc = editorInteractionsDesc;
    this.editorInteractionsRecyclerView = editorInteractionsRecyclerView;
    this.editorInteractionsTitle = editorInteractionsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditorInteractionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditorInteractionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params without taking the view; attachToParent then adds it
    // explicitly, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_editor_interactions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditorInteractionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Ids are tried in the order close button, description, list, title; with the description
      // and title both missing, the message names editorInteractionsDesc.
      id = R.id.editorInteractionsCloseBtn;
      ImageView editorInteractionsCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorInteractionsCloseBtn == null) {
        break missingId;
      }

      id = R.id.editorInteractionsDesc;
      TextView editorInteractionsDesc = ViewBindings.findChildViewById(rootView, id);
      if (editorInteractionsDesc == null) {
        break missingId;
      }

      id = R.id.editorInteractionsRecyclerView;
      RecyclerView editorInteractionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (editorInteractionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.editorInteractionsTitle;
      TextView editorInteractionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (editorInteractionsTitle == null) {
        break missingId;
      }

      // All four views are non-null here; the cast throws ClassCastException if the layout root is
      // not a ConstraintLayout.
      return new FragmentEditorInteractionsBinding((ConstraintLayout) rootView,
          editorInteractionsCloseBtn, editorInteractionsDesc, editorInteractionsRecyclerView,
          editorInteractionsTitle);
    }
    // id still holds the last id assigned, which belongs to the failed lookup, since each id is
    // set just before its search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
