/*
 * Binds the views of layout_wait_dialog, whose children are inflated straight into an existing
 * parent. inflate therefore always attaches, and bind is given that parent, so getRoot returns the
 * parent itself. bind looks up the blur view and the image by id and throws with the first absent
 * id's resource name.
 */
package com.fenriro.sdk.core.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.R;
import com.fenriro.sdk.core.ui.widget.blur.BlurView;

/**
 * Holds the views of layout_wait_dialog (a merge layout): the blur layer and the image over it.
 */
public final class LayoutWaitDialogBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final BlurView waitDialogBlurView;

    @NonNull
    public final ImageView waitDialogImageView;

    private LayoutWaitDialogBinding(@NonNull View rootView, @NonNull BlurView waitDialogBlurView,
                                    @NonNull ImageView waitDialogImageView) {
        this.rootView = rootView;
        this.waitDialogBlurView = waitDialogBlurView;
        this.waitDialogImageView = waitDialogImageView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutWaitDialogBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing a root with no attach flag means the views are attached. The layout's children
        // become direct children of parent, which is why bind is then given parent.
        inflater.inflate(R.layout.layout_wait_dialog, parent);
        return bind(parent);
    }

    @NonNull
    public static LayoutWaitDialogBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the lookup in progress, so after a break it names the missing view for the
        // message below.
        missingId: {
            id = R.id.waitDialogBlurView;
            // The generic lookup result is cast to BlurView on assignment. A view of another type
            // under this id throws ClassCastException here.
            BlurView waitDialogBlurView = ViewBindings.findChildViewById(rootView, id);
            if (waitDialogBlurView == null) {
                break missingId;
            }

            id = R.id.waitDialogImageView;
            ImageView waitDialogImageView = ViewBindings.findChildViewById(rootView, id);
            if (waitDialogImageView == null) {
                break missingId;
            }

            // No cast is needed here, because the root is kept as a plain View.
            return new LayoutWaitDialogBinding(rootView, waitDialogBlurView, waitDialogImageView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
