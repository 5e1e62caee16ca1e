/*
 * Looks up the three child views of the aspect settings item once and keeps them in final fields.
 * inflate passes the new root to bind, which throws with the resource name of the first child it
 * cannot find.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenriro.sdk.core.ui.widget.BorderedImageView;
import com.fenriro.sdk.veui.R;

/**
 * Holds the views of item_aspect_settings. One aspect ratio of the trimmer: its icon and its name.
 */
public final class ItemAspectSettingsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Unlike rootView, this one is found by id among the root's descendants, so it is a separate
     * view inside the root, not the root itself.
     */
    @NonNull
    public final ConstraintLayout aspectSettingsParent;

    /**
     * The id must resolve to a BorderedImageView or a subclass, or the assignment in bind throws.
     */
    @NonNull
    public final BorderedImageView aspectSettingsImage;

    @NonNull
    public final TextView aspectSettingsDescription;

    private ItemAspectSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout aspectSettingsParent, @NonNull BorderedImageView aspectSettingsImage, @NonNull TextView aspectSettingsDescription) {
        this.rootView = rootView;
        this.aspectSettingsParent = aspectSettingsParent;
        this.aspectSettingsImage = aspectSettingsImage;
        this.aspectSettingsDescription = aspectSettingsDescription;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAspectSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAspectSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the root itself comes back with LayoutParams from parent,
        // and it is added by hand only when asked.
        View root = inflater.inflate(R.layout.item_aspect_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAspectSettingsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        // The lookups run in field order and id keeps the one that failed, so only the first
        // missing child is reported.
        missingId: {
            id = R.id.aspectSettingsParent;
            ConstraintLayout aspectSettingsParent = ViewBindings.findChildViewById(rootView, id);
            if (aspectSettingsParent == null) {
                break missingId;
            }

            id = R.id.aspectSettingsImage;
            BorderedImageView aspectSettingsImage = ViewBindings.findChildViewById(rootView, id);
            if (aspectSettingsImage == null) {
                break missingId;
            }

            id = R.id.aspectSettingsDescription;
            TextView aspectSettingsDescription = ViewBindings.findChildViewById(rootView, id);
            if (aspectSettingsDescription == null) {
                break missingId;
            }

            // Reached only when all three children exist; the root must also be a ConstraintLayout
            // for the cast to succeed.
            return new ItemAspectSettingsBinding((ConstraintLayout) rootView, aspectSettingsParent, aspectSettingsImage, aspectSettingsDescription);
        }
        // The message carries the full resource name of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
