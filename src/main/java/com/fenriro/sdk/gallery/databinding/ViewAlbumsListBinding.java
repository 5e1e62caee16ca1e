/*
 * Binds the view_albums_list layout to typed fields. Its FrameLayout root doubles as
 * albumsParentView, and an albums RecyclerView sits beneath it. inflate inflates the layout
 * without attaching, optionally adds the root to the parent, then calls bind. bind throws a
 * NullPointerException naming the id if the RecyclerView is absent.
 */
package com.fenriro.sdk.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.gallery.R;

public final class ViewAlbumsListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout albumsParentView;

    @NonNull
    public final RecyclerView albumsRecyclerView;

    private ViewAlbumsListBinding(
            @NonNull FrameLayout rootView,
            @NonNull FrameLayout albumsParentView,
            @NonNull RecyclerView albumsRecyclerView
    ) {
        this.rootView = rootView;
        this.albumsParentView = albumsParentView;
        this.albumsRecyclerView = albumsRecyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewAlbumsListBinding inflate(
            @NonNull LayoutInflater inflater
    ) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewAlbumsListBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot false makes inflate return the layout root itself, which bind expects,
        // while the parent still shapes its layout params.
        View root = inflater.inflate(R.layout.view_albums_list, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewAlbumsListBinding bind(@NonNull View rootView) {
        // The root is itself the parent view, so no id lookup is needed; rootView and
        // albumsParentView end up as the same object, and a non-FrameLayout root throws
        // ClassCastException.
        FrameLayout albumsParentView = (FrameLayout) rootView;
        int id = R.id.albumsRecyclerView;
        // findChildViewById searches only the root's children, not the root itself.
        RecyclerView albumsRecyclerView = ViewBindings.findChildViewById(rootView, id);
        if (albumsRecyclerView == null) {
            // Resolves the numeric id to its resource name so the message says which view is
            // missing.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new ViewAlbumsListBinding((FrameLayout) rootView, albumsParentView, albumsRecyclerView
        );
    }
}
