/*
 * Binds fragment_editor_stickers: a LinearLayout root holding a FrameLayout content area, an
 * included no-connection view, an empty-results text view, a RecyclerView and an EditorSearchView.
 * inflate and bind share one path, with bind looking up each child by id in field order. The
 * included view is found by id like the rest and then passed to ViewNoConnectionBinding.bind, so
 * callers reach it through a nested binding instead of a plain view. The root itself also fills
 * stickersParentView.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.EditorSearchView;
import com.fenriro.sdk.veui.R;

public final class FragmentEditorStickersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout editorStickersContentParentView;

  /**
   * A nested binding rather than a view; it is built from the view found under
   * editorStickersNoConnection.
   */
  @NonNull
  public final ViewNoConnectionBinding editorStickersNoConnection;

  @NonNull
  public final TextView editorStickersNoStickers;

  @NonNull
  public final RecyclerView editorStickersRv;

  @NonNull
  public final EditorSearchView editorStickersSearch;

  @NonNull
  public final LinearLayout stickersParentView;

  private FragmentEditorStickersBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout editorStickersContentParentView,
      @NonNull ViewNoConnectionBinding editorStickersNoConnection,
      @NonNull TextView editorStickersNoStickers, @NonNull RecyclerView editorStickersRv,
      @NonNull EditorSearchView editorStickersSearch,
      @NonNull LinearLayout stickersParentView) {
    this.rootView = rootView;
    this.editorStickersContentParentView = editorStickersContentParentView;
    this.editorStickersNoConnection = editorStickersNoConnection;
    this.editorStickersNoStickers = editorStickersNoStickers;
    this.editorStickersRv = editorStickersRv;
    this.editorStickersSearch = editorStickersSearch;
    this.stickersParentView = stickersParentView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditorStickersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditorStickersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachment happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_editor_stickers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditorStickersBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.editorStickersContentParentView;
      FrameLayout editorStickersContentParentView = ViewBindings.findChildViewById(rootView, id);
      if (editorStickersContentParentView == null) {
        break missingId;
      }

      // Looked up as a plain View, because the nested binding, not this class, reads the included
      // layout.
      id = R.id.editorStickersNoConnection;
      View editorStickersNoConnection = ViewBindings.findChildViewById(rootView, id);
      if (editorStickersNoConnection == null) {
        break missingId;
      }
      // Built right after the null check and before the remaining lookups, so whatever this nested
      // bind does runs before editorStickersNoStickers is searched.
      ViewNoConnectionBinding binding_editorStickersNoConnection = ViewNoConnectionBinding.bind(editorStickersNoConnection);

      id = R.id.editorStickersNoStickers;
      TextView editorStickersNoStickers = ViewBindings.findChildViewById(rootView, id);
      if (editorStickersNoStickers == null) {
        break missingId;
      }

      id = R.id.editorStickersRv;
      RecyclerView editorStickersRv = ViewBindings.findChildViewById(rootView, id);
      if (editorStickersRv == null) {
        break missingId;
      }

      id = R.id.editorStickersSearch;
      EditorSearchView editorStickersSearch = ViewBindings.findChildViewById(rootView, id);
      if (editorStickersSearch == null) {
        break missingId;
      }

      // The root's own id is not searched by findChildViewById, so stickersParentView comes from a
      // cast of the root; a root of another type throws ClassCastException here.
      LinearLayout stickersParentView = (LinearLayout) rootView;

      return new FragmentEditorStickersBinding((LinearLayout) rootView,
          editorStickersContentParentView, binding_editorStickersNoConnection, editorStickersNoStickers,
          editorStickersRv, editorStickersSearch, stickersParentView);
    }
    // Only a break reaches this line; id names the failed lookup, for example editorStickersRv
    // when the list is the first view absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
