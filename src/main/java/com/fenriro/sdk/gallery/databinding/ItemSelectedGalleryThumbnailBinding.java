/*
 * Binds the inflated item_selected_gallery_thumbnail layout to typed fields under a
 * ConstraintLayout root: a duration text view, a delete button image and a rounded thumbnail
 * image. Both inflate overloads end in bind. The layout is inflated without attaching, and its
 * root is added to the parent only on request. bind looks up each child by id and either builds
 * the binding or throws naming the first id it could not find.
 */
package com.fenriro.sdk.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.RoundedImageView;
import com.fenriro.sdk.gallery.R;

public final class ItemSelectedGalleryThumbnailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView durationView;

    @NonNull
    public final ImageView selectedDeleteButton;

    @NonNull
    public final RoundedImageView selectedThumbnailImageView;

    private ItemSelectedGalleryThumbnailBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView durationView,
            @NonNull ImageView selectedDeleteButton,
            @NonNull RoundedImageView selectedThumbnailImageView
    ) {
        this.rootView = rootView;
        this.durationView = durationView;
        this.selectedDeleteButton = selectedDeleteButton;
        this.selectedThumbnailImageView = selectedThumbnailImageView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSelectedGalleryThumbnailBinding inflate(
            @NonNull LayoutInflater inflater
    ) {
        // With a null parent, the root's layout params from XML are not resolved against any
        // parent, so the caller must supply them when adding the view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSelectedGalleryThumbnailBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating with attachToRoot false returns the layout root itself rather than the parent,
        // so bind gets the right view, while the parent still supplies layout params.
        View root = inflater.inflate(R.layout.item_selected_gallery_thumbnail, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent despite the annotation; a null parent
            // here throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSelectedGalleryThumbnailBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so it can be reported when that view is missing
        int id;
        // Each failed lookup breaks out of this labelled block with id still set to that view, so
        // the code after the block reports exactly which view is missing; the return inside runs
        // only when all three are found.
        missingId: {
            id = R.id.durationView;
            TextView durationView = ViewBindings.findChildViewById(rootView, id);
            if (durationView == null) {
                break missingId;
            }

            id = R.id.selectedDeleteButton;
            ImageView selectedDeleteButton = ViewBindings.findChildViewById(rootView, id);
            if (selectedDeleteButton == null) {
                break missingId;
            }

            id = R.id.selectedThumbnailImageView;
            RoundedImageView selectedThumbnailImageView = ViewBindings.findChildViewById(rootView, id);
            if (selectedThumbnailImageView == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ConstraintLayout; any other root type
            // throws ClassCastException.
            return new ItemSelectedGalleryThumbnailBinding((ConstraintLayout) rootView, durationView,
                    selectedDeleteButton, selectedThumbnailImageView);
        }
        // getResourceName turns the numeric id into its readable package:type/name form for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
