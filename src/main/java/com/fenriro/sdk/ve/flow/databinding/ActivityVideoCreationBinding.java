/*
 * Binds the activity_video_creation layout to typed fields for its views. Either inflate method
 * builds the view tree from the layout and hands it to bind. bind looks up each required child by
 * id and throws as soon as one is absent. The root view itself must be a FrameLayout; it is stored
 * twice, as rootView and as videoCreationParentView. The revoked-license child is wrapped in its
 * own LayoutRevokedLicenseBinding, so that child's views are checked in the same call.
 */
package com.fenriro.sdk.ve.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.blur.BlurView;
import com.fenriro.sdk.ve.flow.R;

public final class ActivityVideoCreationBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final LayoutRevokedLicenseBinding revokedLicenseParentView;

    @NonNull
    public final BlurView videoCreationBlurView;

    @NonNull
    public final FragmentContainerView videoCreationFragmentContainer;

    @NonNull
    public final FrameLayout videoCreationParentView;

    private ActivityVideoCreationBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar progressBar, @NonNull LayoutRevokedLicenseBinding revokedLicenseParentView, @NonNull BlurView videoCreationBlurView, @NonNull FragmentContainerView videoCreationFragmentContainer, @NonNull FrameLayout videoCreationParentView) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.revokedLicenseParentView = revokedLicenseParentView;
        this.videoCreationBlurView = videoCreationBlurView;
        this.videoCreationFragmentContainer = videoCreationFragmentContainer;
        this.videoCreationParentView = videoCreationParentView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoCreationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoCreationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_video_creation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ActivityVideoCreationBinding.bind(root);
    }

    /**
     * Lookups run in a fixed order: progress bar, revoked-license view, blur view, fragment
     * container. When several views are missing, only the first one in this order is reported.
     */
    @NonNull
    public static ActivityVideoCreationBinding bind(@NonNull View rootView) {
        // Tracks the id of the view being looked up so a missing one can be reported
        int id;
        // Any break out of this labeled block skips the return and falls through to the error
        // below, with id still holding the lookup that failed.
        missingId: {
            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.revokedLicenseParentView;
            View revokedLicenseParentView = ViewBindings.findChildViewById(rootView, id);
            if (revokedLicenseParentView == null) {
                break missingId;
            }
            // The nested bind runs before the remaining lookups here, so a missing view inside the
            // revoked-license layout throws from that binding first.
            LayoutRevokedLicenseBinding binding_revokedLicenseParentView = LayoutRevokedLicenseBinding.bind(revokedLicenseParentView);

            id = R.id.videoCreationBlurView;
            BlurView videoCreationBlurView = ViewBindings.findChildViewById(rootView, id);
            if (videoCreationBlurView == null) {
                break missingId;
            }

            id = R.id.videoCreationFragmentContainer;
            FragmentContainerView videoCreationFragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (videoCreationFragmentContainer == null) {
                break missingId;
            }

            // The parent view is not looked up by id; it is the root itself. A root that is not a
            // FrameLayout fails with a ClassCastException, not the missing-view error.
            FrameLayout videoCreationParentView = (FrameLayout) rootView;

            return new ActivityVideoCreationBinding((FrameLayout) rootView, progressBar, binding_revokedLicenseParentView, videoCreationBlurView, videoCreationFragmentContainer, videoCreationParentView);
        }
        // The numeric id is turned into its full resource name so the exception message names the
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
