/*
 * Binds the views of fragment_dialog_info_alert: inflate builds the layout, and bind looks up the
 * two required children by id. A binding is returned only when both are found; otherwise the first
 * absent id's resource name goes into a NullPointerException. The root is cast to LinearLayout.
 */
package com.fenriro.sdk.core.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.R;

/**
 * Holds the views of fragment_dialog_info_alert: the message and the allow button.
 */
public final class FragmentDialogInfoAlertBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView alertDescriptionText;

    @NonNull
    public final Button allowButton;

    private FragmentDialogInfoAlertBinding(@NonNull LinearLayout rootView, @NonNull TextView alertDescriptionText,
                                           @NonNull Button allowButton) {
        this.rootView = rootView;
        this.alertDescriptionText = alertDescriptionText;
        this.allowButton = allowButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDialogInfoAlertBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached and added only when attachToParent is true. That case
        // needs a non-null parent, although the parameter is nullable.
        View root = inflater.inflate(R.layout.fragment_dialog_info_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDialogInfoAlertBinding bind(@NonNull View rootView) {
        // Keeps the last id tried, so that after a break it names the view that was not found.
        int id;
        missingId: {
            id = R.id.alertDescriptionText;
            TextView alertDescriptionText = ViewBindings.findChildViewById(rootView, id);
            if (alertDescriptionText == null) {
                break missingId;
            }

            id = R.id.allowButton;
            Button allowButton = ViewBindings.findChildViewById(rootView, id);
            if (allowButton == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new FragmentDialogInfoAlertBinding((LinearLayout) rootView, alertDescriptionText, allowButton);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
