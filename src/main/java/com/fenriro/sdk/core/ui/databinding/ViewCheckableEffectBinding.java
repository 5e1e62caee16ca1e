/*
 * Binds the views of view_checkable_effect after inflate adds them to a parent. inflate passes
 * that parent to bind, so getRoot returns the parent. bind looks up each required child by id and
 * stops at the first one that is absent, naming its resource in a NullPointerException. A binding
 * is returned only when all three views are found.
 */
package com.fenriro.sdk.core.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.R;
import com.fenriro.sdk.core.ui.widget.BorderedImageView;

/**
 * Holds the views of view_checkable_effect (a merge layout): the effect preview, its title and the
 * download mark, all required.
 */
public final class ViewCheckableEffectBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView effectDownloadBtn;

    @NonNull
    public final BorderedImageView effectImageView;

    @NonNull
    public final TextView effectTitleView;

    private ViewCheckableEffectBinding(@NonNull View rootView, @NonNull ImageView effectDownloadBtn,
                                       @NonNull BorderedImageView effectImageView, @NonNull TextView effectTitleView) {
        this.rootView = rootView;
        this.effectDownloadBtn = effectDownloadBtn;
        this.effectImageView = effectImageView;
        this.effectTitleView = effectTitleView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * The layout's root is a merge tag, so its views are added to the parent directly.
     */
    @NonNull
    public static ViewCheckableEffectBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        inflater.inflate(R.layout.view_checkable_effect, parent);
        // bind receives the parent that now holds the inflated views, and getRoot returns that
        // parent.
        return bind(parent);
    }

    @NonNull
    public static ViewCheckableEffectBinding bind(@NonNull View rootView) {
        int id;
        // id is overwritten before each lookup, so when a lookup fails and breaks out, it names
        // the view that was not found.
        missingId: {
            id = R.id.effectDownloadBtn;
            ImageView effectDownloadBtn = ViewBindings.findChildViewById(rootView, id);
            if (effectDownloadBtn == null) {
                break missingId;
            }

            id = R.id.effectImageView;
            // The generic lookup result is cast to BorderedImageView on assignment. A view of
            // another type under this id throws ClassCastException.
            BorderedImageView effectImageView = ViewBindings.findChildViewById(rootView, id);
            if (effectImageView == null) {
                break missingId;
            }

            id = R.id.effectTitleView;
            TextView effectTitleView = ViewBindings.findChildViewById(rootView, id);
            if (effectTitleView == null) {
                break missingId;
            }

            // Reaching this return means all three lookups succeeded. The root is kept as a plain
            // View, so no cast happens.
            return new ViewCheckableEffectBinding(rootView, effectDownloadBtn, effectImageView, effectTitleView);
        }
        // getResourceName turns the numeric id into its package:type/name form, so the message
        // names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
