/*
 * Turns an inflated item_group_application_notification tree into the eight typed fields of its
 * parent class and tracks a single dirty bit with no expressions behind it. mapBindings places
 * each view in the slot given by sViewsWithIds. The private constructor casts those slots into the
 * superclass, then tags the root and invalidates. invalidateAll, hasPendingBindings and
 * executeBindings share the flag under the object's lock.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendedex.spotlight.R;

/**
 * Binding of item_group_application_notification with no variables or expressions; it only keeps the view fields.
 */
public class ItemGroupApplicationNotificationBindingImpl extends ItemGroupApplicationNotificationBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 1 to 8 follow the superclass parameter order, with acceptButton first and
        // verifyIconImageView last. Slot 0 stays for the root.
        sIncludes = null;
        sViewsWithIds.put(R.id.acceptButton, 1);
        sViewsWithIds.put(R.id.denyButton, 2);
        sViewsWithIds.put(R.id.groupNameLabel, 3);
        sViewsWithIds.put(R.id.premiumIconImageView, 4);
        sViewsWithIds.put(R.id.requestJoinLabel, 5);
        sViewsWithIds.put(R.id.userImageView, 6);
        sViewsWithIds.put(R.id.usernameTextView, 7);
        sViewsWithIds.put(R.id.verifyIconImageView, 8);
    }

    public ItemGroupApplicationNotificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 is one slot per mapped id plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemGroupApplicationNotificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            );
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root view so it can be recovered from that view.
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
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because, with a local field count of 0, no observed object reports here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass; there are no views to update from data.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
