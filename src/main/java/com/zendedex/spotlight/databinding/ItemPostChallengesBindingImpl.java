/*
 * Binds a Post to the item_post_challenges layout by loading the Post's shortClipUrl into
 * imageView3. Calls to setData or invalidateAll mark bits in mDirtyFlags and ask for a rebind.
 * executeBindings then swaps the bits out under a lock and runs UtilsBinding.loadImage if either
 * bit was set. View lookup happens once, when the object is built, through a 5-slot array. Slot 0
 * is the root, itemContainerView.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendedex.spotlight.R;

public class ItemPostChallengesBindingImpl extends ItemPostChallengesBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids map to slots 2 to 4; imageView3 is not listed and fills slot 1 from its binding tag,
        // while slot 0 is the root.
        sViewsWithIds.put(R.id.rank, 2);
        sViewsWithIds.put(R.id.icon, 3);
        sViewsWithIds.put(R.id.post_group_logo_url, 4);
    }

    public ItemPostChallengesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are needed because the highest index used is 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemPostChallengesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match its slot: 3 icon, 1 imageView3, 0 the root container, 4 logo, 2
        // rank.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[4]
            , (android.view.View) bindings[2]
            );
        // Both tagged views get their tags cleared once mapping is done, so the tags are free for
        // other use.
        this.imageView3.setTag(null);
        this.itemContainerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the flag not tied to a variable; the 0x3 mask in executeBindings still
                // picks it up, so the first pass loads the image.
                mDirtyFlags = 0x2L;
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
        // Only id 4, the id reported for data, is accepted; the cast fails if a non-Post object is
        // passed.
        if (4 == variableId) {
            setData((com.zendedex.spotlight.videofeeds.Post) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.zendedex.spotlight.videofeeds.Post Data) {
        // The new Post is assigned before the flag is set, so the pass that follows sees it.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags together under the lock keeps a concurrent setData
            // from being lost between the read and the reset.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataShortClipUrl = null;
        com.zendedex.spotlight.videofeeds.Post data = mData;

        // Example: invalidateAll alone leaves 0x2, and 0x2 & 0x3 = 2 is nonzero, so the current
        // Post is read.
        if ((dirtyFlags & 0x3L) != 0) {



                // With no Post, dataShortClipUrl stays null and is still handed on below.
                if (data != null) {
                    // read data.shortClipUrl
                    dataShortClipUrl = data.getShortClipUrl();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Loads the clip URL into imageView3 on any pass where flag 0 or flag 1 was set.
            com.zendedex.spotlight.binding.UtilsBinding.loadImage(this.imageView3, dataShortClipUrl);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
