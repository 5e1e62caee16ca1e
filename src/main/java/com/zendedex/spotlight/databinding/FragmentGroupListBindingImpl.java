/*
 * Binds the group-list fragment's layout to FragmentGroupListBinding. A static table gives each
 * named view a slot in the array that mapBindings fills from the inflated root. The private
 * constructor casts those slots to their widget types and passes them to the parent. A view model
 * can be stored through setVariable or setViewmodel, but executeBindings reads nothing from it and
 * only clears mDirtyFlags, which invalidateAll sets and hasPendingBindings tests.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.presentation.groups.group_list.GroupListViewModel;

public class FragmentGroupListBindingImpl extends FragmentGroupListBinding  {

    /**
     * No included layouts, so mapBindings has no include entries to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.groups_search_bar_layout, 2);
        sViewsWithIds.put(R.id.searchIconImageView, 3);
        sViewsWithIds.put(R.id.groups_search_box, 4);
        sViewsWithIds.put(R.id.cancel_text_view, 5);
        sViewsWithIds.put(R.id.list_container, 6);
        sViewsWithIds.put(R.id.group_list, 7);
        sViewsWithIds.put(R.id.loadMoreIndicatorView, 8);
        sViewsWithIds.put(R.id.loadingContainerView, 9);
        sViewsWithIds.put(R.id.emptyContainerView, 10);
        sViewsWithIds.put(R.id.btn_create_group, 11);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    @Override
    public void setViewmodel(@Nullable GroupListViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
    }

    /**
     * mapBindings walks root and fills a 12-slot array; the private constructor then picks views
     * by slot, for example slot 11 (btn_create_group) becomes the Button passed first to super.
     */
    public FragmentGroupListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentGroupListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parameter order of FragmentGroupListBinding, not slot order, and 0
        // is the count of observable fields watched.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.ProgressBar) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[1]
            );
        // Slot 0 holds the root, so a root that is not a FrameLayout throws ClassCastException
        // here.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves a pending rebind, so hasPendingBindings is true until the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Reads and writes of mDirtyFlags lock on this, so a rebind request and executeBindings do
        // not interleave on the flag.
        synchronized(this) {
                // Assigns rather than ORs, so any earlier bits are replaced by this single nonzero
                // bit.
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
        // Only id 7 is accepted; any other id returns false and leaves the stored view model
        // unchanged.
        if (7 == variableId) {
            setViewmodel((com.zendedex.spotlight.presentation.groups.group_list.GroupListViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable field is watched and this never asks for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound from the view model; only the dirty flags are cleared.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
