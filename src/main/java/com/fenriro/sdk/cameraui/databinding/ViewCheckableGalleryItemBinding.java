/*
 * Binds the thumb image of a merge layout, whose children are inflated straight into the given
 * parent, so the parent itself becomes the binding's root. inflate adds the children and then bind
 * finds the BorderedImageView among them.
 */
package com.fenriro.sdk.cameraui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.cameraui.R;
import com.fenriro.sdk.core.ui.widget.BorderedImageView;

/**
 * Binding of view_checkable_gallery_item.xml, a merge layout inflated into a CheckableThumbView.
 */
public final class ViewCheckableGalleryItemBinding implements ViewBinding {
    @NonNull private final View rootView;

    @NonNull public final BorderedImageView thumbImageView;

    private ViewCheckableGalleryItemBinding(@NonNull View rootView, @NonNull BorderedImageView thumbImageView) {
        this.rootView = rootView;
        this.thumbImageView = thumbImageView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewCheckableGalleryItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A merge layout cannot be inflated without a container, so a null parent fails here,
        // before inflation, with an exception naming the argument.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.view_checkable_gallery_item, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewCheckableGalleryItemBinding bind(@NonNull View rootView) {
        // Throws with the resource name of this id when no thumb view is found under rootView.
        int id = R.id.thumbImageView;
        BorderedImageView thumbImageView = ViewBindings.findChildViewById(rootView, id);
        if (thumbImageView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ViewCheckableGalleryItemBinding(rootView, thumbImageView);
    }
}
