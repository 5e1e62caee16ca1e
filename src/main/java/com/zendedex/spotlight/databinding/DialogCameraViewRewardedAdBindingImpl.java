/*
 * Concrete binding for the rewarded-ad dialog. It collects the layout's seven views into an array,
 * passes them to the parent constructor, and tracks whether a rebind is pending in one dirty-flag
 * word. No variables or observable fields are bound, since the local field count is 0, so a rebind
 * only clears the flags.
 */
package com.zendedex.spotlight.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

@SuppressWarnings("unchecked")
public class DialogCameraViewRewardedAdBindingImpl extends DialogCameraViewRewardedAdBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each child view id to its slot in the array filled by mapBindings. Slot 0 is left
        // out of this table and is read as the card view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.containerView, 1);
        sViewsWithIds.put(R.id.viewAdButton, 2);
        sViewsWithIds.put(R.id.getPremiumPlaceholderView, 3);
        sViewsWithIds.put(R.id.getPremiumButton, 4);
        sViewsWithIds.put(R.id.saveLaterButton, 5);
        sViewsWithIds.put(R.id.closeButton, 6);
    }

    /**
     * Starts at -1 so every bit reads dirty until the constructor's invalidateAll narrows it to
     * 0x1.
     */
    private long mDirtyFlags = -1L;

    public DialogCameraViewRewardedAdBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the array length: slot 0 plus the six ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogCameraViewRewardedAdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CardView) bindings[0]
            , (AppCompatImageView) bindings[6]
            , (LinearLayout) bindings[1]
            , (Button) bindings[4]
            , (LinearLayout) bindings[3]
            , (Button) bindings[5]
            , (Button) bindings[2]
            );
        // Clears the card view's tag, then setRootTag marks root as belonging to this binding, and
        // invalidateAll schedules the first executeBindings.
        this.cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flag reads and writes share this lock, so invalidateAll, hasPendingBindings and
        // executeBindings see a consistent value across threads.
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
}
