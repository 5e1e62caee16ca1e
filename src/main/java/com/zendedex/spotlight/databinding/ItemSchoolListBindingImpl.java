/*
 * Concrete binding for item_school_list that maps the inflated view tree onto its parent's fields
 * and loads the group's logo into the image view as a circle. setData stores the group, sets a
 * dirty bit and requests a rebind. executeBindings later takes and clears the bits under the
 * object's lock. If the data bit or the invalidate bit is set, it passes the logo URL to
 * UtilsBinding.loadImageCircle, or null when no group is set. The name and member views are
 * exposed but never written here.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public class ItemSchoolListBindingImpl extends ItemSchoolListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Views with layout ids get slots 2 to 5; the root (slot 0) and the logo (slot 1) are not
        // in this table, so the bindings array has 6 entries.
        sViewsWithIds.put(R.id.profile_holder_card, 2);
        sViewsWithIds.put(R.id.item_school_name, 3);
        sViewsWithIds.put(R.id.member_text, 4);
        sViewsWithIds.put(R.id.member_count, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemSchoolListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemSchoolListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of zero means nothing is observed, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[2]
            );
        this.itemSchoolLogo.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the root view to this binding so a later bind(view) on it can find this instance.
        setRootTag(root);
        // Forces a first binding pass even before any group is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the 0x2 bit; executeBindings tests the 0x3 mask, so this triggers the
                // same writes as a data change.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 is the only variable accepted; other ids return false and change nothing.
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
            // ORs in the data bit rather than overwriting, so a pending 0x2 invalidate is kept.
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
        // Reads and resets the flags in one locked step, so a setData during the pass sets a new
        // bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendedex.spotlight.cleansource.domain.dto.DTOGroup data = mData;
        java.lang.String dataGroupLogoUrl = null;
        // Example: after invalidateAll the flags are 0x2, and 0x2 & 0x3 is nonzero, so the logo
        // loader runs with a null URL if no group was set.
        if ((dirtyFlags & 0x3L) != 0) {



                if (data != null) {
                    // read data.groupLogoUrl
                    dataGroupLogoUrl = data.getGroupLogoUrl();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.zendedex.spotlight.binding.UtilsBinding.loadImageCircle(this.itemSchoolLogo, dataGroupLogoUrl);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
