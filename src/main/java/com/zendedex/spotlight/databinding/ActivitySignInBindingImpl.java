/*
 * Concrete binding for the sign-in layout. It maps each view with an id to a fixed slot in an
 * array, hands those slots to the parent constructor in the parent's argument order, and keeps a
 * dirty flag that the base class reads to schedule rebinding. The layout has no variables or
 * expressions, so a rebind only clears the flag. Construction ends by marking the binding dirty
 * and requesting a rebind.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public class ActivitySignInBindingImpl extends ActivitySignInBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is the root, so ids start at
        // 1. For example, R.id.btn_signin maps to 14, and bindings[14] is cast to AppCompatButton
        // and becomes btnSignin.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.navigationBar, 1);
        sViewsWithIds.put(R.id.backButton, 2);
        sViewsWithIds.put(R.id.socialOptionContainerView, 3);
        sViewsWithIds.put(R.id.socialTitleTextView, 4);
        sViewsWithIds.put(R.id.googleButton, 5);
        sViewsWithIds.put(R.id.orTextView, 6);
        sViewsWithIds.put(R.id.usernamePasswordSignInButton, 7);
        sViewsWithIds.put(R.id.signInUsernamePasswordContainerView, 8);
        sViewsWithIds.put(R.id.username_title, 9);
        sViewsWithIds.put(R.id.input_username, 10);
        sViewsWithIds.put(R.id.passwordLoginHolderView, 11);
        sViewsWithIds.put(R.id.password_title, 12);
        sViewsWithIds.put(R.id.input_password, 13);
        sViewsWithIds.put(R.id.btn_signin, 14);
        sViewsWithIds.put(R.id.link_forgot_password, 15);
        sViewsWithIds.put(R.id.continueButton, 16);
        sViewsWithIds.put(R.id.supportTextView, 17);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivitySignInBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 slots: the root at index 0 plus the 17 ids in sViewsWithIds. sIncludes is null
        // because no included layouts are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivitySignInBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing observable is watched, matching onFieldChange,
        // which always returns false.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatButton) bindings[14]
            , (androidx.appcompat.widget.AppCompatButton) bindings[16]
            , (android.widget.Button) bindings[5]
            , (android.widget.EditText) bindings[13]
            , (android.widget.EditText) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[17]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[9]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Resets the root's plain tag to null. setRootTag then stores this binding on the root so
        // later bind calls on that view find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Moves mDirtyFlags from its all-ones initial value to 1 and asks the base class to
        // schedule executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The monitor on this guards mDirtyFlags, so this write and the clear in
                // executeBindings cannot interleave.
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
        boolean variableSet = true;
          // This layout declares no variables; nothing is stored, and the result is true for every
          // id and value.
          return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so executing bindings only marks the binding
            // clean, after which hasPendingBindings reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
