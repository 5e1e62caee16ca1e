/*
 * Maps the share-post sheet's inflated views to typed references that its superclass exposes. The
 * static id table tells mapBindings which child views to collect into a ten-slot array. The
 * private constructor hands those slots to the superclass, and the dirty-flag methods then drive a
 * single rebind. No variables or observable fields are bound, so a rebind only clears the flag.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendedex.spotlight.R;

public class SheetSharePostBindingImpl extends SheetSharePostBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each layout id maps to its slot in the array that mapBindings fills. Slot 0 holds the
        // root LinearLayout, so numbering starts at 1 and the array size passed below is 10.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.buttonClose, 1);
        sViewsWithIds.put(R.id.previewContainer, 2);
        sViewsWithIds.put(R.id.previewImageView, 3);
        sViewsWithIds.put(R.id.exportProgressView, 4);
        sViewsWithIds.put(R.id.shareVideoTextView, 5);
        sViewsWithIds.put(R.id.fbReelsBtn, 6);
        sViewsWithIds.put(R.id.fbStoriesBtn, 7);
        sViewsWithIds.put(R.id.instagramStoriesBtn, 8);
        sViewsWithIds.put(R.id.othersBtn, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public SheetSharePostBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SheetSharePostBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots reach the superclass in its parameter order, not slot order. For example, slot 4,
        // exportProgressView, is the second view passed, and slots 2 and 3 come after the four
        // share buttons in slots 6 to 9. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (com.fenriro.sdk.core.ui.widget.ThrobberView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.FrameLayout) bindings[2]
            , (com.fenriro.sdk.core.ui.widget.RoundedImageView) bindings[3]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared and then set to point back to this binding. invalidateAll runs
        // last so that the first rebind is requested only after every field is assigned.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps a rebind on another thread from racing this write. The flag value 1
        // overrides the field initializer and makes hasPendingBindings true until executeBindings
        // resets it to 0.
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
