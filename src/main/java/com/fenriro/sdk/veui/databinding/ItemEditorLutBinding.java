/*
 * Wraps item_editor_lut, whose root view is itself a CheckableArEffectView with no separately
 * bound children, so getRoot returns that typed widget. Both inflate overloads end in bind, which
 * null-checks and casts.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.CheckableArEffectView;
import com.fenriro.sdk.veui.R;

public final class ItemEditorLutBinding implements ViewBinding {
    @NonNull
    private final CheckableArEffectView rootView;

    private ItemEditorLutBinding(@NonNull CheckableArEffectView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public CheckableArEffectView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEditorLutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEditorLutBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only shapes the layout params here. The addView below attaches the view, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.item_editor_lut, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEditorLutBinding bind(@NonNull View rootView) {
        // Catches a null passed directly by callers that bypass the annotation, failing early with
        // the parameter name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException when the root of the passed view is not a
        // CheckableArEffectView.
        return new ItemEditorLutBinding((CheckableArEffectView) rootView);
    }
}
