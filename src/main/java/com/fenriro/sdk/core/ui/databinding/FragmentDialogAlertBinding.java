/*
 * Binds the views of fragment_dialog_alert to typed fields. inflate builds the layout and passes
 * its root to bind, which looks up each required child by id. A binding is returned only when all
 * five children are found; otherwise the lookup stops at the first absent id and throws with that
 * id's resource name. The root is cast to LinearLayout.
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
 * Holds the views of fragment_dialog_alert: title, description and the negative, positive and
 * single okay buttons.
 */
public final class FragmentDialogAlertBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView alertDescriptionText;

    @NonNull
    public final Button alertNegativeButton;

    @NonNull
    public final Button alertOkayButton;

    @NonNull
    public final Button alertPositiveButton;

    @NonNull
    public final TextView alertTitleText;

    private FragmentDialogAlertBinding(@NonNull LinearLayout rootView, @NonNull TextView alertDescriptionText,
                                       @NonNull Button alertNegativeButton, @NonNull Button alertOkayButton,
                                       @NonNull Button alertPositiveButton, @NonNull TextView alertTitleText) {
        this.rootView = rootView;
        this.alertDescriptionText = alertDescriptionText;
        this.alertNegativeButton = alertNegativeButton;
        this.alertOkayButton = alertOkayButton;
        this.alertPositiveButton = alertPositiveButton;
        this.alertTitleText = alertTitleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDialogAlertBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false lets parent supply layout params without the root
        // being added. The root is added by hand only when requested, and bind always receives the
        // inflated root rather than parent.
        View root = inflater.inflate(R.layout.fragment_dialog_alert, parent, false);
        if (attachToParent) {
            // Passing attachToParent true requires a non-null parent, since addView is called on
            // it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDialogAlertBinding bind(@NonNull View rootView) {
        // Holds the last id tried, so after a break it names the view that was missing. It is read
        // only on that failure path.
        int id;
        // The labelled block lets every failed lookup jump to the single throw below. Reaching the
        // return inside the block means all five views were found.
        missingId: {
            id = R.id.alertDescriptionText;
            // findChildViewById searches the views under rootView, so a child may sit at any
            // depth. Its generic result is cast to the declared type on assignment.
            TextView alertDescriptionText = ViewBindings.findChildViewById(rootView, id);
            if (alertDescriptionText == null) {
                break missingId;
            }

            id = R.id.alertNegativeButton;
            Button alertNegativeButton = ViewBindings.findChildViewById(rootView, id);
            if (alertNegativeButton == null) {
                break missingId;
            }

            id = R.id.alertOkayButton;
            Button alertOkayButton = ViewBindings.findChildViewById(rootView, id);
            if (alertOkayButton == null) {
                break missingId;
            }

            id = R.id.alertPositiveButton;
            Button alertPositiveButton = ViewBindings.findChildViewById(rootView, id);
            if (alertPositiveButton == null) {
                break missingId;
            }

            id = R.id.alertTitleText;
            TextView alertTitleText = ViewBindings.findChildViewById(rootView, id);
            if (alertTitleText == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a LinearLayout, even when
            // every child was found.
            return new FragmentDialogAlertBinding((LinearLayout) rootView, alertDescriptionText,
                    alertNegativeButton, alertOkayButton, alertPositiveButton, alertTitleText);
        }
        // getResourceName turns the numeric id into its package:type/name form, so the message
        // names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
