/*
 * Exposes typed, non-null references to the views of the sheet_unknow_error layout: a close
 * button, two action buttons, their container and a guideline. The concrete subclass supplies the
 * views through the protected constructor. Each static factory routes through ViewDataBinding with
 * R.layout.sheet_unknow_error. The public overloads fill in DataBindingUtil.getDefaultComponent()
 * and delegate to the deprecated overloads that accept a component.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public abstract class SheetUnknowErrorBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton buttonClose;

    @NonNull
    public final ConstraintLayout buttonDialogLayout;

    @NonNull
    public final AppCompatButton buttonRetry;

    @NonNull
    public final AppCompatButton buttonViewSettings;

    @NonNull
    public final Guideline lineMid;

    /**
     * Only stores the views; the subclass has already located and cast them, so no lookup happens
     * here.
     */
    protected SheetUnknowErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageButton buttonClose, ConstraintLayout buttonDialogLayout,
            AppCompatButton buttonRetry, AppCompatButton buttonViewSettings, Guideline lineMid) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonClose = buttonClose;
        this.buttonDialogLayout = buttonDialogLayout;
        this.buttonRetry = buttonRetry;
        this.buttonViewSettings = buttonViewSettings;
        this.lineMid = lineMid;
    }

    @NonNull
    public static SheetUnknowErrorBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SheetUnknowErrorBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Callers that need a parent for layout parameters use this path. Whether the tree is
        // attached to root is left to attachToRoot.
        return ViewDataBinding.<SheetUnknowErrorBinding>inflateInternal(inflater, R.layout.sheet_unknow_error, root, attachToRoot, component);
    }

    @NonNull
    public static SheetUnknowErrorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SheetUnknowErrorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent is given, so the returned root has no parent-derived layout parameters until
        // the caller adds it somewhere.
        return ViewDataBinding.<SheetUnknowErrorBinding>inflateInternal(inflater, R.layout.sheet_unknow_error, null, false, component);
    }

    public static SheetUnknowErrorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SheetUnknowErrorBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id is passed so the base class can produce the binding for
        // sheet_unknow_error. The cast to this type assumes view came from that layout.
        return (SheetUnknowErrorBinding)bind(component, view, R.layout.sheet_unknow_error);
    }
}
