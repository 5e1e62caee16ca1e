/*
 * Creates the premium section binding from an inflated view; it maps eight slots and hands the
 * parent seven views plus one nested binding. The root in slot 0 serves as containerView. Slot 5
 * holds the root of the included skeleton, which is wrapped by that layout's own bind instead of
 * being cast. No data is bound: invalidateAll raises the dirty flag at construction, and
 * executeBindings lowers it without touching any view.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendedex.spotlight.R;

/**
 * Binding of item_premium_section with no variables or expressions; it only keeps the view fields.
 */
public class ItemPremiumSectionBindingImpl extends ItemPremiumSectionBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sIncludes = null;
        sViewsWithIds.put(R.id.dayRangeFilterButton, 1);
        sViewsWithIds.put(R.id.dayRangeFilterContainerView, 2);
        sViewsWithIds.put(R.id.dayRangeTitleTextView, 3);
        sViewsWithIds.put(R.id.labelListingView, 4);
        // This id marks the root of the include, so its slot holds a plain view that the
        // constructor turns into a nested binding.
        sViewsWithIds.put(R.id.postSkeletonView, 5);
        sViewsWithIds.put(R.id.recyclerView, 6);
        sViewsWithIds.put(R.id.viewAllButton, 7);
    }

    public ItemPremiumSectionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight is the seven id slots plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemPremiumSectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The ternary on slot 5 binds the include only when mapBindings found it and otherwise
        // passes null, so bind is never called with a null view.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.zendedex.spotlight.camera.chipscrollview.ChipScrollView) bindings[4]
            , (bindings[5] != null) ? LayoutPostSkeletonHorizontalBinding.bind((View) bindings[5]) : null
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.Button) bindings[7]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
