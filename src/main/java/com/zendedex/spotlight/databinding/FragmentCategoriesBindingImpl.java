/*
 * Keeps the categories screen in step with a CategoriesViewModel: the title LiveData is shown
 * two-way in txtTitleTopUser, and the view model's two adapters go to categoryGridView and to a
 * second RecyclerView. Changes arrive through setViewmodel or through the LiveData observer in
 * onFieldChange. Each one only sets a bit in mDirtyFlags under a lock and lets requestRebind
 * schedule executeBindings. executeBindings takes and clears the bits, then updates just the views
 * tied to those bits, as the flag mapping at the end of the class lists.
 */
package com.zendedex.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public class FragmentCategoriesBindingImpl extends FragmentCategoriesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views that have an id but no expression get slots 4 to 6; slots 0 to 3 hold the root,
        // the grid, the title view and the second list.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.li_category, 4);
        sViewsWithIds.put(R.id.search_bar_layout, 5);
        sViewsWithIds.put(R.id.btn_filter, 6);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView3;
    // Inverse Binding Event Handlers
    // Writes text typed into txtTitleTopUser back to viewmodel.txtTitleTopTrending
    private androidx.databinding.InverseBindingListener txtTitleTopUserandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String enteredText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(txtTitleTopUser);
            com.zendedex.spotlight.presentation.songs.category.CategoriesViewModel viewmodel = mViewmodel;
            // With no viewmodel or a null title LiveData the typed text is dropped; mViewmodel is
            // read on every call, so the listener follows a later setViewmodel without being
            // reinstalled.
            if (viewmodel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.String> titleLiveData = viewmodel.getTxtTitleTopTrending();
                if (titleLiveData != null) {
                    titleLiveData.setValue(enteredText);
                }
            }
        }
    };

    public FragmentCategoriesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, indices 0 to 6, which covers the highest index the private constructor
        // reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private FragmentCategoriesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves a single observed field, local id 0, which executeBindings points at the
        // title LiveData.
        super(bindingComponent, root, 1
                , (android.widget.ImageButton) bindings[6]
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.TextView) bindings[2]
        );
        this.categoryGridView.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (androidx.recyclerview.widget.RecyclerView) bindings[3];
        this.mboundView3.setTag(null);
        this.txtTitleTopUser.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with just 0x4, which still passes every mask in
        // executeBindings, so the first pass sets up every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Only this binding's own bits count; for example 0x1 left by a title change means a
            // pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 7 is accepted, and it is routed to setViewmodel; any other id returns
        // false, and a value of the wrong type for 7 throws ClassCastException.
        if (7 == variableId) {
            setViewmodel((com.zendedex.spotlight.presentation.songs.category.CategoriesViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.zendedex.spotlight.presentation.songs.category.CategoriesViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized (this) {
            // Bit 0x2 makes the next pass re-read the title and both adapters but skip the text
            // watcher, which needs 0x4.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewmodelTxtTitleTopTrending((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewmodelTxtTitleTopTrending(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelTxtTitleTopTrending, int fieldId) {
        // A LiveData change comes in with fieldId 0; setting 0x1 and returning true leads the
        // caller to request a rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the bits in one locked step means a change arriving mid-pass
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendedex.spotlight.presentation.songs.category.CategoriesViewModel Viewmodel = mViewmodel;
        java.lang.String viewmodelTxtTitleTopTrendingGetValue = null;
        com.zendedex.spotlight.presentation.adapter.ItemPlayListAdapter viewmodelItemPlayListAdapter = null;
        com.zendedex.spotlight.presentation.adapter.ItemSearchAdapter viewmodelItemSearchAdapter = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelTxtTitleTopTrending = null;

        if ((dirtyFlags & 0x7L) != 0) {


            if (Viewmodel != null) {
                // read viewmodel.txtTitleTopTrending
                viewmodelTxtTitleTopTrending = Viewmodel.getTxtTitleTopTrending();
            }
            // Moves slot 0 to the current LiveData; with no viewmodel it gets null, so the old
            // LiveData stops triggering passes.
            updateLiveDataRegistration(0, viewmodelTxtTitleTopTrending);


            if (viewmodelTxtTitleTopTrending != null) {
                // read viewmodel.txtTitleTopTrending.getValue()
                viewmodelTxtTitleTopTrendingGetValue = viewmodelTxtTitleTopTrending.getValue();
            }
        }
        // Mask 0x6 leaves out the title bit, so with flags 0x1 the adapters are neither re-read
        // nor re-applied and a title edit never rebinds the lists.
        if ((dirtyFlags & 0x6L) != 0) {



                if (Viewmodel != null) {
                    // read viewmodel.itemPlayListAdapter
                    viewmodelItemPlayListAdapter = Viewmodel.getItemPlayListAdapter();
                    // read viewmodel.itemSearchAdapter
                    viewmodelItemSearchAdapter = Viewmodel.getItemSearchAdapter();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            com.zendedex.spotlight.binding.RecycleViewBinding.loadRecycles(this.categoryGridView, viewmodelItemPlayListAdapter);
            com.zendedex.spotlight.binding.RecycleViewBinding.loadRecycle(this.mboundView3, viewmodelItemSearchAdapter);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtTitleTopUser, viewmodelTxtTitleTopTrendingGetValue);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Installed only on a full invalidation (0x4); a new viewmodel sets only 0x2, which is
            // enough because the listener looks up mViewmodel when it fires.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.txtTitleTopUser, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, txtTitleTopUserandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.txtTitleTopTrending
        flag 1 (0x2L): viewmodel
        flag 2 (0x4L): null
    flag mapping end*/
}
