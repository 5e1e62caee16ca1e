/*
 * Binds the edit-school layout's views to this object. A static table places eight view ids in
 * slots 1 to 8 of the array that mapBindings fills, and the root layout takes slot 0. The
 * constructor casts each slot to its widget type for the base class, tags the root, and marks the
 * binding dirty. A single lock-guarded flag word tracks pending work between invalidateAll and
 * executeBindings.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendedex.spotlight.R;

public class FragmentEditSchoolBindingImpl extends FragmentEditSchoolBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.item_group_logo, 2);
        sViewsWithIds.put(R.id.upload_logo, 3);
        sViewsWithIds.put(R.id.school_name_section, 4);
        sViewsWithIds.put(R.id.school_name_label, 5);
        sViewsWithIds.put(R.id.school_name_input, 6);
        sViewsWithIds.put(R.id.group_name_instructions, 7);
        // Slot 8 here becomes btnSaveSchool, the first view argument in the private constructor.
        sViewsWithIds.put(R.id.btn_save_school, 8);
    }

    public FragmentEditSchoolBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots hold the root at 0 plus the eight ids at 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentEditSchoolBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // The root's tag is cleared before setRootTag records this binding on it.
        this.editSchoolLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the whole flag word with 2 instead of adding a bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag word is read under the same lock that invalidateAll and executeBindings
            // write it under.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 7 sets the view model; other ids return false, and a value of the wrong type
        // fails the cast.
        if (7 == variableId) {
            setViewmodel((com.zendedex.spotlight.presentation.groups.edit_group.EditSchoolViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.zendedex.spotlight.presentation.groups.edit_group.EditSchoolViewModel Viewmodel) {
        // The value is stored without a rebind request.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is updated here; only the flags are reset to zero.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
