/*
 * Concrete binding for the subscription product page. The public constructor has mapBindings walk
 * the root and fill a 27-slot array, using sViewsWithIds to place each view by id, and the private
 * constructor casts those slots into the parent's fields, keeping slot 0 as the root
 * ConstraintLayout. Rebind state lives in mDirtyFlags, read and written under synchronized(this)
 * in each method: invalidateAll sets a bit and schedules a pass, executeBindings clears it, and
 * hasPendingBindings reports whether it is non-zero. With no variables or expressions, a binding
 * pass changes no view.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendedex.spotlight.R;

public class FragmentSubscriptionProductPageBindingImpl extends FragmentSubscriptionProductPageBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Null tells mapBindings there are no included sub-layouts to bind separately.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root, so
        // entries run from 1 to 26.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolBarContainerView, 1);
        sViewsWithIds.put(R.id.backButton, 2);
        sViewsWithIds.put(R.id.appIconImageView, 3);
        sViewsWithIds.put(R.id.getPremiumTitleTextView, 4);
        sViewsWithIds.put(R.id.longerVideoOptionTextView, 5);
        sViewsWithIds.put(R.id.chipPlaceholderView, 6);
        sViewsWithIds.put(R.id.noAdsOptionTextView, 7);
        sViewsWithIds.put(R.id.getOnPremiumOptionTextView, 8);
        sViewsWithIds.put(R.id.iconOnPFPOptionTextView, 9);
        sViewsWithIds.put(R.id.fasterOptionTextView, 10);
        sViewsWithIds.put(R.id.subscriptionOptionContainerView, 11);
        sViewsWithIds.put(R.id.centerHorizontalGuideline, 12);
        sViewsWithIds.put(R.id.centerVerticalGuideline, 13);
        sViewsWithIds.put(R.id.monthlyCardView, 14);
        sViewsWithIds.put(R.id.monthlyContentLayout, 15);
        sViewsWithIds.put(R.id.monthlyTitleTextView, 16);
        sViewsWithIds.put(R.id.monthlyDescriptionTextView, 17);
        sViewsWithIds.put(R.id.yearlyCardView, 18);
        sViewsWithIds.put(R.id.yearlyContentLayout, 19);
        sViewsWithIds.put(R.id.yearlyTitleTextView, 20);
        sViewsWithIds.put(R.id.yearlyDescriptionTextView, 21);
        sViewsWithIds.put(R.id.discountPercentTextView, 22);
        sViewsWithIds.put(R.id.mostPopularView, 23);
        sViewsWithIds.put(R.id.getPremiumButton, 24);
        sViewsWithIds.put(R.id.loadingIndicatorView, 25);
        sViewsWithIds.put(R.id.whyChangeFeatureTextView, 26);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentSubscriptionProductPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is the array length: the root plus the 26 ids above, so every index in sViewsWithIds
        // must stay below it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private FragmentSubscriptionProductPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument takes the slot that sViewsWithIds gave its view, e.g. appIconImageView is
        // slot 3 and backButton slot 2, in the parent's parameter order; the 0 means no observable
        // fields.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.Button) bindings[24]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ProgressBar) bindings[25]
            , (android.widget.TextView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (androidx.cardview.widget.CardView) bindings[23]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.TextView) bindings[26]
            , (androidx.cardview.widget.CardView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag the layout used to mark this view for binding, leaving the view's tag
        // free afterwards.
        this.mboundView0.setTag(null);
        // Stores this binding on the root so a later lookup from that view returns this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // 0x1L is the only flag bit this binding uses; it is set under the lock before
        // requestRebind schedules executeBindings for later.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Non-zero means invalidateAll ran since the last executeBindings cleared the flag.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so any variableId is accepted with true and the value is ignored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change calls for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass: there are no expressions to push into the views.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
