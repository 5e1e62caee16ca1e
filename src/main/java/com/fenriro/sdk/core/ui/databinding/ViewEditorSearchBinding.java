/*
 * Finds the three search views under a root view and holds them as typed fields, failing at once
 * when any of them is absent. inflate adds the merge layout's views straight into the parent and
 * then binds that parent, so the parent serves as the root. bind looks up each view by id in turn
 * and throws on the first one it cannot find, so a binding never holds a null view.
 */
package com.fenriro.sdk.core.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.R;

/**
 * Holds the views of view_editor_search (a merge layout): the query field, its clear button and
 * the cancel button.
 */
public final class ViewEditorSearchBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView editorSearchCancelButton;

    @NonNull
    public final ImageView editorSearchClearButton;

    @NonNull
    public final EditText editorSearchTextView;

    private ViewEditorSearchBinding(@NonNull View rootView, @NonNull TextView editorSearchCancelButton,
                                    @NonNull ImageView editorSearchClearButton, @NonNull EditText editorSearchTextView) {
        this.rootView = rootView;
        this.editorSearchCancelButton = editorSearchCancelButton;
        this.editorSearchClearButton = editorSearchClearButton;
        this.editorSearchTextView = editorSearchTextView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * The layout's root is a merge tag, so its views are added to the parent directly.
     */
    @NonNull
    public static ViewEditorSearchBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        inflater.inflate(R.layout.view_editor_search, parent);
        // A merge layout has no root view of its own, so the parent is what getRoot returns.
        return bind(parent);
    }

    @NonNull
    public static ViewEditorSearchBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block runs the lookups in order, and a null result breaks out of it. When
        // that happens, id still holds the id that was not found, so the error below names exactly
        // that view.
        missingId: {
            id = R.id.editorSearchCancelButton;
            TextView editorSearchCancelButton = ViewBindings.findChildViewById(rootView, id);
            if (editorSearchCancelButton == null) {
                break missingId;
            }

            id = R.id.editorSearchClearButton;
            ImageView editorSearchClearButton = ViewBindings.findChildViewById(rootView, id);
            if (editorSearchClearButton == null) {
                break missingId;
            }

            id = R.id.editorSearchTextView;
            EditText editorSearchTextView = ViewBindings.findChildViewById(rootView, id);
            if (editorSearchTextView == null) {
                break missingId;
            }

            return new ViewEditorSearchBinding(rootView, editorSearchCancelButton, editorSearchClearButton,
                    editorSearchTextView);
        }
        // This is reached only by a break. The missing id is turned into its resource name for the
        // message, so a layout without the clear button fails here with that button's name instead
        // of failing later on a bare null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
