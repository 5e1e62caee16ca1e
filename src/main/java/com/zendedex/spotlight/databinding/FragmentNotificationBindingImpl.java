/*
 * Resolves the notification layout's views into FragmentNotificationBinding. mapBindings fills a
 * 13-slot array from the inflated root, using sViewsWithIds to place each named view. The private
 * constructor passes those slots in the parent's parameter order. The layout binds no expressions,
 * so executeBindings only clears mDirtyFlags; invalidateAll sets it, and hasPendingBindings
 * reports whether it is nonzero.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendedex.spotlight.R;

public class FragmentNotificationBindingImpl extends FragmentNotificationBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.li_SignupLayout, 1);
        sViewsWithIds.put(R.id.btn_signup, 2);
        sViewsWithIds.put(R.id.li_mainLayout, 3);
        sViewsWithIds.put(R.id.notificationSettingView, 4);
        sViewsWithIds.put(R.id.notificationImageView, 5);
        sViewsWithIds.put(R.id.notificationTitle, 6);
        sViewsWithIds.put(R.id.notificationArrowImageView, 7);
        sViewsWithIds.put(R.id.notifications_recycler_view, 8);
        sViewsWithIds.put(R.id.emptyContainerView, 9);
        sViewsWithIds.put(R.id.loadingIndicator, 10);
        sViewsWithIds.put(R.id.loadMoreIndicatorView, 11);
        sViewsWithIds.put(R.id.groupInviteFriendsView, 12);
    }

    public FragmentNotificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Example: notifications_recycler_view is placed in slot 8, which the private constructor
        // passes as the RecyclerView argument.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentNotificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are watched, so onFieldChange never needs to act.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (android.widget.LinearLayout) bindings[9]
            , (com.zendedex.spotlight.presentation.view.GroupInviteFriendsView) bindings[12]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ProgressBar) bindings[11]
            , (com.wang.avi.AVLoadingIndicatorView) bindings[10]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            );
        // swipeRefresh is slot 0, the root; its tag is cleared before setRootTag stores this
        // binding on the root view.
        this.swipeRefresh.setTag(null);
        setRootTag(root);
        // Leaves a pending rebind, so hasPendingBindings is true until the first executeBindings
        // clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locking on this keeps flag writes here from interleaving with the clear in
        // executeBindings.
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
        // Accepts any variable id, ignores the value and returns true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No bound expressions; only the dirty flags are cleared.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
