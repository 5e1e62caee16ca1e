/*
 * Gives typed references to the views of the base_popup_window_layout layout: a ConstraintLayout
 * root and two entries, each with a button view, an icon and a label. inflate builds the layout
 * and hands its root to bind. bind looks up six child IDs in a fixed order and builds the binding
 * only when all six are found. Otherwise it throws, naming the first missing ID.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class BasePopupWindowLayoutBinding implements ViewBinding {

    /**
     * Returned by getRoot. bind casts the view it receives to ConstraintLayout, so the root must
     * be of that type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View firstButton;

    @NonNull
    public final AppCompatImageView firstIcon;

    @NonNull
    public final AppCompatTextView firstTextView;

    @NonNull
    public final View secondButton;

    @NonNull
    public final AppCompatImageView secondIcon;

    @NonNull
    public final AppCompatTextView secondTextView;

    /**
     * Private, so instances come only from bind, which passes views it has already checked for
     * null.
     */
    private BasePopupWindowLayoutBinding(@NonNull ConstraintLayout rootView,
                                         @NonNull View firstButton,
                                         @NonNull AppCompatImageView firstIcon,
                                         @NonNull AppCompatTextView firstTextView,
                                         @NonNull View secondButton,
                                         @NonNull AppCompatImageView secondIcon,
                                         @NonNull AppCompatTextView secondTextView) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.firstIcon = firstIcon;
        this.firstTextView = firstTextView;
        this.secondButton = secondButton;
        this.secondIcon = secondIcon;
        this.secondTextView = secondTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout parameters are not resolved against any
     * container.
     */
    @NonNull
    public static BasePopupWindowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BasePopupWindowLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // The inflater is always asked not to attach, so it returns the inflated root rather than
        // the parent, and the add happens separately below. parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.base_popup_window_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so a missing child throws after the root has already been
        // added to parent.
        return bind(root);
    }

    @NonNull
    public static BasePopupWindowLayoutBinding bind(@NonNull View rootView) {
        // Holds the ID of the view currently being searched for, so after a failed lookup it still
        // names the missing view for the message.
        int id;
        // Labelled block used as a jump target. The only normal exit is the return at full depth,
        // and any null result falls through to the break and on to the throw.
        missingId:
        {
            id = R.id.firstButton;
            View firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton != null) {
                id = R.id.firstIcon;
                // The casts assume the layout's element types. A view with the right ID but
                // another type raises ClassCastException instead of the missing-ID error.
                AppCompatImageView firstIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                if (firstIcon != null) {
                    id = R.id.firstTextView;
                    AppCompatTextView firstTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                    if (firstTextView != null) {
                        id = R.id.secondButton;
                        View secondButton = ViewBindings.findChildViewById(rootView, id);
                        if (secondButton != null) {
                            id = R.id.secondIcon;
                            AppCompatImageView secondIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                            if (secondIcon != null) {
                                id = R.id.secondTextView;
                                AppCompatTextView secondTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                if (secondTextView != null) {
                                    // Casts the root unchecked, so bind must be given a
                                    // ConstraintLayout.
                                    return new BasePopupWindowLayoutBinding((ConstraintLayout) rootView,
                                            firstButton,
                                            firstIcon,
                                            firstTextView,
                                            secondButton,
                                            secondIcon,
                                            secondTextView);
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }

        // Converts the numeric ID into its resource name, in package:id/entry form, so the message
        // says which element is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
