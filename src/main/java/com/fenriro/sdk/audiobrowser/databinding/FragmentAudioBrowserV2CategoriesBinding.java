/*
 * Inflates fragment_audio_browser_v2_categories and checks that its two required children are
 * present. The lookup stops at the first missing ID and throws a NullPointerException that names
 * it. Otherwise it wraps the FrameLayout root and the two views in one binding.
 */
package com.fenriro.sdk.audiobrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.audiobrowser.R;

/** Binding of fragment_audio_browser_v2_categories.xml: the views its screen looks up. */
public final class FragmentAudioBrowserV2CategoriesBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;

    @NonNull public final RecyclerView categoriesRecycler;
    @NonNull public final ProgressBar progress;

    private FragmentAudioBrowserV2CategoriesBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView categoriesRecycler, @NonNull ProgressBar progress) {
        this.rootView = rootView;
        this.categoriesRecycler = categoriesRecycler;
        this.progress = progress;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAudioBrowserV2CategoriesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAudioBrowserV2CategoriesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so bind always receives the layout root and can cast it to
        // FrameLayout.
        View root = inflater.inflate(R.layout.fragment_audio_browser_v2_categories, parent, false);
        // Attaching by hand needs a non-null parent; a null parent with a true flag throws here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAudioBrowserV2CategoriesBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this block leaves id set to the view that was missing.
        missingId:
        {
            id = R.id.categoriesRecycler;
            RecyclerView categoriesRecycler = ViewBindings.findChildViewById(rootView, id);
            if (categoriesRecycler == null) {
                break missingId;
            }
            id = R.id.progress;
            // Checked after categoriesRecycler, so when both views are absent the error names the
            // recycler.
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }
            // Reached only when both lookups returned a view.
            return new FragmentAudioBrowserV2CategoriesBinding((FrameLayout) rootView, categoriesRecycler, progress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
