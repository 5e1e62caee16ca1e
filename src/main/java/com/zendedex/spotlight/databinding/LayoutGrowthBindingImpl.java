/*
 * Binds a DiscoverViewModel to the growth layout by loading the current community challenge's
 * image into imageView2 and handing the view model's community adapter to recyclerView. Setting
 * the view model, or a value change in its communityChallengeData LiveData, sets bits in
 * mDirtyFlags and requests a rebind. Later, executeBindings takes and clears those bits under the
 * lock and refreshes only the views whose masks match. The LiveData is registered as local field
 * 0, which is why its changes arrive through onFieldChange.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.binding.RecycleViewBinding;
import com.zendedex.spotlight.binding.UtilsBinding;
import com.zendedex.spotlight.cleansource.domain.dto.CommunityChallenge;

public class LayoutGrowthBindingImpl extends LayoutGrowthBinding  {

    /**
     * There are no included layouts, so the include table is null.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids that have no binding expressions to slots 3 to 10 of the bindings array; slots
     * 0 to 2 hold the root, imageView2 and recyclerView, the views that do have expressions.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.deadlineContainerView, 3);
        sViewsWithIds.put(R.id.timeLiteralEndin, 4);
        sViewsWithIds.put(R.id.txtTime, 5);
        sViewsWithIds.put(R.id.timeLiteralEnded, 6);
        sViewsWithIds.put(R.id.timeLottie, 7);
        sViewsWithIds.put(R.id.title, 8);
        sViewsWithIds.put(R.id.loading, 9);
        sViewsWithIds.put(R.id.button2, 10);
    }

    public LayoutGrowthBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 11 slots, one for each view index from 0 through 10,
        // before the private constructor runs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private LayoutGrowthBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, which here is only the
        // communityChallengeData LiveData. The casts must follow the base constructor's parameter
        // order, so bindings[10], mapped from R.id.button2, is passed first.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (com.wang.avi.AVLoadingIndicatorView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (com.airbnb.lottie.LottieAnimationView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the tags that marked the bound views in the layout, once their slots have been
        // taken from the bindings array.
        this.growthLayout.setTag(null);
        this.imageView2.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so the views show the initial state even before any
        // variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone matches both masks used in executeBindings (0x7 and 0x6), so a full
                // invalidation refreshes the image and the adapter.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the setters use, because the flags can be written on another
        // thread.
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
        // 4 is the variable id for data. Any other id returns false and changes nothing.
        if (4 == variableId) {
            setData((com.zendedex.spotlight.presentation.discover.DiscoverViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.zendedex.spotlight.presentation.discover.DiscoverViewModel Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x2 lies in both masks 0x7 and 0x6, so a new view model re-reads the LiveData
            // chain and the adapter.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the communityChallengeData LiveData, is observed. Any other id
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeDataCommunityChallengeData((androidx.lifecycle.MutableLiveData<com.zendedex.spotlight.presentation.discover.featured.DisplayCommunityChallenge>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDataCommunityChallengeData(androidx.lifecycle.MutableLiveData<com.zendedex.spotlight.presentation.discover.featured.DisplayCommunityChallenge> DataCommunityChallengeData, int fieldId) {
        // fieldId 0 means the LiveData value itself changed. Bit 0x1 lies only in mask 0x7, so
        // only the image reloads. Returning true tells the base class to schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing in one locked step means changes made after this point build up
            // for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataCommunityChallengeDataValueChallengeImageUrl = null;
        com.zendedex.spotlight.presentation.discover.DiscoverViewModel Data = mData;
        androidx.lifecycle.MutableLiveData<com.zendedex.spotlight.presentation.discover.featured.DisplayCommunityChallenge> dataCommunityChallengeData = null;
        com.zendedex.spotlight.presentation.discover.featured.DisplayCommunityChallenge dataCommunityChallengeDataValue = null;
        CommunityChallenge dataCommunityChallengeDataValueChallenge = null;
        com.zendedex.spotlight.presentation.adapter.ItemTopUserAdapter dataAdapterCommunity = null;

        // Runs for bits 0x1, 0x2 or 0x4, meaning the LiveData value, the view model or a full
        // invalidation.
        if ((dirtyFlags & 0x7L) != 0) {



                // Each link in the chain is null-checked. If any of the view model, the LiveData,
                // its value or its challenge is missing, the image URL stays null.
                if (Data != null) {
                    // read data.communityChallengeData
                    dataCommunityChallengeData = Data.getCommunityChallengeData();
                }
                // Runs even when the LiveData is null, so the previous LiveData of a replaced view
                // model stops being observed.
                updateLiveDataRegistration(0, dataCommunityChallengeData);


                if (dataCommunityChallengeData != null) {
                    // read data.communityChallengeData.getValue()
                    dataCommunityChallengeDataValue = dataCommunityChallengeData.getValue();
                }


                if (dataCommunityChallengeDataValue != null) {
                    // read data.communityChallengeData.getValue().getChallenge()
                    dataCommunityChallengeDataValueChallenge = dataCommunityChallengeDataValue.getChallenge();
                }


                if (dataCommunityChallengeDataValueChallenge != null) {
                    // read data.communityChallengeData.getValue().getChallenge().getImageUrl()
                    dataCommunityChallengeDataValueChallengeImageUrl = dataCommunityChallengeDataValueChallenge.getImageUrl();
                }
        }
        // Mask 0x6 leaves out 0x1. For flags 0x1 after a LiveData change, 0x1 & 0x6 is 0, so the
        // adapter is not fetched again.
        if ((dirtyFlags & 0x6L) != 0) {



                if (Data != null) {
                    // read data.adapterCommunity
                    dataAdapterCommunity = Data.getAdapterCommunity();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Called with a null URL when any step of the chain was null.
            UtilsBinding.loadImage(this.imageView2, dataCommunityChallengeDataValueChallengeImageUrl);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Receives null when the view model is null.
            RecycleViewBinding.loadRecycle(this.recyclerView, dataAdapterCommunity);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data.communityChallengeData
        flag 1 (0x2L): data
        flag 2 (0x4L): null
    flag mapping end*/
}
