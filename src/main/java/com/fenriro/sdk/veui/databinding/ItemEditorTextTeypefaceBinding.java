/*
 * Wraps item_editor_text_teypeface, whose entire layout is one TextView. bind stores that view
 * twice, as the private root and as the public textView field, so both refer to one object.
 * inflate inflates and delegates to bind.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.R;

public final class ItemEditorTextTeypefaceBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView textView;

    private ItemEditorTextTeypefaceBinding(@NonNull TextView rootView, @NonNull TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEditorTextTeypefaceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEditorTextTeypefaceBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // parent provides layout params only. The addView below attaches the view, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.item_editor_text_teypeface, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEditorTextTeypefaceBinding bind(@NonNull View rootView) {
        // Fails early on a null passed directly to bind, using the parameter name as the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root is the text view itself, so there is no child lookup. The cast throws
        // ClassCastException if the root is not a TextView.
        TextView textView = (TextView) rootView;

        return new ItemEditorTextTeypefaceBinding((TextView) rootView, textView);
    }
}
