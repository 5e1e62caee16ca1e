/*
 * Holds non-null, typed references to the views of the sheet_success layout; a subclass fills
 * these in once the layout is mapped. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.sheet_success. Both bind overloads end in
 * ViewDataBinding.bind with the same layout id. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones that take a component explicitly.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public abstract class SheetSuccessBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatButton actionButton;

    @NonNull
    public final ImageButton buttonClose;

    @NonNull
    public final ConstraintLayout buttonDialogLayout;

    @NonNull
    public final TextView errorDescriptionTextView;

    @NonNull
    public final TextView errorTitleTextView;

    /**
     * The views arrive already found and cast, so the constructor only stores them.
     * _localFieldCount tells the base class how many observable fields it must track for change
     * callbacks.
     */
    protected SheetSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatButton actionButton, ImageButton buttonClose,
            ConstraintLayout buttonDialogLayout, TextView errorDescriptionTextView,
            TextView errorTitleTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.buttonClose = buttonClose;
        this.buttonDialogLayout = buttonDialogLayout;
        this.errorDescriptionTextView = errorDescriptionTextView;
        this.errorTitleTextView = errorTitleTextView;
    }

    @NonNull
    public static SheetSuccessBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SheetSuccessBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the new tree is added to root. root is marked non-null
        // here, so callers with no parent use the single-argument overload instead.
        return ViewDataBinding.<SheetSuccessBinding>inflateInternal(inflater, R.layout.sheet_success, root, attachToRoot, component);
    }

    @NonNull
    public static SheetSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SheetSuccessBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null parent and no attaching, LayoutInflater ignores the root's own layout_
        // attributes until the caller places the view in a container.
        return ViewDataBinding.<SheetSuccessBinding>inflateInternal(inflater, R.layout.sheet_success, null, false, component);
    }

    public static SheetSuccessBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SheetSuccessBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when view is the root of an inflated sheet_success layout. Passing
        // any other view breaks that assumption.
        return (SheetSuccessBinding)bind(component, view, R.layout.sheet_success);
    }
}
