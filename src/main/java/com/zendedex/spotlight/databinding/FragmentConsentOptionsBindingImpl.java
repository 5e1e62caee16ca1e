/*
 * Concrete consent-options binding that finds the seven views that carry ids once and passes them
 * to the abstract parent. It tracks one dirty bit: invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports it. No view property is written during
 * a rebind.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendedex.spotlight.R;

/**
 * Binding of fragment_consent_options with no variables or expressions; it only keeps the view fields.
 */
public class FragmentConsentOptionsBindingImpl extends FragmentConsentOptionsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 0 holds the root, so
     * the ids take slots 1 to 7.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sIncludes = null;
        sViewsWithIds.put(R.id.closeButton, 1);
        sViewsWithIds.put(R.id.countdownPaymentOptionLabel, 2);
        sViewsWithIds.put(R.id.countdownQuestionOptionLabel, 3);
        sViewsWithIds.put(R.id.countdownVideoOptionLabel, 4);
        sViewsWithIds.put(R.id.verifyWithPaymentOptionView, 5);
        sViewsWithIds.put(R.id.verifyWithQuestionOptionView, 6);
        sViewsWithIds.put(R.id.verifyWithVideoOptionView, 7);
    }

    public FragmentConsentOptionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 8 is the root slot plus the seven mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentConsentOptionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields. Each cast must match the class the layout declares for
        // that id, or construction fails with a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (com.zendedex.spotlight.ui.component.CountDownLabel) bindings[2]
            , (com.zendedex.spotlight.ui.component.CountDownLabel) bindings[3]
            , (com.zendedex.spotlight.ui.component.CountDownLabel) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[7]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Field initializers ran after super returned and set mDirtyFlags to all ones.
        // invalidateAll replaces that with 0x1 and asks for the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags because invalidateAll may be called from any thread while
        // rebinds run on the UI thread.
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
        // This layout has no variables, so every id is accepted and the value is dropped.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind; hasPendingBindings then returns false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
