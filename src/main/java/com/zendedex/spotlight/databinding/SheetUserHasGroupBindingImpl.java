/*
 * Fills SheetUserHasGroupBinding from an inflated sheet_user_has_group tree. mapBindings collects
 * the root plus seven id-tagged views into an eight-slot array, guided by the static table. The
 * constructor forwards these to the superclass in its own parameter order. invalidateAll requests
 * one rebind, which only clears the dirty flag because nothing is bound.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendedex.spotlight.R;

public class SheetUserHasGroupBindingImpl extends SheetUserHasGroupBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ids take slots 1 to 7, with slot 0 left for the root LinearLayout, hence the size 8
        // passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.teamWorkLottie, 1);
        sViewsWithIds.put(R.id.sheetTitleTextView, 2);
        sViewsWithIds.put(R.id.sheetDescriptionTextView, 3);
        sViewsWithIds.put(R.id.button_dialog_layout, 4);
        sViewsWithIds.put(R.id.sheet_group_cancel_button, 5);
        sViewsWithIds.put(R.id.sheet_group_ok_button, 6);
        sViewsWithIds.put(R.id.line_mid, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public SheetUserHasGroupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SheetUserHasGroupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the views in its own parameter order, so slots are reordered. For
        // example, slot 4 (button_dialog_layout) goes first and slot 1 (teamWorkLottie) goes last.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (com.airbnb.lottie.LottieAnimationView) bindings[1]
            );
        // The root's tag is reset and then linked to this binding before the first rebind is
        // requested.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes under the lock so a concurrent rebind cannot miss the new flag.
        // hasPendingBindings stays true until executeBindings zeroes it.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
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
