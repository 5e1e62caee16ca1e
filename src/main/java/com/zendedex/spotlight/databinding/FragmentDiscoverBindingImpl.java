/*
 * Wires the discover screen layout to its DiscoverViewModel and to four included section layouts.
 * Construction maps the inflated views into a 27-slot array, hands them to the parent class, links
 * the included bindings and marks everything dirty. Later changes set bits in mDirtyFlags:
 * setViewmodel sets the view-model bit, and onFieldChange maps each observable slot to its own
 * bit. executeBindings then takes the bits under the lock and rereads only what they require. It
 * pushes adapters and the title text into the views, then runs the included bindings.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public class FragmentDiscoverBindingImpl extends FragmentDiscoverBinding  {

    /**
     * Slot 1 (kept as mboundView1) hosts the four included layouts, which land in slots 7 to 10 in
     * the order listed; the 27 must agree with the size passed to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(27);
        sIncludes.setIncludes(1, 
            new String[] {"item_premium_section", "item_schools_section", "item_groups_section", "layout_growth"},
            new int[] {7, 8, 9, 10},
            new int[] {com.zendedex.spotlight.R.layout.item_premium_section, com.zendedex.spotlight.R.layout.item_schools_section, com.zendedex.spotlight.R.layout.item_groups_section, com.zendedex.spotlight.R.layout.layout_growth});
        // Views found only by id get slots 11 to 26, while slots 0 to 6 are the views the layout
        // marks for binding, such as the root at 0 and the title text at 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.search_bar_layout, 11);
        sViewsWithIds.put(R.id.search_hint, 12);
        sViewsWithIds.put(R.id.mainScrollView, 13);
        sViewsWithIds.put(R.id.latestChallengePlaceholderView, 14);
        sViewsWithIds.put(R.id.getPremiumPlaceholderView, 15);
        sViewsWithIds.put(R.id.appIconImageView, 16);
        sViewsWithIds.put(R.id.getPremiumTitleTextView, 17);
        sViewsWithIds.put(R.id.getPremiumDescTextView, 18);
        sViewsWithIds.put(R.id.chipPlaceholderView, 19);
        sViewsWithIds.put(R.id.getPremiumButton, 20);
        sViewsWithIds.put(R.id.featuredLayout, 21);
        sViewsWithIds.put(R.id.top_user, 22);
        sViewsWithIds.put(R.id.trending_layout, 23);
        sViewsWithIds.put(R.id.btn_filter_trending, 24);
        sViewsWithIds.put(R.id.pastLayout, 25);
        sViewsWithIds.put(R.id.loadingIndicator, 26);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView4;

    /**
     * mapBindings walks the root's view tree once, using the two static tables, and returns the
     * array that the private constructor unpacks.
     */
    public FragmentDiscoverBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private FragmentDiscoverBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable local fields, matching cases 0 to 4 in onFieldChange.
        // Each cast takes the slot the tables assign to that view; for example, search_hint maps
        // to 12 and becomes searchHint.
        super(bindingComponent, root, 5
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageButton) bindings[24]
            , (android.widget.LinearLayout) bindings[19]
            , (com.zendedex.spotlight.databinding.LayoutGrowthBinding) bindings[10]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.FrameLayout) bindings[26]
            , (androidx.core.widget.NestedScrollView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.LinearLayout) bindings[25]
            , (com.zendedex.spotlight.databinding.ItemPremiumSectionBinding) bindings[7]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            , (com.zendedex.spotlight.databinding.ItemGroupsSectionBinding) bindings[9]
            , (com.zendedex.spotlight.databinding.ItemSchoolsSectionBinding) bindings[8]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[23]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            );
        // Makes this binding the container of the included layout, so rebinds that the layout
        // requests go through this one.
        setContainedBinding(this.community);
        // Clears the tag the layout used to mark this view for binding, now that the view has been
        // captured.
        this.latestChallengesRecyclerView.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.newChallengesRecyclerView.setTag(null);
        this.pastChallengesRecyclerView.setTag(null);
        setContainedBinding(this.premiumSectionContainerView);
        this.swipeRefresh.setTag(null);
        setContainedBinding(this.topGroupsContainerView);
        setContainedBinding(this.topSchoolsContainerView);
        this.trendingTracksRecyclerView.setTag(null);
        // Stores this binding on the root view so later bind calls on the same view find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 6 has no variable behind it and acts as the everything bit. Both tests in
                // executeBindings include it (0x61 and 0x60 contain 0x40), so one pass rereads
                // every value; assigning instead of OR-ing is enough because it covers the
                // narrower bits.
                mDirtyFlags = 0x40L;
        }
        premiumSectionContainerView.invalidateAll();
        topSchoolsContainerView.invalidateAll();
        topGroupsContainerView.invalidateAll();
        community.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (premiumSectionContainerView.hasPendingBindings()) {
            return true;
        }
        if (topSchoolsContainerView.hasPendingBindings()) {
            return true;
        }
        if (topGroupsContainerView.hasPendingBindings()) {
            return true;
        }
        if (community.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (7 == variableId) {
            setViewmodel((com.zendedex.spotlight.presentation.discover.DiscoverViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.zendedex.spotlight.presentation.discover.DiscoverViewModel Viewmodel) {
        // The field is written before the bit is set so the next pass reads the new value; 0x20
        // makes both blocks in executeBindings run, rereading the adapters and re-registering the
        // title LiveData.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passed on to each included binding so their LiveData observers follow the same lifecycle
        // as this one.
        super.setLifecycleOwner(lifecycleOwner);
        premiumSectionContainerView.setLifecycleOwner(lifecycleOwner);
        topSchoolsContainerView.setLifecycleOwner(lifecycleOwner);
        topGroupsContainerView.setLifecycleOwner(lifecycleOwner);
        community.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelTxtTitleTrending((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeTopGroupsContainerView((com.zendedex.spotlight.databinding.ItemGroupsSectionBinding) object, fieldId);
            case 2 :
                return onChangeTopSchoolsContainerView((com.zendedex.spotlight.databinding.ItemSchoolsSectionBinding) object, fieldId);
            case 3 :
                return onChangeCommunity((com.zendedex.spotlight.databinding.LayoutGrowthBinding) object, fieldId);
            case 4 :
                return onChangePremiumSectionContainerView((com.zendedex.spotlight.databinding.ItemPremiumSectionBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelTxtTitleTrending(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelTxtTitleTrending, int fieldId) {
        // Only field id 0 marks the title dirty; bit 0x1 alone makes executeBindings reread the
        // title value and set the text without touching the adapters.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTopGroupsContainerView(com.zendedex.spotlight.databinding.ItemGroupsSectionBinding TopGroupsContainerView, int fieldId) {
        // Bits 0x2 to 0x10 record changes in the included sections, but no block in
        // executeBindings tests them; executeBindingsOn rebinds the sections on every pass anyway.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTopSchoolsContainerView(com.zendedex.spotlight.databinding.ItemSchoolsSectionBinding TopSchoolsContainerView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCommunity(com.zendedex.spotlight.databinding.LayoutGrowthBinding Community, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePremiumSectionContainerView(com.zendedex.spotlight.databinding.ItemPremiumSectionBinding PremiumSectionContainerView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the bits under the lock means a change that arrives mid-pass sets
        // fresh bits and is picked up by the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelTxtTitleTrending = null;
        java.lang.String viewmodelTxtTitleTrendingGetValue = null;
        com.zendedex.spotlight.presentation.adapter.ItemFeaturedChallengeAdapter adapterFeatured = null;
        com.zendedex.spotlight.presentation.adapter.ItemPastChallengeAdapter adapterPastFeatured = null;
        com.zendedex.spotlight.presentation.discover.DiscoverViewModel viewmodel = mViewmodel;
        com.zendedex.spotlight.presentation.adapter.ItemTrendingAdapter viewmodelAdapterTrending = null;
        com.zendedex.spotlight.presentation.adapter.ItemFeaturedChallengeAdapter viewmodelLatestActiveChallengesAdapter = null;

        // Runs when the title LiveData changed (0x1), the view model was replaced (0x20) or
        // everything was invalidated (0x40).
        if ((dirtyFlags & 0x61L) != 0) {



                if (viewmodel != null) {
                    // read viewmodel.getTxtTitleTrending()
                    ViewmodelTxtTitleTrending = viewmodel.getTxtTitleTrending();
                }
                // Called even when the LiveData is null, so slot 0 follows whatever the current
                // view model offers instead of keeping an older one.
                updateLiveDataRegistration(0, ViewmodelTxtTitleTrending);


                if (ViewmodelTxtTitleTrending != null) {
                    // read viewmodel.getTxtTitleTrending().getValue()
                    viewmodelTxtTitleTrendingGetValue = ViewmodelTxtTitleTrending.getValue();
                }
        }
        // Adapters are read only when the view model changed or everything was invalidated. A
        // title change alone skips this block (0x1 & 0x60 = 0), so the RecyclerViews keep their
        // adapters.
        if ((dirtyFlags & 0x60L) != 0) {



                if (viewmodel != null) {
                    // read viewmodel.getAdapterPastFeatured()
                    adapterPastFeatured = viewmodel.getAdapterPastFeatured();
                    // read viewmodel.getAdapterFeatured()
                    adapterFeatured = viewmodel.getAdapterFeatured();
                    // read viewmodel.getLatestActiveChallengesAdapter()
                    viewmodelLatestActiveChallengesAdapter = viewmodel.getLatestActiveChallengesAdapter();
                    // read viewmodel.getAdapterTrending()
                    viewmodelAdapterTrending = viewmodel.getAdapterTrending();
                }
        }
        // With a null view model every adapter local stays null, and those nulls are what go to
        // loadRecycle and setData.
        if ((dirtyFlags & 0x60L) != 0) {

            this.community.setData(viewmodel);
            com.zendedex.spotlight.binding.RecycleViewBinding.loadRecycle(this.latestChallengesRecyclerView, viewmodelLatestActiveChallengesAdapter);
            com.zendedex.spotlight.binding.RecycleViewBinding.loadRecycle(this.newChallengesRecyclerView, adapterFeatured);
            com.zendedex.spotlight.binding.RecycleViewBinding.loadRecycle(this.pastChallengesRecyclerView, adapterPastFeatured);
            com.zendedex.spotlight.binding.RecycleViewBinding.loadRecycle(this.trendingTracksRecyclerView, viewmodelAdapterTrending);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // The value is null when either the view model or its LiveData is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewmodelTxtTitleTrendingGetValue);
        }
        // Included layouts run on every pass, after this binding's own views, whatever bits were
        // set.
        executeBindingsOn(premiumSectionContainerView);
        executeBindingsOn(topSchoolsContainerView);
        executeBindingsOn(topGroupsContainerView);
        executeBindingsOn(community);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.txtTitleTrending
        flag 1 (0x2L): topGroupsContainerView
        flag 2 (0x4L): topSchoolsContainerView
        flag 3 (0x8L): community
        flag 4 (0x10L): premiumSectionContainerView
        flag 5 (0x20L): viewmodel
        flag 6 (0x40L): null
    flag mapping end*/
}
