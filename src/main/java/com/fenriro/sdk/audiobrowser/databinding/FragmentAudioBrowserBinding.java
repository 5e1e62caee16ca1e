/*
 * Inflates fragment_audio_browser and looks up its twelve required children by ID, in a fixed
 * order. The first ID that is not found ends the lookup, and bind throws a NullPointerException
 * naming that resource. A successful lookup is stored in one immutable object whose public fields
 * the screen reads directly. Both inflate overloads end in bind, so every instance passes the same
 * checks.
 */
package com.fenriro.sdk.audiobrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.fenriro.sdk.core.ui.widget.EditorSearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.audiobrowser.R;

/** Binding of fragment_audio_browser.xml: the views its screen looks up. */
public final class FragmentAudioBrowserBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot. bind casts the inflated root to LinearLayout,
     * so a layout with a different root type fails with ClassCastException.
     */
    @NonNull private final LinearLayout rootView;

    /**
     * Each public view field is assigned once in the constructor. Only bind calls the constructor,
     * and it does so after every lookup returned non-null, which is what backs the NonNull
     * annotations.
     */
    @NonNull public final TextView audioBrowserTitleView;
    @NonNull public final ImageView audioBrowserCloseView;
    @NonNull public final TextView audioBrowserLibraryView;
    @NonNull public final EditorSearchView audioBrowserTrackSearch;
    @NonNull public final LinearLayout audioBrowserCameraTrackContainer;
    @NonNull public final TextView audioBrowserCameraTrackName;
    @NonNull public final ImageView audioBrowserCameraTrackResetBtn;
    @NonNull public final TextView errorView;
    @NonNull public final TextView audioBrowserConnectionErrorView;
    @NonNull public final TextView audioBrowserConnectionErrorBtn;
    @NonNull public final ProgressBar audioBrowserConnectionErrorProgressBar;
    @NonNull public final RecyclerView audioBrowserTrackList;

    /**
     * Private, so instances come only from bind, which supplies views already checked for null.
     */
    private FragmentAudioBrowserBinding(@NonNull LinearLayout rootView, @NonNull TextView audioBrowserTitleView, @NonNull ImageView audioBrowserCloseView, @NonNull TextView audioBrowserLibraryView, @NonNull EditorSearchView audioBrowserTrackSearch, @NonNull LinearLayout audioBrowserCameraTrackContainer, @NonNull TextView audioBrowserCameraTrackName, @NonNull ImageView audioBrowserCameraTrackResetBtn, @NonNull TextView errorView, @NonNull TextView audioBrowserConnectionErrorView, @NonNull TextView audioBrowserConnectionErrorBtn, @NonNull ProgressBar audioBrowserConnectionErrorProgressBar, @NonNull RecyclerView audioBrowserTrackList) {
        this.rootView = rootView;
        this.audioBrowserTitleView = audioBrowserTitleView;
        this.audioBrowserCloseView = audioBrowserCloseView;
        this.audioBrowserLibraryView = audioBrowserLibraryView;
        this.audioBrowserTrackSearch = audioBrowserTrackSearch;
        this.audioBrowserCameraTrackContainer = audioBrowserCameraTrackContainer;
        this.audioBrowserCameraTrackName = audioBrowserCameraTrackName;
        this.audioBrowserCameraTrackResetBtn = audioBrowserCameraTrackResetBtn;
        this.errorView = errorView;
        this.audioBrowserConnectionErrorView = audioBrowserConnectionErrorView;
        this.audioBrowserConnectionErrorBtn = audioBrowserConnectionErrorBtn;
        this.audioBrowserConnectionErrorProgressBar = audioBrowserConnectionErrorProgressBar;
        this.audioBrowserTrackList = audioBrowserTrackList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with no parent and no attachment, so the root gets no layout params
     * from a parent.
     */
    @NonNull
    public static FragmentAudioBrowserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAudioBrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach. This way the returned view is the layout root
        // itself, which bind expects, rather than the parent.
        View root = inflater.inflate(R.layout.fragment_audio_browser, parent, false);
        // Attachment is done by hand after inflating. A true flag with a null parent throws from
        // parent.addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAudioBrowserBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so after a break it names the view that was
        // missing.
        int id;
        // Breaking out of this labelled block skips the constructor and jumps to the error code.
        // For example, if audioBrowserCloseView is absent, the block exits with id set to its ID
        // and the ten later lookups never run.
        missingId:
        {
            id = R.id.audioBrowserTitleView;
            TextView audioBrowserTitleView = ViewBindings.findChildViewById(rootView, id);
            if (audioBrowserTitleView == null) {
                break missingId;
            }
            id = R.id.audioBrowserCloseView;
            ImageView audioBrowserCloseView = ViewBindings.findChildViewById(rootView, id);
            if (audioBrowserCloseView == null) {
                break missingId;
            }
            id = R.id.audioBrowserLibraryView;
            TextView audioBrowserLibraryView = ViewBindings.findChildViewById(rootView, id);
            if (audioBrowserLibraryView == null) {
                break missingId;
            }
            id = R.id.audioBrowserTrackSearch;
            EditorSearchView audioBrowserTrackSearch = ViewBindings.findChildViewById(rootView, id);
            if (audioBrowserTrackSearch == null) {
                break missingId;
            }
            id = R.id.audioBrowserCameraTrackContainer;
            LinearLayout audioBrowserCameraTrackContainer = ViewBindings.findChildViewById(rootView, id);
            if (audioBrowserCameraTrackContainer == null) {
                break missingId;
            }
            id = R.id.audioBrowserCameraTrackName;
            TextView audioBrowserCameraTrackName = ViewBindings.findChildViewById(rootView, id);
            if (audioBrowserCameraTrackName == null) {
                break missingId;
            }
            id = R.id.audioBrowserCameraTrackResetBtn;
            ImageView audioBrowserCameraTrackResetBtn = ViewBindings.findChildViewById(rootView, id);
            if (audioBrowserCameraTrackResetBtn == null) {
                break missingId;
            }
            id = R.id.errorView;
            TextView errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }
            id = R.id.audioBrowserConnectionErrorView;
            TextView audioBrowserConnectionErrorView = ViewBindings.findChildViewById(rootView, id);
            if (audioBrowserConnectionErrorView == null) {
                break missingId;
            }
            id = R.id.audioBrowserConnectionErrorBtn;
            TextView audioBrowserConnectionErrorBtn = ViewBindings.findChildViewById(rootView, id);
            if (audioBrowserConnectionErrorBtn == null) {
                break missingId;
            }
            id = R.id.audioBrowserConnectionErrorProgressBar;
            ProgressBar audioBrowserConnectionErrorProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (audioBrowserConnectionErrorProgressBar == null) {
                break missingId;
            }
            id = R.id.audioBrowserTrackList;
            RecyclerView audioBrowserTrackList = ViewBindings.findChildViewById(rootView, id);
            if (audioBrowserTrackList == null) {
                break missingId;
            }
            // Reached only when all twelve lookups succeeded.
            return new FragmentAudioBrowserBinding((LinearLayout) rootView, audioBrowserTitleView, audioBrowserCloseView, audioBrowserLibraryView, audioBrowserTrackSearch, audioBrowserCameraTrackContainer, audioBrowserCameraTrackName, audioBrowserCameraTrackResetBtn, errorView, audioBrowserConnectionErrorView, audioBrowserConnectionErrorBtn, audioBrowserConnectionErrorProgressBar, audioBrowserTrackList);
        }
        // The resource name is resolved only on failure, so a successful bind never touches the
        // resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
