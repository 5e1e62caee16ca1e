/*
 * Shows a FeaturedTrack's artist name in textView2 and gives an ItemPostAdapter to recyclerView.
 * Neither variable is observed, so views change only after a setter marks bit 0x1 (adapter) or 0x2
 * (data) and requests a rebind. executeBindings then clears the flags and refreshes each view
 * whose mask matches.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.binding.RecycleViewBinding;
import com.zendedex.spotlight.binding.UtilsBinding;

public class LayoutPastChallengesBindingImpl extends LayoutPastChallengesBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 3 to 6 are views with no binding expressions; slots 0 to 2 hold the root,
        // textView2 and recyclerView.
        sViewsWithIds.put(R.id.postSkeletonView, 3);
        sViewsWithIds.put(R.id.separatorView, 4);
        sViewsWithIds.put(R.id.userImageView, 5);
        sViewsWithIds.put(R.id.button3, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutPastChallengesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, indices 0 through 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutPastChallengesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields. The included skeleton is wrapped by its own bind only when
        // slot 3 was found; otherwise null is passed.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (bindings[3] != null) ? com.zendedex.spotlight.databinding.LayoutPostSkeletonHorizontalBinding.bind((android.view.View) bindings[3]) : null
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            );
        // The root ConstraintLayout is kept in its own field because the base class has no field
        // for it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        this.textView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 matches both masks 0x5 and 0x6, so the first pass sets the adapter and the
                // text.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable ids 2 and 4 match the ids passed to notifyPropertyChanged by the two setters.
        if (2 == variableId) {
            setAdapterRecycle((com.zendedex.spotlight.presentation.adapter.ItemPostAdapter) variable);
        }
        else if (4 == variableId) {
            setData((com.zendedex.spotlight.presentation.discover.featured.FeaturedTrack) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAdapterRecycle(@Nullable com.zendedex.spotlight.presentation.adapter.ItemPostAdapter AdapterRecycle) {
        this.mAdapterRecycle = AdapterRecycle;
        synchronized(this) {
            // 0x1 lies only in mask 0x5, so a new adapter is set without reading the artist name
            // again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.zendedex.spotlight.presentation.discover.featured.FeaturedTrack Data) {
        this.mData = Data;
        synchronized(this) {
            // 0x2 lies only in mask 0x6, so only the text view refreshes.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both fields are read once into locals, so the whole pass uses one consistent pair of
        // values.
        com.zendedex.spotlight.presentation.adapter.ItemPostAdapter adapterRecycle = mAdapterRecycle;
        com.zendedex.spotlight.presentation.discover.featured.FeaturedTrack data = mData;
        java.lang.String dataArtistName = null;

        // After setData alone the flags are 0x2. Since 0x2 & 0x6 is nonzero the text updates, and
        // since 0x2 & 0x5 is 0 the recycler is left alone.
        if ((dirtyFlags & 0x6L) != 0) {



                // A null track leaves the name null, and null is still passed to the text binder.
                if (data != null) {
                    // read data.artistName
                    dataArtistName = data.getArtistName();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Receives null when no adapter has been set.
            RecycleViewBinding.loadRecycle(this.recyclerView, adapterRecycle);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            UtilsBinding.text(this.textView2, dataArtistName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): adapterRecycle
        flag 1 (0x2L): data
        flag 2 (0x4L): null
    flag mapping end*/
}
