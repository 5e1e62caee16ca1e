/*
 * Inflates fragment_audio_browser_v2_bottom_sheet and looks up its five required children by ID in
 * order. The first absent view stops the lookup with a NullPointerException that names its
 * resource. Both inflate overloads route through bind, so every instance holds non-null views.
 */
package com.fenriro.sdk.audiobrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.audiobrowser.R;

/** Binding of fragment_audio_browser_v2_bottom_sheet.xml: the views its screen looks up. */
public final class FragmentAudioBrowserV2BottomSheetBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final ImageView musicLibraryCloseView;
    @NonNull public final TextView musicLibraryHeader;
    @NonNull public final TextView tryAgain;
    @NonNull public final Group noConnectionGroup;
    /**
     * Typed as a plain View, so the lookup accepts any view class under that ID.
     */
    @NonNull public final View snackbarAnchor;

    private FragmentAudioBrowserV2BottomSheetBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView musicLibraryCloseView, @NonNull TextView musicLibraryHeader, @NonNull TextView tryAgain, @NonNull Group noConnectionGroup, @NonNull View snackbarAnchor) {
        this.rootView = rootView;
        this.musicLibraryCloseView = musicLibraryCloseView;
        this.musicLibraryHeader = musicLibraryHeader;
        this.tryAgain = tryAgain;
        this.noConnectionGroup = noConnectionGroup;
        this.snackbarAnchor = snackbarAnchor;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAudioBrowserV2BottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAudioBrowserV2BottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated without attaching, so bind receives the layout root and casts it to
        // ConstraintLayout.
        View root = inflater.inflate(R.layout.fragment_audio_browser_v2_bottom_sheet, parent, false);
        // With attachToParent true, the parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAudioBrowserV2BottomSheetBinding bind(@NonNull View rootView) {
        int id;
        // Each failed check breaks out of this block with id still set to the view that was not
        // found, skipping the constructor.
        missingId:
        {
            id = R.id.musicLibraryCloseView;
            ImageView musicLibraryCloseView = ViewBindings.findChildViewById(rootView, id);
            if (musicLibraryCloseView == null) {
                break missingId;
            }
            id = R.id.musicLibraryHeader;
            TextView musicLibraryHeader = ViewBindings.findChildViewById(rootView, id);
            if (musicLibraryHeader == null) {
                break missingId;
            }
            // The resource ID is written in a different form from the field name; the lookup uses
            // the ID exactly as declared in the layout.
            id = R.id.try_again;
            TextView tryAgain = ViewBindings.findChildViewById(rootView, id);
            if (tryAgain == null) {
                break missingId;
            }
            id = R.id.no_connection_group;
            // A ConstraintLayout Group is itself a view in the hierarchy, so it is found and
            // checked like the other children.
            Group noConnectionGroup = ViewBindings.findChildViewById(rootView, id);
            if (noConnectionGroup == null) {
                break missingId;
            }
            id = R.id.snackbarAnchor;
            View snackbarAnchor = ViewBindings.findChildViewById(rootView, id);
            if (snackbarAnchor == null) {
                break missingId;
            }
            // Runs only when all five views were found.
            return new FragmentAudioBrowserV2BottomSheetBinding((ConstraintLayout) rootView, musicLibraryCloseView, musicLibraryHeader, tryAgain, noConnectionGroup, snackbarAnchor);
        }
        // The name is looked up from the ID of the first missing view. For example, if
        // snackbarAnchor is absent, the message ends with that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
