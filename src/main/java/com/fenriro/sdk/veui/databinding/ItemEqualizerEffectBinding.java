/*
 * Binds item_equalizer_effect, a ConstraintLayout wrapping one CheckableEffectView exposed as
 * equalizerItemEffectView. Callers either inflate through inflate, which delegates to bind, or
 * bind a view they already hold. In both cases a missing child raises a NullPointerException
 * naming it before any binding object exists.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.CheckableEffectView;
import com.fenriro.sdk.veui.R;

public final class ItemEqualizerEffectBinding implements ViewBinding {
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final CheckableEffectView equalizerItemEffectView;

    private ItemEqualizerEffectBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
                                       @NonNull CheckableEffectView equalizerItemEffectView) {
        this.rootView = rootView;
        this.equalizerItemEffectView = equalizerItemEffectView;
    }

    @Override
    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEqualizerEffectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEqualizerEffectBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but attachToRoot false gives parent-typed layout params without
        // attaching. The addView below needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_equalizer_effect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEqualizerEffectBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the missing child view.
        int id;
        missingId: {
            id = R.id.equalizerItemEffectView;
            // Searches only the children of rootView and their descendants; an id carried by the
            // root itself returns null and leads to the exception.
            CheckableEffectView equalizerItemEffectView = ViewBindings.findChildViewById(rootView, id);
            if (equalizerItemEffectView == null) {
                break missingId;
            }

            // Reached only after the child lookup succeeds. The cast throws ClassCastException if
            // the root is not a ConstraintLayout.
            return new ItemEqualizerEffectBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
                    equalizerItemEffectView);
        }
        // With one lookup, id can only be R.id.equalizerItemEffectView here; getResourceName gives
        // its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
