/*
 * Wraps one auto cut track row so its seven child views can be used as fields. The one-argument
 * inflate passes no parent. The three-argument one inflates against the parent without attaching
 * and adds the root only when asked. Both end in bind, which searches the children in a fixed
 * order, clickArea first and adjustSoundBtn last. It either builds the binding or throws a
 * NullPointerException naming the first id not found. The root must be a ConstraintLayout, as bind
 * casts it.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenriro.sdk.veui.R;

/**
 * Holds the views of item_autocut_music. One recommended track of auto cut: cover, name, artist, play/stop, download progress and the adjust button.
 */
public final class ItemAutocutMusicBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View clickArea;

    @NonNull
    public final ImageView trackCover;

    @NonNull
    public final TextView trackName;

    @NonNull
    public final TextView artistName;

    @NonNull
    public final ImageView playStopView;

    @NonNull
    public final ProgressBar trackProgress;

    @NonNull
    public final ImageView adjustSoundBtn;

    /**
     * Only bind calls this, after every view has been found, so no field is ever null.
     */
    private ItemAutocutMusicBinding(@NonNull ConstraintLayout rootView, @NonNull View clickArea, @NonNull ImageView trackCover, @NonNull TextView trackName, @NonNull TextView artistName, @NonNull ImageView playStopView, @NonNull ProgressBar trackProgress, @NonNull ImageView adjustSoundBtn) {
        this.rootView = rootView;
        this.clickArea = clickArea;
        this.trackCover = trackCover;
        this.trackName = trackName;
        this.artistName = artistName;
        this.playStopView = playStopView;
        this.trackProgress = trackProgress;
        this.adjustSoundBtn = adjustSoundBtn;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent, no container gives the inflated root layout params, and nothing is
     * attached.
     */
    @NonNull
    public static ItemAutocutMusicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAutocutMusicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching, so the parent only supplies layout params and
        // addView below does the attaching; a true attachToParent with a null parent throws at
        // addView.
        View root = inflater.inflate(R.layout.item_autocut_music, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAutocutMusicBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.clickArea;
            View clickArea = ViewBindings.findChildViewById(rootView, id);
            if (clickArea == null) {
                break missingId;
            }

            id = R.id.trackCover;
            ImageView trackCover = ViewBindings.findChildViewById(rootView, id);
            if (trackCover == null) {
                break missingId;
            }

            id = R.id.trackName;
            TextView trackName = ViewBindings.findChildViewById(rootView, id);
            if (trackName == null) {
                break missingId;
            }

            id = R.id.artistName;
            TextView artistName = ViewBindings.findChildViewById(rootView, id);
            if (artistName == null) {
                break missingId;
            }

            id = R.id.playStopView;
            ImageView playStopView = ViewBindings.findChildViewById(rootView, id);
            if (playStopView == null) {
                break missingId;
            }

            id = R.id.trackProgress;
            ProgressBar trackProgress = ViewBindings.findChildViewById(rootView, id);
            if (trackProgress == null) {
                break missingId;
            }

            id = R.id.adjustSoundBtn;
            ImageView adjustSoundBtn = ViewBindings.findChildViewById(rootView, id);
            if (adjustSoundBtn == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a ConstraintLayout;
            // clickArea is passed separately from the root.
            return new ItemAutocutMusicBinding((ConstraintLayout) rootView, clickArea, trackCover, trackName, artistName, playStopView, trackProgress, adjustSoundBtn);
        }
        // Reached only through a break; for example, a layout lacking trackName stops there, never
        // searches artistName, and the message names trackName's resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
