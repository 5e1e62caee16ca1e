/*
 * Binds item_template to typed public fields: a ConstraintLayout holding an image, name, duration
 * and clip-count texts, and a progress bar. inflate builds the view tree and delegates to bind.
 * bind performs five lookups in a fixed order and throws at the first miss, so either every field
 * is set or no object is created. The fields are final and keep the views found at bind time;
 * nothing is looked up again after construction.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class ItemTemplateBinding implements ViewBinding {
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final TextView durationView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView nameView;

    @NonNull
    public final TextView numClipsView;

    @NonNull
    public final ProgressBar progressBar;

    private ItemTemplateBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
                                @NonNull TextView durationView, @NonNull ImageView imageView,
                                @NonNull TextView nameView, @NonNull TextView numClipsView,
                                @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.durationView = durationView;
        this.imageView = imageView;
        this.nameView = nameView;
        this.numClipsView = numClipsView;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTemplateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTemplateBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Uses parent for layout params without attaching. The addView below needs a non-null
        // parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_template, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTemplateBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.durationView;
            // findChildViewById searches the children of rootView and below, returning null when
            // no view carries the id.
            TextView durationView = ViewBindings.findChildViewById(rootView, id);
            if (durationView == null) {
                break missingId;
            }

            // id is reassigned before every lookup so that a break carries the id of the view that
            // was not found.
            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.nameView;
            TextView nameView = ViewBindings.findChildViewById(rootView, id);
            if (nameView == null) {
                break missingId;
            }

            id = R.id.numClipsView;
            TextView numClipsView = ViewBindings.findChildViewById(rootView, id);
            if (numClipsView == null) {
                break missingId;
            }

            // This is the last lookup, so a layout lacking only progressBar still fails here after
            // the four earlier lookups succeeded.
            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout, even with
            // all five children present.
            return new ItemTemplateBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
                    durationView, imageView, nameView, numClipsView, progressBar);
        }
        // Example: if numClipsView and progressBar are both missing, id holds R.id.numClipsView
        // here, so the message names numClipsView and nothing about progressBar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
