/*
 * Binds the edit-group layout's views to this object. The static table assigns each view id a slot
 * in the array that mapBindings fills from the root. The private constructor then casts those
 * slots to their widget types and passes them to the base class. The only changing state is the
 * dirty-flag word, guarded by the instance lock: invalidateAll sets it, executeBindings clears it,
 * and hasPendingBindings tests it.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendedex.spotlight.R;

public class FragmentEditGroupBindingImpl extends FragmentEditGroupBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is not in this table; the constructor reads it as the root ConstraintLayout, so
        // the ids fill slots 1 through 11.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.item_group_logo, 2);
        sViewsWithIds.put(R.id.upload_logo, 3);
        sViewsWithIds.put(R.id.group_name_label, 4);
        sViewsWithIds.put(R.id.group_name_input, 5);
        sViewsWithIds.put(R.id.group_name_instructions, 6);
        sViewsWithIds.put(R.id.group_type_label, 7);
        sViewsWithIds.put(R.id.group_type, 8);
        sViewsWithIds.put(R.id.public_group, 9);
        sViewsWithIds.put(R.id.private_group, 10);
        sViewsWithIds.put(R.id.btn_save_group, 11);
    }

    public FragmentEditGroupBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 12 is the highest slot plus one (root at 0, ids at 1 to 11), so every index
        // the private constructor reads is in range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentEditGroupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RadioGroup) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.RadioButton) bindings[9]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // The root's tag is cleared first, and then setRootTag stores this binding on the root
        // before invalidateAll schedules the first rebind.
        this.editGroupLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any bits left from before are replaced by the value
                // 2.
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
        // Only variable id 7 is taken, and any other id returns false with nothing changed. A
        // value of the wrong type makes the cast throw ClassCastException, while null passes
        // through.
        if (7 == variableId) {
            setViewmodel((com.zendedex.spotlight.presentation.groups.edit_group.EditGroupViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.zendedex.spotlight.presentation.groups.edit_group.EditGroupViewModel Viewmodel) {
        // Stores the reference only; the dirty flags are left as they are and no rebind is
        // requested.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears every pending flag without writing to any view, so hasPendingBindings returns
            // false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
