/*
 * Binds item_concat_recycler, whose root is itself the RecyclerView, so no child lookup is needed.
 * bind only casts the root. A layout whose root is not a RecyclerView fails with
 * ClassCastException, not with a missing-ID error.
 */
package com.fenriro.sdk.audiobrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.audiobrowser.R;

/** Binding of item_concat_recycler.xml: the views its screen looks up. */
public final class ItemConcatRecyclerBinding implements ViewBinding {
    @NonNull private final RecyclerView rootView;

    @NonNull public final RecyclerView concatRecycler;

    private ItemConcatRecyclerBinding(@NonNull RecyclerView rootView) {
        this.rootView = rootView;
        // Both fields refer to the same RecyclerView object, the inflated root.
        this.concatRecycler = rootView;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemConcatRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemConcatRecyclerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_concat_recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemConcatRecyclerBinding bind(@NonNull View rootView) {
        // No ID lookup takes place, so this method never throws the missing-view
        // NullPointerException the other bindings throw.
        return new ItemConcatRecyclerBinding((RecyclerView) rootView);
    }
}
