/*
 * Binds item_editor_sticker, a layout made of a single ImageView. That view is both the private
 * root and the itemEditorStickerImage field, so the two references always point to one object.
 * inflate creates the view and delegates to bind, which null-checks and casts.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.R;

public final class ItemEditorStickerBinding implements ViewBinding {
    @NonNull
    private final ImageView rootView;

    /**
     * Same object as rootView, so anything set on this image, such as a drawable or listener,
     * applies to the root view itself.
     */
    @NonNull
    public final ImageView itemEditorStickerImage;

    private ItemEditorStickerBinding(@NonNull ImageView rootView,
                                     @NonNull ImageView itemEditorStickerImage) {
        this.rootView = rootView;
        this.itemEditorStickerImage = itemEditorStickerImage;
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEditorStickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEditorStickerBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with parent only for layout params. The addView below attaches on request and
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_editor_sticker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEditorStickerBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The field refers to the root itself, so no child lookup is needed. The cast throws
        // ClassCastException for any root that is not an ImageView.
        ImageView itemEditorStickerImage = (ImageView) rootView;

        return new ItemEditorStickerBinding((ImageView) rootView, itemEditorStickerImage);
    }
}
