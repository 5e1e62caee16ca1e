/*
 * Concrete binding for the school-list layout. A static table maps each child view id to a fixed
 * slot, and mapBindings fills a 13-slot array from the inflated tree. The constructor passes slots
 * 1 through 12 up to the base class and keeps slot 0, the root FrameLayout. The dirty flag tracks
 * only a full refresh: invalidateAll sets a bit and requests a rebind, and executeBindings clears
 * the flags without writing to any view. Setting the view model stores it without marking anything
 * dirty.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zendedex.spotlight.R;

public class FragmentSchoolListBindingImpl extends FragmentSchoolListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots start at 1 because mapBindings places the root in slot 0. The twelve ids here plus
        // that root make the array size of 13 passed below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.schools_search_bar_layout, 2);
        sViewsWithIds.put(R.id.searchIconImageView, 3);
        sViewsWithIds.put(R.id.schools_search_box, 4);
        sViewsWithIds.put(R.id.cancel_text_view, 5);
        sViewsWithIds.put(R.id.list_container, 6);
        sViewsWithIds.put(R.id.school_list, 7);
        sViewsWithIds.put(R.id.loadMoreIndicatorView, 8);
        sViewsWithIds.put(R.id.loadingContainerView, 9);
        sViewsWithIds.put(R.id.emptyContainerView, 10);
        sViewsWithIds.put(R.id.school_list_action_container, 11);
        sViewsWithIds.put(R.id.btn_create_school, 12);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentSchoolListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree once and returns the views indexed by the slots above. The
        // private constructor then unpacks them by position.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentSchoolListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A field count of 0 means no observable fields are registered, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.ProgressBar) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.FrameLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the layout tag that mapBindings used to find this view. setRootTag then ties the
        // root to this binding instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called last, after every view field is assigned, so the rebind it requests can reach all
        // of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any other bits still pending are replaced by this
                // one refresh bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero value counts as pending, including the all-ones value the field holds
            // before the constructor calls invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 7 is accepted, and the argument is cast to SchoolListViewModel. A model
        // of another type throws ClassCastException. Any other id returns false and leaves the
        // model untouched.
        if (7 == variableId) {
            setViewmodel((com.zendedex.spotlight.presentation.groups.group_list.SchoolListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.zendedex.spotlight.presentation.groups.group_list.SchoolListViewModel Viewmodel) {
        // Stores the reference only, with no dirty bit and no requestRebind. Assigning a model
        // therefore does not by itself schedule a binding pass.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change is ever reported and no rebind is triggered from
        // here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to 0 makes hasPendingBindings return false afterwards. No view is written
            // during the pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
