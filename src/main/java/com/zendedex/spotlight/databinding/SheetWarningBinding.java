/*
 * Holds typed, non-null references to the views of the sheet_warning layout: an action button, a
 * close button, their container, and title and description texts. The views are set once by a
 * subclass through the protected constructor. Every factory goes through ViewDataBinding with
 * R.layout.sheet_warning. The component-free overloads supply
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads that take a component.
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

public abstract class SheetWarningBinding extends ViewDataBinding {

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
     * Assigns the already-resolved views. Because the fields are final, they cannot change after
     * construction.
     */
    protected SheetWarningBinding(Object _bindingComponent, View _root, int _localFieldCount,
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
    public static SheetWarningBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SheetWarningBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The parent is required here. attachToRoot then decides whether the inflated tree joins
        // it.
        return ViewDataBinding.<SheetWarningBinding>inflateInternal(inflater, R.layout.sheet_warning, root, attachToRoot, component);
    }

    @NonNull
    public static SheetWarningBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SheetWarningBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates without a parent, so the root is not attached and its layout_ attributes wait
        // until the caller adds it to a container.
        return ViewDataBinding.<SheetWarningBinding>inflateInternal(inflater, R.layout.sheet_warning, null, false, component);
    }

    public static SheetWarningBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SheetWarningBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id ties the lookup to sheet_warning. The cast relies on view being that
        // layout's root.
        return (SheetWarningBinding)bind(component, view, R.layout.sheet_warning);
    }
}
