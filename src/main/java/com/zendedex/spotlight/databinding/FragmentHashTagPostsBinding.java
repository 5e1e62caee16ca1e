/*
 * Holds direct references to the hashtag-posts screen's views and builds them from the
 * fragment_hash_tag_posts layout without data binding. inflate creates the view tree and hands its
 * root to bind. bind looks up ten child views by id in a fixed order and either returns a binding
 * holding all of them or throws on the first one absent. The views are resolved once and kept in
 * final fields, so callers read them later without further searches.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;
import com.wang.avi.AVLoadingIndicatorView;

public final class FragmentHashTagPostsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final AppCompatImageView emptyHashTagImage;

    @NonNull
    public final RelativeLayout emptyHashTahLayout;

    @NonNull
    public final AVLoadingIndicatorView hashTagPostProgressView;

    @NonNull
    public final TextView hashTagTitle;

    @NonNull
    public final TextView popularTabSelector;

    @NonNull
    public final RecyclerView popularTrackPostRecyclerView;

    @NonNull
    public final TextView recentTabSelector;

    @NonNull
    public final RecyclerView recentTrackPostRecyclerView;

    @NonNull
    public final LinearLayout tabSelectorBar;

    /**
     * Private, so instances come only from bind, which has already checked that every view
     * argument is non-null.
     */
    private FragmentHashTagPostsBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView backButton, @NonNull AppCompatImageView emptyHashTagImage,
            @NonNull RelativeLayout emptyHashTahLayout,
            @NonNull AVLoadingIndicatorView hashTagPostProgressView,
            @NonNull TextView hashTagTitle, @NonNull TextView popularTabSelector,
            @NonNull RecyclerView popularTrackPostRecyclerView,
            @NonNull TextView recentTabSelector, @NonNull RecyclerView recentTrackPostRecyclerView,
            @NonNull LinearLayout tabSelectorBar) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.emptyHashTagImage = emptyHashTagImage;
        this.emptyHashTahLayout = emptyHashTahLayout;
        this.hashTagPostProgressView = hashTagPostProgressView;
        this.hashTagTitle = hashTagTitle;
        this.popularTabSelector = popularTabSelector;
        this.popularTrackPostRecyclerView = popularTrackPostRecyclerView;
        this.recentTabSelector = recentTabSelector;
        this.recentTrackPostRecyclerView = recentTrackPostRecyclerView;
        this.tabSelectorBar = tabSelectorBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same root that was passed to bind, typed as LinearLayout.
        return rootView;
    }

    @NonNull
    public static FragmentHashTagPostsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is returned detached and gets no layout params from
        // a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHashTagPostsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so that inflate returns the new root rather than the
        // parent; a given parent still supplies the root's layout params.
        View root = inflater.inflate(R.layout.fragment_hash_tag_posts, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, otherwise addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHashTagPostsBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // The labeled block lets any failed lookup jump past the constructor call to the error
        // path, with id still holding the id that failed.
        missingId: {
            // Lookups run in this fixed order, so a layout missing several views reports only the
            // first missing one in this sequence.
            id = R.id.back_button;
            // findChildViewById searches under rootView for the id and returns null when no view
            // has it.
            AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.empty_hash_tag_image;
            AppCompatImageView emptyHashTagImage = ViewBindings.findChildViewById(rootView, id);
            if (emptyHashTagImage == null) {
                break missingId;
            }

            id = R.id.empty_hash_tah_layout;
            RelativeLayout emptyHashTahLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyHashTahLayout == null) {
                break missingId;
            }

            id = R.id.hash_tag_post_progress_view;
            AVLoadingIndicatorView hashTagPostProgressView = ViewBindings.findChildViewById(rootView, id);
            if (hashTagPostProgressView == null) {
                break missingId;
            }

            id = R.id.hash_tag_title;
            TextView hashTagTitle = ViewBindings.findChildViewById(rootView, id);
            if (hashTagTitle == null) {
                break missingId;
            }

            id = R.id.popular_tab_selector;
            TextView popularTabSelector = ViewBindings.findChildViewById(rootView, id);
            if (popularTabSelector == null) {
                break missingId;
            }

            id = R.id.popular_track_post_recycler_view;
            RecyclerView popularTrackPostRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (popularTrackPostRecyclerView == null) {
                break missingId;
            }

            id = R.id.recent_tab_selector;
            TextView recentTabSelector = ViewBindings.findChildViewById(rootView, id);
            if (recentTabSelector == null) {
                break missingId;
            }

            id = R.id.recent_track_post_recycler_view;
            RecyclerView recentTrackPostRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recentTrackPostRecyclerView == null) {
                break missingId;
            }

            id = R.id.tab_selector_bar;
            LinearLayout tabSelectorBar = ViewBindings.findChildViewById(rootView, id);
            if (tabSelectorBar == null) {
                break missingId;
            }

            // Reached only when all ten lookups found a view.
            return new FragmentHashTagPostsBinding((LinearLayout) rootView, backButton,
                    emptyHashTagImage, emptyHashTahLayout, hashTagPostProgressView, hashTagTitle,
                    popularTabSelector, popularTrackPostRecyclerView, recentTabSelector,
                    recentTrackPostRecyclerView, tabSelectorBar);
        }
        // Example: if hash_tag_title is missing, the first four lookups pass, the break leaves id
        // as R.id.hash_tag_title, and the message ends with a name of the form
        // package:id/hash_tag_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
