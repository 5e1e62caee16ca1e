/*
 * Concrete binding that shows a Category's image and name in an ImageView and a TextView under a
 * LinearLayout root. setData stores the category, ORs dirty bit 0x1 into mDirtyFlags and requests
 * a rebind, while invalidateAll sets bit 0x2. executeBindings later takes and clears the bits
 * under the object's lock and, if either bit is set, pushes the image URL and name to the two
 * views.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binding of category_grid_cell_item: shows the category's picture and name.
 */
public class CategoryGridCellItemBindingImpl extends CategoryGridCellItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public CategoryGridCellItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects three views, the root at index 0 and the two bound children after it, into the
        // array that the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CategoryGridCellItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // The field initializer has just set mDirtyFlags to all ones; this replaces that with 0x2
        // and schedules the first pass.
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
        // 4 is the id setData also reports through notifyPropertyChanged. The value must be a
        // Category or null or the cast throws, and any other id returns false.
        if (4 == variableId) {
            setData((com.zendedex.spotlight.presentation.songs.category.Category) variable);
            return true;
        }
        return false;
    }

    public void setData(@Nullable com.zendedex.spotlight.presentation.songs.category.Category data) {
        // The field is written before the flag is raised under the lock, so a pass that sees the
        // flag also reads the new value.
        this.mData = data;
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
            dirtyFlags = mDirtyFlags;
            // Zeroing under the lock means a setData that lands during this pass raises fresh bits
            // for another pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String dataImageUrl = null;
        java.lang.String dataName = null;
        com.zendedex.spotlight.presentation.songs.category.Category data = mData;

        // 0x3 matches either bit. After setData alone, dirtyFlags is 0x1 and 0x1 & 0x3 is 0x1, so
        // both views update; with 0 the views are left as they are.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null category leaves both values null, and the views are still handed those
                // nulls.
                if (data != null) {
                    dataImageUrl = data.getImageUrl();
                    dataName = data.getName();
                }
            com.zendedex.spotlight.binding.UtilsBinding.loadImagePlayList(this.mboundView1, dataImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, dataName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
