/*
 * Binds the layout_revoked_license layout to typed fields for its button, message text and
 * picture. The inflate methods build the view tree and pass it to bind, which checks that each
 * required child exists before building the binding. The root must be a ConstraintLayout; it
 * serves both as the binding's root and as the revokedLicenseLayout field.
 * ActivityVideoCreationBinding calls bind on its own revoked-license child, so a missing view here
 * fails that binding too.
 */
package com.fenriro.sdk.ve.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.ve.flow.R;

public final class LayoutRevokedLicenseBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton revokedLicenseButton;

    @NonNull
    public final ConstraintLayout revokedLicenseLayout;

    @NonNull
    public final TextView revokedLicenseMessage;

    @NonNull
    public final ImageView revokedLicensePicture;

    private LayoutRevokedLicenseBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton revokedLicenseButton, @NonNull ConstraintLayout revokedLicenseLayout, @NonNull TextView revokedLicenseMessage, @NonNull ImageView revokedLicensePicture) {
        this.rootView = rootView;
        this.revokedLicenseButton = revokedLicenseButton;
        this.revokedLicenseLayout = revokedLicenseLayout;
        this.revokedLicenseMessage = revokedLicenseMessage;
        this.revokedLicensePicture = revokedLicensePicture;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutRevokedLicenseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutRevokedLicenseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_revoked_license, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return LayoutRevokedLicenseBinding.bind(root);
    }

    /**
     * Each lookup stores its id before searching, so the exception can name the first missing
     * view. The checks run in order: button, message, picture.
     */
    @NonNull
    public static LayoutRevokedLicenseBinding bind(@NonNull View rootView) {
        // Tracks the id of the view being looked up so a missing one can be reported
        int id;
        missingId: {
            id = R.id.revokedLicenseButton;
            AppCompatButton revokedLicenseButton = ViewBindings.findChildViewById(rootView, id);
            if (revokedLicenseButton == null) {
                break missingId;
            }

            // The layout field is the root cast, not a lookup. A root of any other type throws a
            // ClassCastException before the message and picture are checked.
            ConstraintLayout revokedLicenseLayout = (ConstraintLayout) rootView;

            id = R.id.revokedLicenseMessage;
            TextView revokedLicenseMessage = ViewBindings.findChildViewById(rootView, id);
            if (revokedLicenseMessage == null) {
                break missingId;
            }

            id = R.id.revokedLicensePicture;
            ImageView revokedLicensePicture = ViewBindings.findChildViewById(rootView, id);
            if (revokedLicensePicture == null) {
                break missingId;
            }

            // The same ConstraintLayout is passed twice, once as the root and once as
            // revokedLicenseLayout, so getRoot() and that field refer to one view.
            return new LayoutRevokedLicenseBinding(revokedLicenseLayout, revokedLicenseButton, revokedLicenseLayout, revokedLicenseMessage, revokedLicensePicture);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
