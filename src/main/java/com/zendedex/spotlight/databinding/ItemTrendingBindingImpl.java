/*
 * Binds a trending-item layout to two variables, a post adapter and a song. It records which
 * variable changed as bits in mDirtyFlags and on the next rebind updates only the views those bits
 * reach. The constructor fills six view slots from the inflated tree, clears the tags on the views
 * it binds, and then invalidates everything so the first executeBindings pass fills every bound
 * view. Each setter sets its bit, notifies listeners and requests a rebind. executeBindings takes
 * a snapshot of the mask and clears it under the lock, then hands the adapter to the recycler and
 * the artist name to the text view.
 */
package com.zendedex.spotlight.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public class ItemTrendingBindingImpl extends ItemTrendingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array; with the size of 6 passed to mapBindings,
        // slots 3 to 5 are found by these ids and slots 0 to 2 are the bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.postSkeletonView, 3);
        sViewsWithIds.put(R.id.separatorView, 4);
        sViewsWithIds.put(R.id.userImageView, 5);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemTrendingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemTrendingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 holds the included skeleton layout; if it is absent, the skeleton binding passed
        // up is null rather than bound.
        super(bindingComponent, root, 0
            , (bindings[3] != null) ? com.zendedex.spotlight.databinding.LayoutPostSkeletonHorizontalBinding.bind((android.view.View) bindings[3]) : null
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            );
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
                // 0x4 overlaps both masks used in executeBindings (0x4 & 0x5 and 0x4 & 0x6 are
                // nonzero), so the first pass applies the adapter and the text even if no variable
                // was set.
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
        // Only ids 2 and 4 are accepted; any other id changes nothing and returns false.
        if (2 == variableId) {
            setAdapterRecycle((com.zendedex.spotlight.presentation.adapter.ItemPostAdapter) variable);
        }
        else if (4 == variableId) {
            setData((com.zendedex.spotlight.presentation.songs.Song) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAdapterRecycle(@Nullable com.zendedex.spotlight.presentation.adapter.ItemPostAdapter AdapterRecycle) {
        this.mAdapterRecycle = AdapterRecycle;
        synchronized(this) {
            // Bit 0x1 reaches only the recycler branch (mask 0x5).
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setData(@Nullable com.zendedex.spotlight.presentation.songs.Song Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x2 reaches only the artist-name branch (mask 0x6).
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable field is registered and field changes never
        // cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter called during this pass sets bits
            // for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendedex.spotlight.presentation.adapter.ItemPostAdapter adapterRecycle = mAdapterRecycle;
        com.zendedex.spotlight.presentation.songs.Song data = mData;
        java.lang.String dataArtistName = null;

        // Example: after only setData the mask is 0x2; 0x2 & 0x6 is nonzero and 0x2 & 0x5 is zero,
        // so only the artist name is rebound.
        if ((dirtyFlags & 0x6L) != 0) {



                // A null song leaves dataArtistName null, and that null is passed on to the text
                // view.
                if (data != null) {
                    // read data.artistName
                    dataArtistName = data.getArtistName();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The adapter may be null here if setAdapterRecycle was never called or was given
            // null.
            com.zendedex.spotlight.binding.RecycleViewBinding.loadRecycle(this.recyclerView, adapterRecycle);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            com.zendedex.spotlight.binding.UtilsBinding.text(this.textView2, dataArtistName);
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
