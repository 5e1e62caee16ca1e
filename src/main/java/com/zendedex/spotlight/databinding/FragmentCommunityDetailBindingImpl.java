/*
 * Binds a CommunityDetailViewModel to the challenge detail screen: the dataCommunity LiveData
 * feeds the badge image and the HTML description, and the view model's adapter feeds
 * recyclerView3. setViewmodel and the LiveData observer in onFieldChange only set bits in
 * mDirtyFlags under a lock and request a rebind. executeBindings later takes and clears those bits
 * and updates just the views tied to them. The constructor also wraps six included shimmer item
 * layouts in their own bindings, which this class only holds and never drives.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public class FragmentCommunityDetailBindingImpl extends FragmentCommunityDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views with an id but no expression get slots 11 to 22; the lower slots hold the root,
        // the bound views and the six included layouts.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_back, 11);
        sViewsWithIds.put(R.id.textView3, 12);
        sViewsWithIds.put(R.id.nestedScrollView, 13);
        sViewsWithIds.put(R.id.linearLayout, 14);
        sViewsWithIds.put(R.id.timeLottie, 15);
        sViewsWithIds.put(R.id.txtEnded, 16);
        sViewsWithIds.put(R.id.txtTime, 17);
        sViewsWithIds.put(R.id.txtBadge, 18);
        sViewsWithIds.put(R.id.icon, 19);
        sViewsWithIds.put(R.id.contentShimmer, 20);
        sViewsWithIds.put(R.id.progressBar, 21);
        sViewsWithIds.put(R.id.btnJoinChallenge, 22);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    /**
     * Nullable because each included layout is bound only when its slot is non-null; the five
     * fields after it follow the same rule.
     */
    @Nullable
    private final com.zendedex.spotlight.databinding.ItemUserGrowthShimmerBinding mboundView41;
    @Nullable
    private final com.zendedex.spotlight.databinding.ItemUserGrowthShimmerBinding mboundView42;
    @Nullable
    private final com.zendedex.spotlight.databinding.ItemUserGrowthShimmerBinding mboundView43;
    @Nullable
    private final com.zendedex.spotlight.databinding.ItemUserGrowthShimmerBinding mboundView44;
    @Nullable
    private final com.zendedex.spotlight.databinding.ItemUserGrowthShimmerBinding mboundView45;
    @Nullable
    private final com.zendedex.spotlight.databinding.ItemUserGrowthShimmerBinding mboundView46;

    public FragmentCommunityDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty-three slots, indices 0 to 22, matching the highest index, btnJoinChallenge at 22,
        // that the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    private FragmentCommunityDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed field, local id 0, which executeBindings points at the
        // dataCommunity LiveData.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[11]
                , (android.widget.Button) bindings[22]
                , (com.facebook.shimmer.ShimmerFrameLayout) bindings[20]
                , (android.widget.ImageView) bindings[2]
                , (android.view.View) bindings[19]
                , (android.widget.LinearLayout) bindings[14]
                , (androidx.core.widget.NestedScrollView) bindings[13]
                , (android.widget.ProgressBar) bindings[21]
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
                , (android.widget.TextView) bindings[12]
                , (android.webkit.WebView) bindings[1]
                , (com.airbnb.lottie.LottieAnimationView) bindings[15]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[17]
        );
        // Only views found through a binding tag have their tags cleared; views found by id keep
        // theirs.
        this.icBadge.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        Object childView4 = bindings[5];
        // Slots 5 to 10 hold the roots of the six included layouts; a missing slot leaves its
        // field null rather than failing the cast.
        this.mboundView41 = childView4 != null ? com.zendedex.spotlight.databinding.ItemUserGrowthShimmerBinding.bind((android.view.View) childView4) : null;
        childView4 = bindings[6];
        this.mboundView42 = childView4 != null ? com.zendedex.spotlight.databinding.ItemUserGrowthShimmerBinding.bind((android.view.View) childView4) : null;
        childView4 = bindings[7];
        this.mboundView43 = childView4 != null ? com.zendedex.spotlight.databinding.ItemUserGrowthShimmerBinding.bind((android.view.View) childView4) : null;
        childView4 = bindings[8];
        this.mboundView44 = childView4 != null ? com.zendedex.spotlight.databinding.ItemUserGrowthShimmerBinding.bind((android.view.View) childView4) : null;
        childView4 = bindings[9];
        this.mboundView45 = childView4 != null ? com.zendedex.spotlight.databinding.ItemUserGrowthShimmerBinding.bind((android.view.View) childView4) : null;
        childView4 = bindings[10];
        this.mboundView46 = childView4 != null ? com.zendedex.spotlight.databinding.ItemUserGrowthShimmerBinding.bind((android.view.View) childView4) : null;
        this.recyclerView3.setTag(null);
        this.textView9.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x4, which passes every mask in executeBindings, so the first pass
        // binds the image, description and adapter.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 is the full-invalidate bit with no single source, as the flag mapping below
            // shows.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reflects only this binding's bits; the six included bindings are not consulted.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 7 is handled; other ids return false, and a wrong type for 7 throws
        // ClassCastException.
        if (7 == variableId) {
            setViewmodel((com.zendedex.spotlight.presentation.community.CommunityDetailViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.zendedex.spotlight.presentation.community.CommunityDetailViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized (this) {
            // Bit 0x2 makes the next pass re-read both the LiveData and the adapter.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the only observed field; other slots return false and schedule
                // nothing.
                return onChangeViewmodelDataCommunity((androidx.lifecycle.MutableLiveData<com.zendedex.spotlight.cleansource.domain.dto.CommunityChallenge>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewmodelDataCommunity(androidx.lifecycle.MutableLiveData<com.zendedex.spotlight.cleansource.domain.dto.CommunityChallenge> ViewmodelDataCommunity, int fieldId) {
        // A LiveData change arrives with fieldId 0; setting 0x1 and returning true lets the caller
        // request a rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the bits in one locked step means changes made during the pass
            // set new bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendedex.spotlight.presentation.community.CommunityDetailViewModel Viewmodel = mViewmodel;
        java.lang.String viewmodelDataCommunityGetValueDescription = null;
        com.zendedex.spotlight.presentation.adapter.ItemUserGrowthAdapter viewmodelItemAdapter = null;
        java.lang.String viewmodelDataCommunityGetValueChallengeImageUrl = null;
        androidx.lifecycle.MutableLiveData<com.zendedex.spotlight.cleansource.domain.dto.CommunityChallenge> viewmodelDataCommunity = null;
        com.zendedex.spotlight.cleansource.domain.dto.CommunityChallenge viewmodelDataCommunityGetValue = null;

        // Runs for any of the three bits: a new dataCommunity value gives flags 0x1, and 0x1 & 0x7
        // is nonzero, so image and description refresh.
        if ((dirtyFlags & 0x7L) != 0) {


            if (Viewmodel != null) {
                // read viewmodel.dataCommunity
                viewmodelDataCommunity = Viewmodel.getDataCommunity();
            }
            // Moves slot 0 to the current LiveData, or to null when there is no viewmodel, so an
            // earlier LiveData no longer triggers passes.
            updateLiveDataRegistration(0, viewmodelDataCommunity);


            if (viewmodelDataCommunity != null) {
                // read viewmodel.dataCommunity.getValue()
                viewmodelDataCommunityGetValue = viewmodelDataCommunity.getValue();
            }


            // If the LiveData holds no value yet, both the URL and the description stay null and
            // are still passed on to their views.
            if (viewmodelDataCommunityGetValue != null) {
                // read viewmodel.dataCommunity.getValue().description
                viewmodelDataCommunityGetValueDescription = viewmodelDataCommunityGetValue.getDescription();
                // read viewmodel.dataCommunity.getValue().challengeImageUrl
                viewmodelDataCommunityGetValueChallengeImageUrl = viewmodelDataCommunityGetValue.getChallengeImageUrl();
            }
        }
        // Mask 0x6 excludes the LiveData bit, so with flags 0x1 (0x1 & 0x6 = 0) the adapter is
        // neither re-read nor reset.
        if ((dirtyFlags & 0x6L) != 0) {



                if (Viewmodel != null) {
                    // read viewmodel.itemAdapter
                    viewmodelItemAdapter = Viewmodel.getItemAdapter();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // With no viewmodel a null adapter is passed.
            com.zendedex.spotlight.binding.RecycleViewBinding.loadRecycles(this.recyclerView3, viewmodelItemAdapter);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Image URL and description are re-applied together whenever bit 0x1, 0x2 or 0x4 is
            // set, even if only one of them changed.
            com.zendedex.spotlight.binding.UtilsBinding.loadImage(this.icBadge, viewmodelDataCommunityGetValueChallengeImageUrl);
            com.zendedex.spotlight.binding.UtilsBinding.htmlText(this.textView9, viewmodelDataCommunityGetValueDescription);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.dataCommunity
        flag 1 (0x2L): viewmodel
        flag 2 (0x4L): null
    flag mapping end*/
}
