/*
 * Concrete binding for fragment_add_school: a static table gives each tagged view a slot in the
 * array built by mapBindings, the constructor hands those slots to the superclass fields, and a
 * dirty-flag word tracks whether a rebind is pending. The view model is the one variable it
 * accepts; executeBindings writes nothing to the views and only clears the flags.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public class FragmentAddSchoolBindingImpl extends FragmentAddSchoolBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 8 come from this table and slot 0 is the root, hence the array size of 9
        // passed to mapBindings.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.item_group_logo, 2);
        sViewsWithIds.put(R.id.upload_logo, 3);
        sViewsWithIds.put(R.id.school_name_section, 4);
        sViewsWithIds.put(R.id.school_name_label, 5);
        sViewsWithIds.put(R.id.school_name_input, 6);
        sViewsWithIds.put(R.id.group_name_instructions, 7);
        sViewsWithIds.put(R.id.btn_add_school, 8);
    }

    public FragmentAddSchoolBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentAddSchoolBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameters are filled by position, so bindings[0], the root, becomes fullNavBar and
        // bindings[8] becomes btnAddSchool; the two tables must be edited together.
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
        this.fullNavBar.setTag(null);
        // setRootTag records this binding on the root view so the library can look it up from the
        // view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only the variable id 7 is recognised; any other id returns false so callers know the
        // value was not applied, and a value of the wrong type throws ClassCastException in the
        // cast.
        if (7 == variableId) {
            setViewmodel((com.zendedex.spotlight.presentation.groups.create_group.AddSchoolViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.zendedex.spotlight.presentation.groups.create_group.AddSchoolViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
}
