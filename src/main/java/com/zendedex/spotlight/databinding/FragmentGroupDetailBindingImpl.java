/*
 * Binds the group-detail layout's views to this object. A static table assigns twenty-two view ids
 * to slots 1 to 22 of the array that mapBindings fills. The root ConstraintLayout in slot 0 is
 * kept in a private field, because the base class has no field for it. After casting and handing
 * over the views, the constructor tags the root and marks the binding dirty. A lock-guarded flag
 * word records whether a rebind is pending.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendedex.spotlight.R;

public class FragmentGroupDetailBindingImpl extends FragmentGroupDetailBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // rootCoordinatorLayout takes slot 1, not slot 0, so the coordinator is a child of the
        // root ConstraintLayout rather than the root itself.
        sViewsWithIds.put(R.id.rootCoordinatorLayout, 1);
        sViewsWithIds.put(R.id.appBarLayout, 2);
        sViewsWithIds.put(R.id.collapsingToolbarLayout, 3);
        sViewsWithIds.put(R.id.collapsibleHeaderContent, 4);
        sViewsWithIds.put(R.id.groupImageView, 5);
        sViewsWithIds.put(R.id.editGroupImageButton, 6);
        sViewsWithIds.put(R.id.subtitleTextView1, 7);
        sViewsWithIds.put(R.id.memberCountTextView, 8);
        sViewsWithIds.put(R.id.badgesRecyclerView, 9);
        sViewsWithIds.put(R.id.leadersTitleTextView, 10);
        sViewsWithIds.put(R.id.toolbar, 11);
        sViewsWithIds.put(R.id.leadersRecyclerView, 12);
        sViewsWithIds.put(R.id.loadMoreIndicatorView, 13);
        sViewsWithIds.put(R.id.emptyContainerView, 14);
        sViewsWithIds.put(R.id.memberSafetyView, 15);
        sViewsWithIds.put(R.id.loadingIndicator, 16);
        sViewsWithIds.put(R.id.bottomContainerView, 17);
        sViewsWithIds.put(R.id.joinGroupButtonContainer, 18);
        sViewsWithIds.put(R.id.joinGroupButton, 19);
        sViewsWithIds.put(R.id.askToJoinButtonContainer, 20);
        sViewsWithIds.put(R.id.askToJoinGroupButton, 21);
        // For example, slot 22 is passed as the eleventh view argument and cast to
        // GroupInviteFriendsView for inviteFriendContainer.
        sViewsWithIds.put(R.id.inviteFriendContainer, 22);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentGroupDetailBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty-three slots: root at 0 plus the twenty-two ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentGroupDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[20]
            , (android.widget.Button) bindings[21]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.FrameLayout) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[3]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[5]
            , (com.zendedex.spotlight.presentation.view.GroupInviteFriendsView) bindings[22]
            , (android.widget.Button) bindings[19]
            , (android.widget.FrameLayout) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ProgressBar) bindings[13]
            , (android.widget.ProgressBar) bindings[16]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[15]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[11]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the flag word to 1, replacing any earlier value, before the rebind request.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true whenever any flag bit is set, reading under the instance lock.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 there are no observed fields, and every change report
        // returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flags to zero without updating any view.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
