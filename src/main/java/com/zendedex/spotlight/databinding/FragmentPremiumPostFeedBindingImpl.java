/*
 * Concrete binding for fragment_premium_post_feed that fills the abstract class's view fields and
 * keeps the data-binding rebind bookkeeping. The static table maps each view ID to a slot in the
 * array that mapBindings returns, and the private constructor hands those slots to the superclass
 * in its parameter order. The layout binds no variables or observed fields, so executeBindings
 * only clears the dirty flags left by invalidateAll or by the initial value.
 */
package com.zendedex.spotlight.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public class FragmentPremiumPostFeedBindingImpl extends FragmentPremiumPostFeedBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is taken by the root ConstraintLayout, so IDs start at 1; with 15 IDs the array
        // needs 16 slots, the count passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolBarContainerView, 1);
        sViewsWithIds.put(R.id.backButton, 2);
        sViewsWithIds.put(R.id.titleTextView, 3);
        sViewsWithIds.put(R.id.labelListingView, 4);
        sViewsWithIds.put(R.id.postsContainerView, 5);
        sViewsWithIds.put(R.id.navigationBar, 6);
        sViewsWithIds.put(R.id.dayRangeFilterContainerView, 7);
        sViewsWithIds.put(R.id.dayRangeTitleTextView, 8);
        sViewsWithIds.put(R.id.dayRangeFilterButton, 9);
        sViewsWithIds.put(R.id.feedRecyclerView, 10);
        sViewsWithIds.put(R.id.loadingContainerView, 11);
        sViewsWithIds.put(R.id.labelsOverlayView, 12);
        sViewsWithIds.put(R.id.loadingIndicator, 13);
        sViewsWithIds.put(R.id.emptyContainerView, 14);
        sViewsWithIds.put(R.id.loadMoreIndicatorView, 15);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentPremiumPostFeedBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentPremiumPostFeedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields; each argument is the slot assigned to that field's ID above,
        // e.g. backButton comes from slot 2 because R.id.backButton maps to 2.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (com.zendedex.spotlight.camera.chipscrollview.ChipScrollView) bindings[4]
            , (android.view.View) bindings[12]
            , (android.widget.ProgressBar) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.ProgressBar) bindings[13]
            , (com.google.android.material.appbar.AppBarLayout) bindings[6]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the view tag used while mapping; setRootTag then links root to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that a first binding pass runs after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag; the synchronized block keeps writes to mDirtyFlags
                // consistent with reads in hasPendingBindings and executeBindings.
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
        // No variables exist, so any variableId is accepted and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so a field change never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing to bind, so a pass only resets the flags, leaving hasPendingBindings false
            // until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
