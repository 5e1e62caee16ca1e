/*
 * Wraps one auto cut theme cell so its BorderedImageView and title text are held as fields. Both
 * inflate forms end in bind, which finds the image first and the title second. It returns the
 * binding with the root cast to ConstraintLayout, or throws a NullPointerException naming the
 * first id it did not find.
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
 * Holds the views of item_autocut_theme. One auto cut theme: its image and its title.
 */
public final class ItemAutocutThemeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BorderedImageView autocutThemeImage;

    @NonNull
    public final TextView themeTitle;

    private ItemAutocutThemeBinding(@NonNull ConstraintLayout rootView, @NonNull BorderedImageView autocutThemeImage, @NonNull TextView themeTitle) {
        this.rootView = rootView;
        this.autocutThemeImage = autocutThemeImage;
        this.themeTitle = themeTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAutocutThemeBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and nothing attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAutocutThemeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so addView alone decides attaching; the parent, if any, gives layout
        // params.
        View root = inflater.inflate(R.layout.item_autocut_theme, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAutocutThemeBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        // id is set before each lookup so that, after a break, it names the view that was missing;
        // with no image, the title is never searched.
        missingId: {
            id = R.id.autocutThemeImage;
            BorderedImageView autocutThemeImage = ViewBindings.findChildViewById(rootView, id);
            if (autocutThemeImage == null) {
                break missingId;
            }

            id = R.id.themeTitle;
            TextView themeTitle = ViewBindings.findChildViewById(rootView, id);
            if (themeTitle == null) {
                break missingId;
            }

            return new ItemAutocutThemeBinding((ConstraintLayout) rootView, autocutThemeImage, themeTitle);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
