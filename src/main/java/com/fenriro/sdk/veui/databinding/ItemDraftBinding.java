/*
 * Binds item_draft to typed fields: a ConstraintLayout row with a thumbnail image, name and
 * duration texts, and an options button. inflate always routes through bind, and bind also accepts
 * views inflated elsewhere. draftItemParent and the private root are the same ConstraintLayout
 * object, so the public field exposes the root under a second name. All fields are final and set
 * once in the private constructor, which only bind calls after every lookup has succeeded.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.RoundedImageView;
import com.fenriro.sdk.veui.R;

public final class ItemDraftBinding implements ViewBinding {
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final TextView draftDurationText;

    /**
     * Refers to the same object as rootView; bind assigns the root itself here rather than looking
     * up a child.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout draftItemParent;

    @NonNull
    public final RoundedImageView draftItemThumbnailImage;

    @NonNull
    public final TextView draftNameText;

    @NonNull
    public final AppCompatImageView draftOptionsButton;

    private ItemDraftBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
                             @NonNull TextView draftDurationText,
                             @NonNull androidx.constraintlayout.widget.ConstraintLayout draftItemParent,
                             @NonNull RoundedImageView draftItemThumbnailImage,
                             @NonNull TextView draftNameText,
                             @NonNull AppCompatImageView draftOptionsButton) {
        this.rootView = rootView;
        this.draftDurationText = draftDurationText;
        this.draftItemParent = draftItemParent;
        this.draftItemThumbnailImage = draftItemThumbnailImage;
        this.draftNameText = draftNameText;
        this.draftOptionsButton = draftOptionsButton;
    }

    @Override
    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDraftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDraftBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching but uses parent as the source of layout params. The manual
        // addView below needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_draft, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDraftBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.draftDurationText;
            // Lookups search the children of rootView, not the root itself, and return null when
            // the id is absent.
            TextView draftDurationText = ViewBindings.findChildViewById(rootView, id);
            if (draftDurationText == null) {
                break missingId;
            }

            // No lookup is needed because this field is the root. The cast cannot yield null, but
            // it throws ClassCastException if the root is another view type.
            androidx.constraintlayout.widget.ConstraintLayout draftItemParent = (androidx.constraintlayout.widget.ConstraintLayout) rootView;

            // Lookups run in a fixed order and stop at the first miss. With both the thumbnail and
            // the name absent, the error names draftItemThumbnailImage only.
            id = R.id.draftItemThumbnailImage;
            RoundedImageView draftItemThumbnailImage = ViewBindings.findChildViewById(rootView, id);
            if (draftItemThumbnailImage == null) {
                break missingId;
            }

            id = R.id.draftNameText;
            TextView draftNameText = ViewBindings.findChildViewById(rootView, id);
            if (draftNameText == null) {
                break missingId;
            }

            id = R.id.draftOptionsButton;
            AppCompatImageView draftOptionsButton = ViewBindings.findChildViewById(rootView, id);
            if (draftOptionsButton == null) {
                break missingId;
            }

            // rootView is passed twice, once as the private root and once as draftItemParent, so
            // both fields hold one object.
            return new ItemDraftBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
                    draftDurationText, draftItemParent, draftItemThumbnailImage, draftNameText,
                    draftOptionsButton);
        }
        // getResourceName turns the numeric id into its full package:type/entry resource name, so
        // the exception message is readable rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
