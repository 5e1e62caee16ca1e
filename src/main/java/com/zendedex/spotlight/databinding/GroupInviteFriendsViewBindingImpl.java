/*
 * Concrete binding for group_invite_friends_view. It maps the inflated view tree into an array,
 * hands the 15 id-bearing views to the parent constructor and keeps the root FrameLayout
 * privately. The layout binds no variables, so the dirty-flag methods only record that a rebind
 * was requested. executeBindings just clears that flag without touching any view.
 */
package com.zendedex.spotlight.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public class GroupInviteFriendsViewBindingImpl extends GroupInviteFriendsViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to a fixed slot in the bindings array. Slot 0 is left for the root, so
        // these run 1 to 15, and the constructor casts each slot to the type the matching parent
        // field expects.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.schoolInfoContainerView, 1);
        sViewsWithIds.put(R.id.groupImageView, 2);
        sViewsWithIds.put(R.id.schoolNameLabel, 3);
        sViewsWithIds.put(R.id.lockImageView, 4);
        sViewsWithIds.put(R.id.expandedContainerView, 5);
        sViewsWithIds.put(R.id.inviteBannerTitleTextView, 6);
        sViewsWithIds.put(R.id.inviteProgressBar, 7);
        sViewsWithIds.put(R.id.inviteProgressTextView, 8);
        sViewsWithIds.put(R.id.expandedBadgeImageView, 9);
        sViewsWithIds.put(R.id.inviteFriendButtonContainerView, 10);
        sViewsWithIds.put(R.id.inviteFriendsButton, 11);
        sViewsWithIds.put(R.id.collapsedBadgeImageView, 12);
        sViewsWithIds.put(R.id.toggleInviteBannerButton, 13);
        sViewsWithIds.put(R.id.expandedView, 14);
        sViewsWithIds.put(R.id.collapsedView, 15);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public GroupInviteFriendsViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the size of the bindings array: the root in slot 0 plus the 15 slots listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private GroupInviteFriendsViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields are tracked. Slots are passed in the parent's
        // parameter order, not slot order, so slot 12 comes first for collapsedBadgeImageView.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[12]
            , (androidx.constraintlayout.widget.Group) bindings[15]
            , (android.widget.ImageView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.Group) bindings[14]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.Button) bindings[11]
            , (com.google.android.material.progressindicator.LinearProgressIndicator) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageButton) bindings[13]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clearing the root's tag and then calling setRootTag stores this binding on the root
        // view, so it can later be retrieved from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // By now the field initializer has set every dirty bit. invalidateAll narrows the flags to
        // 0x1 and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this class sets, and any nonzero value makes
                // hasPendingBindings report true.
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
            // The layout declares no variables, so the argument is not stored and variableSet
            // stays true.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 nothing is observed, so there is no change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing the flags under the lock means a rebind request arriving
            // during this method sets fresh flags for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
