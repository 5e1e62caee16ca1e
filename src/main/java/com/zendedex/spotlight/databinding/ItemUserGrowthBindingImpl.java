/*
 * Applies a CommunityRankings value to a user-growth row: the user image, the points as text, and
 * the display name. The constructor fills eight view slots, clears the tags of the views it binds
 * and invalidates everything. setData then marks bit 0x1 and requests a rebind. executeBindings
 * takes a snapshot of the mask and clears it under the lock, reads the three values once and
 * pushes them to the views. txtPosition and textView10 are held but never written here.
 */
package com.zendedex.spotlight.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public class ItemUserGrowthBindingImpl extends ItemUserGrowthBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 4 to 7 are found by these ids; slots 0 to 3 are the bound views whose tags the
        // constructor clears.
        sViewsWithIds.put(R.id.profile_holder_card, 4);
        sViewsWithIds.put(R.id.view3, 5);
        sViewsWithIds.put(R.id.txtPosition, 6);
        sViewsWithIds.put(R.id.textView10, 7);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemUserGrowthBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemUserGrowthBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots do not follow the parameter order: slot 7 goes to textView10, slot 3 to
        // textView11, slot 2 to textView8 and slot 6 to txtPosition.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[5]
            );
        this.imageView6.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView11.setTag(null);
        this.textView8.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 falls inside the single mask 0x3, so the first pass rebinds all three views
                // even with no data set.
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
        // Only variable id 4 is accepted; any other id returns false and changes nothing.
        if (4 == variableId) {
            setData((com.zendedex.spotlight.cleansource.domain.dto.CommunityRankings) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@Nullable com.zendedex.spotlight.cleansource.domain.dto.CommunityRankings Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing under the lock keeps a concurrent setData bit for the next pass instead of
            // losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendedex.spotlight.cleansource.domain.dto.CommunityRankings data = mData;
        java.lang.String dataUserimageurl = null;
        java.lang.String dataPointsearnedInt0 = null;
        int dataPointsearned = 0;
        java.lang.String dataDisplayName = null;

        // A single mask covers both the data bit and the invalidate bit, so any change rewrites
        // all three views together.
        if ((dirtyFlags & 0x3L) != 0) {



                // With null data the points stay 0, so String.valueOf gives "0" and the image url
                // and name stay null; with 150 points the text becomes "150".
                if (data != null) {
                    // read data.pointsearned
                    dataPointsearned = data.getPointsearned();
                    // read data.userimageurl
                    dataUserimageurl = data.getUserimageurl();
                    // read data.displayName
                    dataDisplayName = data.getDisplayName();
                }


                // read String.valueOf(data.pointsearned)
                dataPointsearnedInt0 = java.lang.String.valueOf(dataPointsearned);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The image is loaded into a circle and both text views are set on every pass where
            // either bit is set.
            com.zendedex.spotlight.binding.UtilsBinding.loadImageCircle(this.imageView6, dataUserimageurl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView11, dataPointsearnedInt0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView8, dataDisplayName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
