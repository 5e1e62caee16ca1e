/*
 * Concrete create-group binding that maps eight views that carry ids, plus the root, into the
 * parent's fields. It stores the view model given through setViewmodel or setVariable. A single
 * dirty bit drives rebinds: invalidateAll sets it, executeBindings clears it, and
 * hasPendingBindings reads it. The stored view model is not read during a rebind.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendedex.spotlight.R;

/**
 * Binding of fragment_create_group with no variables or expressions; it only keeps the view fields.
 */
public class FragmentCreateGroupBindingImpl extends FragmentCreateGroupBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view id to slot index for mapBindings; slots start at 1 because slot 0 is the root.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sIncludes = null;
        sViewsWithIds.put(R.id.btn_create_group, 1);
        sViewsWithIds.put(R.id.group_name_input, 2);
        sViewsWithIds.put(R.id.group_name_instructions, 3);
        sViewsWithIds.put(R.id.group_name_label, 4);
        sViewsWithIds.put(R.id.group_type, 5);
        sViewsWithIds.put(R.id.item_group_logo, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.upload_logo, 8);
    }

    public FragmentCreateGroupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root at 0 and the eight ids above at 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentCreateGroupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is the root, which is why createGroupLayout needs no entry in sViewsWithIds.
        // The other casts must match the layout's view classes.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RadioGroup) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only variable id 7 is handled. Its value is cast, so an object of a different type
        // throws ClassCastException. Any other id returns false to say it was not consumed.
        if (7 == variableId) {
            setViewmodel((com.zendedex.spotlight.presentation.groups.create_group.CreateGroupViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewmodel(@Nullable com.zendedex.spotlight.presentation.groups.create_group.CreateGroupViewModel viewmodel) {
        // Only stores the reference; it leaves mDirtyFlags unchanged and requests no rebind.
        this.mViewmodel = viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
