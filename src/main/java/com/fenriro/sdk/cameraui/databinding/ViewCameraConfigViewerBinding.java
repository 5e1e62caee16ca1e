/*
 * Holds typed references to the debug panel's close button and settings text once the layout is
 * inflated or found. inflate reads the layout and hands its root to bind, which looks up each
 * required child by id and builds the binding only when all of them are found; otherwise it throws
 * with the resource name of the missing id. The panel's root also serves as
 * cameraConfigViewerParentView, so both fields refer to one FrameLayout.
 */
package com.fenriro.sdk.cameraui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.cameraui.R;

/**
 * Binding of view_camera_config_viewer.xml, the camera's debug panel with its settings text, included in the
 * camera overlay. The root is the parent view itself.
 */
public final class ViewCameraConfigViewerBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;

    @NonNull public final ImageView cameraConfigViewerCloseView;
    @NonNull public final FrameLayout cameraConfigViewerParentView;
    @NonNull public final TextView cameraConfigViewerText;

    private ViewCameraConfigViewerBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageView cameraConfigViewerCloseView,
            @NonNull TextView cameraConfigViewerText
    ) {
        this.rootView = rootView;
        this.cameraConfigViewerCloseView = cameraConfigViewerCloseView;
        this.cameraConfigViewerParentView = rootView;
        this.cameraConfigViewerText = cameraConfigViewerText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewCameraConfigViewerBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is not attached to
        // anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewCameraConfigViewerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated with attach set to false, so the parent only supplies layout params; attaching,
        // when asked, is a separate addView, and bind receives the layout's own root rather than
        // the parent.
        View root = inflater.inflate(R.layout.view_camera_config_viewer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewCameraConfigViewerBinding bind(@NonNull View rootView) {
        int id;
        // id holds the last id tried, so breaking out of this block reports the first required
        // view that was not found; a missing text view, for example, throws with the resource name
        // of cameraConfigViewerText.
        missingId:
        {
            id = R.id.cameraConfigViewerCloseView;
            ImageView cameraConfigViewerCloseView = ViewBindings.findChildViewById(rootView, id);
            if (cameraConfigViewerCloseView == null) {
                break missingId;
            }
            id = R.id.cameraConfigViewerText;
            TextView cameraConfigViewerText = ViewBindings.findChildViewById(rootView, id);
            if (cameraConfigViewerText == null) {
                break missingId;
            }
            // The root must be a FrameLayout; any other view type makes this cast throw.
            return new ViewCameraConfigViewerBinding((FrameLayout) rootView, cameraConfigViewerCloseView,
                    cameraConfigViewerText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
