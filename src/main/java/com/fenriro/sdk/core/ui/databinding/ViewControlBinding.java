/*
 * Binds the views of view_control after inflate adds them to a parent. inflate then hands that
 * parent to bind, so getRoot returns the parent. bind looks up four children by id in a fixed
 * order and returns a binding only when all are found. The first absent id stops the lookup and is
 * named in a NullPointerException.
 */
package com.fenriro.sdk.core.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.R;
import com.fenriro.sdk.core.ui.widget.PermanentImageView;

/**
 * Holds the views of view_control (a merge layout): the icon and the container of the title and
 * subtitle, all required.
 */
public final class ViewControlBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final PermanentImageView titledImageImage;

    @NonNull
    public final TextView titledImageText;

    @NonNull
    public final LinearLayout titledImageTextContainer;

    @NonNull
    public final TextView titledImageTextSubtitle;

    private ViewControlBinding(@NonNull View rootView, @NonNull PermanentImageView titledImageImage,
                               @NonNull TextView titledImageText, @NonNull LinearLayout titledImageTextContainer,
                               @NonNull TextView titledImageTextSubtitle) {
        this.rootView = rootView;
        this.titledImageImage = titledImageImage;
        this.titledImageText = titledImageText;
        this.titledImageTextContainer = titledImageTextContainer;
        this.titledImageTextSubtitle = titledImageTextSubtitle;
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
    public static ViewControlBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        inflater.inflate(R.layout.view_control, parent);
        // bind receives the parent into which the views were just added, so the lookups search
        // under that parent and getRoot returns it.
        return bind(parent);
    }

    @NonNull
    public static ViewControlBinding bind(@NonNull View rootView) {
        int id;
        // id is overwritten before each lookup, so a break leaves it holding the missing view's id
        // for the message below.
        missingId: {
            id = R.id.titledImageImage;
            // The lookup's generic result is cast to PermanentImageView on assignment. A view of
            // another type under this id throws ClassCastException.
            PermanentImageView titledImageImage = ViewBindings.findChildViewById(rootView, id);
            if (titledImageImage == null) {
                break missingId;
            }

            id = R.id.titledImageText;
            TextView titledImageText = ViewBindings.findChildViewById(rootView, id);
            if (titledImageText == null) {
                break missingId;
            }

            id = R.id.titledImageTextContainer;
            // The same cast applies to LinearLayout. A container of any other class, even another
            // ViewGroup, fails with ClassCastException.
            LinearLayout titledImageTextContainer = ViewBindings.findChildViewById(rootView, id);
            if (titledImageTextContainer == null) {
                break missingId;
            }

            id = R.id.titledImageTextSubtitle;
            TextView titledImageTextSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (titledImageTextSubtitle == null) {
                break missingId;
            }

            // Reaching this return means all four lookups succeeded. The root is kept as a plain
            // View, so no cast happens.
            return new ViewControlBinding(rootView, titledImageImage, titledImageText,
                    titledImageTextContainer, titledImageTextSubtitle);
        }
        // getResourceName turns the numeric id into its package:type/name form, so the thrown
        // message names the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
