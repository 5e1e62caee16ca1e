/*
 * Binds a Post to the item_post layout by loading its shortClipUrl into imageView3. setData or
 * invalidateAll sets bits in mDirtyFlags and requests a rebind. executeBindings later takes those
 * bits under a lock, resets them, and calls UtilsBinding.loadImage only when a relevant bit is
 * set. Views are located once, when the object is built, into a 5-slot array that the constructor
 * reads by index.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendedex.spotlight.R;

public class ItemPostBindingImpl extends ItemPostBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids take slots 2 to 4; imageView3 is not listed and fills slot 1 through the
        // binding tag mapBindings finds on views with expressions, and the root takes slot 0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rank, 2);
        sViewsWithIds.put(R.id.icon, 3);
        sViewsWithIds.put(R.id.post_group_logo_url, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemPostBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 must cover the highest slot used, 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemPostBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[4]
            , (android.view.View) bindings[2]
            );
        // Clears the lookup tags on the two views that carried them, so view tags are free for app
        // code after mapping.
        this.imageView3.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so the image is loaded even if setData is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 1 (0x2), which executeBindings' 0x3 mask treats like a data
                // change, so every expression is recomputed.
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
        // 4 is the same id setData passes to notifyPropertyChanged for data; any other id leaves
        // the binding untouched and returns false.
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
        // Order matters: the field is written before the flag, so a pass triggered by
        // requestRebind reads the new Post. Observers of property 4 are notified before the rebind
        // request.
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
            // Snapshotting and clearing under the lock means a setData arriving during this pass
            // sets the flag again and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataShortClipUrl = null;
        com.zendedex.spotlight.videofeeds.Post data = mData;

        // Mask 0x3 covers both flags; for example, after setData alone dirtyFlags is 0x1, and 0x1
        // & 0x3 = 1, so the URL is read.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null Post leaves the URL null rather than skipping the update.
                if (data != null) {
                    // read data.shortClipUrl
                    dataShortClipUrl = data.getShortClipUrl();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs whenever either flag is set, passing the possibly null URL to
            // UtilsBinding.loadImage for imageView3.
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
