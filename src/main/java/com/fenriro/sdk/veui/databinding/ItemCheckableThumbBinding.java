/*
 * Binds the item_checkable_thumb layout to typed fields: a ConstraintLayout root holding a
 * duration TextView and a BorderedImageView. Both inflate overloads end in bind. A caller can also
 * pass a view it already inflated straight to bind. Either way the result is one holder whose
 * final fields point at the live views.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.BorderedImageView;
import com.fenriro.sdk.veui.R;

public final class ItemCheckableThumbBinding implements ViewBinding {
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final TextView thumbDurationView;

    @NonNull
    public final BorderedImageView thumbImageView;

    private ItemCheckableThumbBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
                                      @NonNull TextView thumbDurationView, @NonNull BorderedImageView thumbImageView) {
        this.rootView = rootView;
        this.thumbDurationView = thumbDurationView;
        this.thumbImageView = thumbImageView;
    }

    @Override
    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCheckableThumbBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCheckableThumbBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params that match
        // the parent's type without attaching the view. Attaching happens below only on request,
        // so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.item_checkable_thumb, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCheckableThumbBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.thumbDurationView;
            // ViewBindings.findChildViewById searches the children of rootView and their
            // descendants, so an id placed only on the root itself is not found here.
            TextView thumbDurationView = ViewBindings.findChildViewById(rootView, id);
            if (thumbDurationView == null) {
                break missingId;
            }

            id = R.id.thumbImageView;
            BorderedImageView thumbImageView = ViewBindings.findChildViewById(rootView, id);
            if (thumbImageView == null) {
                break missingId;
            }

            // Both children exist at this point, but the cast still throws ClassCastException if
            // the root of the passed view is not a ConstraintLayout.
            return new ItemCheckableThumbBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
                    thumbDurationView, thumbImageView);
        }
        // id still holds the last id assigned before the break, so the message names the child
        // that was missing. For example, if only thumbImageView is absent, the message names
        // thumbImageView and not thumbDurationView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
