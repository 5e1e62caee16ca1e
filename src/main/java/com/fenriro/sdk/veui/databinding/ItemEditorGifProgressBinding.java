/*
 * Wraps the item_editor_gif_progress layout, whose root is a FrameLayout with no bound children,
 * so callers reach it only through getRoot. inflate produces the view and hands it to bind, which
 * only null-checks and casts.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.R;

public final class ItemEditorGifProgressBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ItemEditorGifProgressBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEditorGifProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEditorGifProgressBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only. Attaching is done separately below, which requires a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_editor_gif_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEditorGifProgressBinding bind(@NonNull View rootView) {
        // Guards direct callers that ignore the NonNull annotation; the exception message is just
        // the parameter name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the view's root is not a FrameLayout.
        return new ItemEditorGifProgressBinding((FrameLayout) rootView);
    }
}
