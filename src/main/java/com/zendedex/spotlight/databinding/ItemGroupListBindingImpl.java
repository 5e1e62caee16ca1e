/*
 * Implements the item_group_list binding; the only bound value is the group logo URL, which is
 * loaded into the circular image. Its state is a bit mask in mDirtyFlags: setData sets 0x1,
 * invalidateAll sets 0x2, and executeBindings takes and clears the mask under the lock before
 * reading mData. Each change requests a rebind, and the library later calls executeBindings, which
 * loads the image whenever either bit is set.
 */
package com.zendedex.spotlight.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public class ItemGroupListBindingImpl extends ItemGroupListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view IDs to slots in the bindings array. Slots 0 and 1, the root and the logo, are
        // absent here, so they are located by binding tag rather than by ID, and those tags are
        // cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.profile_holder_card, 2);
        sViewsWithIds.put(R.id.item_group_name, 3);
        sViewsWithIds.put(R.id.group_is_private, 4);
        sViewsWithIds.put(R.id.member_text, 5);
        sViewsWithIds.put(R.id.member_count, 6);
    }

    public ItemGroupListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a seven-slot array, matching the indexes 0 to 6 read in the
        // constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemGroupListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[2]
            );
        // Clears the tags used to locate these two views during mapping, because the references
        // are now held in fields.
        this.groupItemContainer.setTag(null);
        this.itemGroupLogo.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // 4 is the variable ID of data, the same ID passed to notifyPropertyChanged in setData.
        // Any other ID is rejected by returning false.
        if (4 == variableId) {
            setData((com.zendedex.spotlight.cleansource.domain.dto.DTOGroup) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.zendedex.spotlight.cleansource.domain.dto.DTOGroup Data) {
        this.mData = Data;
        synchronized(this) {
            // The bit is OR'ed in, so a pending full invalidation in 0x2 is kept alongside the
            // data change.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and cleared in one locked step. A setData that races with this
            // pass then sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendedex.spotlight.cleansource.domain.dto.DTOGroup data = mData;
        java.lang.String dataGroupLogoUrl = null;
        // Mask 0x3 covers both bits. For example, after setData the mask is 0x1, 0x1 & 0x3 is
        // nonzero, and the logo URL is read. With null data the URL stays null and is still passed
        // on to the loader.
        if ((dirtyFlags & 0x3L) != 0) {

                if (data != null) {
                    // read data.groupLogoUrl
                    dataGroupLogoUrl = data.getGroupLogoUrl();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.zendedex.spotlight.binding.UtilsBinding.loadImageCircle(this.itemGroupLogo, dataGroupLogoUrl);
        }
    }
    /**
     * Starts with every bit set. The constructor's invalidateAll replaces this with 0x2 before the
     * first binding runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
