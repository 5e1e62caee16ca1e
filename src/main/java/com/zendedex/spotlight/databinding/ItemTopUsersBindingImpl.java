/*
 * Concrete binding for item_top_users that shows a user's image as a circle and the user's display
 * name. setData stores the user, sets the data dirty bit and requests a rebind. executeBindings
 * takes and clears the flags under the object's lock. When the data bit or the invalidate bit is
 * set, it reads the display name and image URL from the user, both null if there is no user, and
 * writes them to the image and name views.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public class ItemTopUsersBindingImpl extends ItemTopUsersBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the card is found by id, at slot 3; the root, image and name take slots 0 to 2,
        // giving a 4-entry array.
        sViewsWithIds.put(R.id.profile_holder_card, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemTopUsersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemTopUsersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the image, slot 3 the card and slot 2 the name, in the order the parent
        // constructor expects.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags on the views this binding writes or holds as its root.
        this.imageView4.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtName.setTag(null);
        setRootTag(root);
        // Requests a first full pass, so the views are updated even before a user is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the 0x2 bit; executeBindings tests 0x3, so this causes the same writes as a
                // data change.
                mDirtyFlags = 0x2L;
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
        // Id 4 goes to setData; other ids return false and change nothing.
        if (4 == variableId) {
            setData((com.zendedex.spotlight.users.User) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.zendedex.spotlight.users.User Data) {
        this.mData = Data;
        synchronized(this) {
            // ORs in the data bit so a pending invalidate bit is kept.
            mDirtyFlags |= 0x1L;
        }
            notifyPropertyChanged(4);
            super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and resets the flags in one locked step, so an update during the pass requests
        // another pass rather than being dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendedex.spotlight.users.User data = mData;
        java.lang.String dataDisplayName = null;
        java.lang.String dataUserImageUrl = null;
        // Example: after setData the flags are 0x1, and 0x1 & 0x3 = 1, so both getters are read;
        // with a null user both strings stay null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (data != null) {
                    // read data.displayName
                    dataDisplayName = data.getDisplayName();
                    // read data.userImageUrl
                    dataUserImageUrl = data.getUserImageUrl();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.zendedex.spotlight.binding.UtilsBinding.loadImageCircle(this.imageView4, dataUserImageUrl);
            // The name goes through TextViewBindingAdapter.setText, and a null name is passed as
            // is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtName, dataDisplayName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
