/*
 * Binds a challenges layout to three variables: a post list adapter, a leaderboard adapter and a
 * FeaturedTrack. Changes are tracked in the bitmask mDirtyFlags. Each setter stores its value,
 * sets its own bit, notifies observers and requests a rebind. executeBindings later snapshots and
 * clears the mask, then pushes only the affected values into the hashtag text, the leaderboard
 * list and the post list. The static table maps view ids to slots in the array that mapBindings
 * fills. The constructor casts those slots into the superclass fields, then calls invalidateAll so
 * the first pass applies every value.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.presentation.adapter.ItemGroupLeaderBoardAdapter;
import com.zendedex.spotlight.presentation.adapter.ItemPostAdapter;
import com.zendedex.spotlight.presentation.discover.featured.FeaturedTrack;

public class LayoutChallengesBindingImpl extends LayoutChallengesBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry gives a view's index in the bindings array; slots 0 to 3 are absent because
        // they are the root and the three views with expressions, whose tags the constructor
        // clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.postSkeletonView, 4);
        sViewsWithIds.put(R.id.backgroundImageView, 5);
        sViewsWithIds.put(R.id.title_layout, 6);
        sViewsWithIds.put(R.id.groupChallengeTitle, 7);
        sViewsWithIds.put(R.id.schoolChallengeTitle, 8);
        sViewsWithIds.put(R.id.header_layout, 9);
        sViewsWithIds.put(R.id.cardView, 10);
        sViewsWithIds.put(R.id.userHostImageView, 11);
        sViewsWithIds.put(R.id.deadlineContainerView, 12);
        sViewsWithIds.put(R.id.timeLiteralEndin, 13);
        sViewsWithIds.put(R.id.txtTime, 14);
        sViewsWithIds.put(R.id.timeLiteralEnded, 15);
        sViewsWithIds.put(R.id.timeLottie, 16);
        sViewsWithIds.put(R.id.button2, 17);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutChallengesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the array size, covering slots 0 through 17, where 17 is the highest index in the
        // table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private LayoutChallengesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 means no observable fields are tracked, which is why onFieldChange returns false; slot
        // 4 is wrapped by LayoutPostSkeletonHorizontalBinding.bind only when that view exists,
        // otherwise null is passed.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[17]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , bindings[4] != null ? LayoutPostSkeletonHorizontalBinding.bind((android.view.View) bindings[4]) : null
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[13]
            , (com.airbnb.lottie.LottieAnimationView) bindings[16]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[11]
            );
        // The tags on these views let mapBindings find them and are removed once mapped;
        // setRootTag then records this binding on the root view so it can be looked up from it.
        this.hashTag.setTag(null);
        this.leaderBoardRecyclerView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // Without this the mask keeps its initial value until a setter runs, and the first pass
        // would not be limited to the flag-3 meaning below.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is flag 3, and the masks 0xc, 0xa and 0x9 used in executeBindings all
                // contain it, so the next pass runs every branch.
                mDirtyFlags = 0x8L;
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
        // These are binding variable ids: 2 is the post adapter, 1 the leaderboard adapter, 4 the
        // data; an unknown id returns false and changes nothing, and a value of the wrong type
        // fails the cast.
        if (2 == variableId) {
            setAdapterRecycle((ItemPostAdapter) variable);
        }
        else if (1 == variableId) {
            setAdapterLeaderBoard((ItemGroupLeaderBoardAdapter) variable);
        }
        else if (4 == variableId) {
            setData((FeaturedTrack) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAdapterRecycle(@Nullable ItemPostAdapter AdapterRecycle) {
        // Only the mask update is locked; the field write itself happens outside the synchronized
        // block.
        this.mAdapterRecycle = AdapterRecycle;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // requestRebind schedules executeBindings instead of running it here, so several setters
        // in a row are merged into one pass.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setAdapterLeaderBoard(@Nullable ItemGroupLeaderBoardAdapter AdapterLeaderBoard) {
        this.mAdapterLeaderBoard = AdapterLeaderBoard;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable FeaturedTrack Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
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
        // The mask is read and cleared in one locked step, so a setter that runs during binding
        // sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.zendedex.spotlight.presentation.adapter.ItemPostAdapter adapterRecycle = mAdapterRecycle;
        com.zendedex.spotlight.presentation.adapter.ItemGroupLeaderBoardAdapter adapterLeaderBoard = mAdapterLeaderBoard;
        java.lang.String dataHashtag = null;
        com.zendedex.spotlight.presentation.discover.featured.FeaturedTrack data = mData;

        // 0xc is data (0x4) plus invalidate (0x8); when data is null, dataHashtag stays null and
        // the text view is given null.
        if ((dirtyFlags & 0xcL) != 0) {
                if (data != null) {
                    // read data.hashtag
                    dataHashtag = data.getHashtag();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hashTag, dataHashtag);
        }
        // Example: after only setAdapterLeaderBoard the mask is 0x2, so 0x2&0xc=0 and 0x2&0x9=0
        // are skipped and only 0x2&0xa=2 sets the leaderboard adapter.
        if ((dirtyFlags & 0xaL) != 0) {
            this.leaderBoardRecyclerView.setAdapter(adapterLeaderBoard);
        }
        // 0x9 is adapterRecycle plus invalidate; this adapter goes through
        // RecycleViewBinding.loadRecycle rather than a direct setAdapter call.
        if ((dirtyFlags & 0x9L) != 0) {
            com.zendedex.spotlight.binding.RecycleViewBinding.loadRecycle(this.recyclerView, adapterRecycle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): adapterRecycle
        flag 1 (0x2L): adapterLeaderBoard
        flag 2 (0x4L): data
        flag 3 (0x8L): null
    flag mapping end*/
}
