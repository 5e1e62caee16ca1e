/*
 * Implements the item_badge binding by turning the current BadgesUser into view content. The badge
 * image URL goes to UtilsBinding.loadCircleImageWithoutPlaceholder for imageView3, and the count,
 * as text, goes to noti. setData and invalidateAll each set a bit in mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the lock and, when either bit is
 * set, reads the data and updates both views.
 */
package com.zendedex.spotlight.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemBadgeBindingImpl extends ItemBadgeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id table is used: the two child views are located through their binding tags and land
        // in slots 1 and 2, after the root in slot 0.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ItemBadgeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemBadgeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clearing each tag after mapping removes the marker that was used to locate the view, on
        // imageView3, the root and noti alike.
        this.imageView3.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.noti.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full rebind and 0x1 marks a data change from setData.
                // executeBindings tests both bits through the mask 0x3.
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
        // 4 is the property id for data here, the same id setData passes to notifyPropertyChanged.
        // Any other id returns false.
        if (4 == variableId) {
            setData((com.zendedex.spotlight.cleansource.domain.dto.BadgesUser) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@Nullable com.zendedex.spotlight.cleansource.domain.dto.BadgesUser Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners are notified right away, while the view update waits for executeBindings after
        // requestRebind.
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
            mDirtyFlags = 0;
        }
        String dataCountJavaLangStringNulldata = null;
        int dataCount = 0;
        com.zendedex.spotlight.cleansource.domain.dto.BadgesUser data = mData;
        java.lang.String dataBadgeImageUrl = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With null data, dataCount keeps its default of 0 and dataBadgeImageUrl stays
                // null. noti then shows "0" and the image loader receives a null URL.
                if (data != null) {
                    // read data.count
                    dataCount = data.getCount();
                    // read data.badgeImageUrl
                    dataBadgeImageUrl = data.getBadgeImageUrl();
                }


                // read String.valueOf(data.count)
                dataCountJavaLangStringNulldata = java.lang.String.valueOf(dataCount);
        }
        // The same mask is tested again. After setData (0x1) or invalidateAll (0x2) the masked
        // value is nonzero, so both views are always updated together.
        if ((dirtyFlags & 0x3L) != 0) {

            com.zendedex.spotlight.binding.UtilsBinding.loadCircleImageWithoutPlaceholder(this.imageView3, dataBadgeImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noti, dataCountJavaLangStringNulldata);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
