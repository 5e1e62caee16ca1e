/*
 * Concrete dance-challenge binding that finds five views that carry ids once, passes them to the
 * parent, and stores a view model on request. One dirty bit records a pending rebind.
 * executeBindings only clears it, so the stored model never reaches the views here.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendedex.spotlight.R;

/**
 * Binding of fragment_dance_challenge with no variables or expressions; it only keeps the view fields.
 */
public class FragmentDanceChallengeBindingImpl extends FragmentDanceChallengeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Id-to-slot map for mapBindings, with slot 0 kept for the root.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sIncludes = null;
        sViewsWithIds.put(R.id.btn_back, 1);
        sViewsWithIds.put(R.id.btnJoinChallenge, 2);
        sViewsWithIds.put(R.id.postRecyclerView, 3);
        sViewsWithIds.put(R.id.progressBar, 4);
        sViewsWithIds.put(R.id.textView3, 5);
    }

    public FragmentDanceChallengeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root plus five ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentDanceChallengeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Overwrites the all-ones value set by the field initializer with 0x1 and schedules the
        // first executeBindings.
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
            // Nonzero means a rebind is pending; there are no included bindings, so nothing else
            // needs checking.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Id 7 is the only id accepted, and its value is cast to DanceChallengeViewModel; other
        // ids yield false.
        if (7 == variableId) {
            setViewmodel((com.zendedex.spotlight.presentation.featureddetail.DanceChallengeViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewmodel(@Nullable com.zendedex.spotlight.presentation.featureddetail.DanceChallengeViewModel viewmodel) {
        // Plain assignment: no dirty bit is set and no rebind is requested.
        this.mViewmodel = viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable objects are registered, so no field change calls for a rebind.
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
