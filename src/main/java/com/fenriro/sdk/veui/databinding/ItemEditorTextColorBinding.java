/*
 * Binds item_editor_text_color, a FrameLayout containing one ColorView, and exposes that ColorView
 * as a typed field. inflate inflates the layout and passes it to bind. bind looks up the child and
 * throws a NullPointerException naming it if it is absent, so a returned binding always holds a
 * non-null colorView.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.ColorView;
import com.fenriro.sdk.veui.R;

public final class ItemEditorTextColorBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ColorView colorView;

    private ItemEditorTextColorBinding(@NonNull FrameLayout rootView, @NonNull ColorView colorView) {
        this.rootView = rootView;
        this.colorView = colorView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEditorTextColorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEditorTextColorBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only to build layout params. Attaching is done below by addView, which
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_editor_text_color, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEditorTextColorBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the missing child view.
        int id;
        missingId: {
            id = R.id.colorView;
            // The search covers the children of rootView and below, not the root itself. A root
            // that is not a ViewGroup yields null here and ends in the missing-view exception.
            ColorView colorView = ViewBindings.findChildViewById(rootView, id);
            if (colorView == null) {
                break missingId;
            }

            // After the child is found, the cast throws ClassCastException if the root is not a
            // FrameLayout.
            return new ItemEditorTextColorBinding((FrameLayout) rootView, colorView);
        }
        // With a single lookup, id here is always R.id.colorView, so the message always names that
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
