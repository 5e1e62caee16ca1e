/*
 * Provides typed, non-null references to the views of the sheet_user_has_group layout. These are a
 * Lottie animation, title and description texts, and OK and cancel buttons placed inside a
 * ConstraintLayout with a guideline. A concrete subclass passes the located views to the protected
 * constructor. The inflate and bind factories all reach ViewDataBinding with
 * R.layout.sheet_user_has_group. The overloads without a component use
 * DataBindingUtil.getDefaultComponent() and call the deprecated variants that take a component.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.zendedex.spotlight.R;

public abstract class SheetUserHasGroupBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout buttonDialogLayout;

    @NonNull
    public final Guideline lineMid;

    @NonNull
    public final TextView sheetDescriptionTextView;

    @NonNull
    public final AppCompatButton sheetGroupCancelButton;

    @NonNull
    public final AppCompatButton sheetGroupOkButton;

    @NonNull
    public final TextView sheetTitleTextView;

    @NonNull
    public final LottieAnimationView teamWorkLottie;

    /**
     * Stores the seven views exactly as given. Locating and casting them is the subclass's job, so
     * this constructor performs no lookup.
     */
    protected SheetUserHasGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout buttonDialogLayout, Guideline lineMid,
            TextView sheetDescriptionTextView, AppCompatButton sheetGroupCancelButton,
            AppCompatButton sheetGroupOkButton, TextView sheetTitleTextView,
            LottieAnimationView teamWorkLottie) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonDialogLayout = buttonDialogLayout;
        this.lineMid = lineMid;
        this.sheetDescriptionTextView = sheetDescriptionTextView;
        this.sheetGroupCancelButton = sheetGroupCancelButton;
        this.sheetGroupOkButton = sheetGroupOkButton;
        this.sheetTitleTextView = sheetTitleTextView;
        this.teamWorkLottie = teamWorkLottie;
    }

    @NonNull
    public static SheetUserHasGroupBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SheetUserHasGroupBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Both inflate paths share the same layout id. This one additionally lets the caller
        // supply a parent so the root's layout_ attributes are resolved against it.
        return ViewDataBinding.<SheetUserHasGroupBinding>inflateInternal(inflater, R.layout.sheet_user_has_group, root, attachToRoot, component);
    }

    @NonNull
    public static SheetUserHasGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SheetUserHasGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent with attachToRoot false means the root's layout_ attributes are not
        // applied until the view is added to a container.
        return ViewDataBinding.<SheetUserHasGroupBinding>inflateInternal(inflater, R.layout.sheet_user_has_group, null, false, component);
    }

    public static SheetUserHasGroupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SheetUserHasGroupBinding bind(@NonNull View view, @Nullable Object component) {
        // Expects view to be the root of an inflated sheet_user_has_group layout. Otherwise the
        // cast to this binding type does not hold.
        return (SheetUserHasGroupBinding)bind(component, view, R.layout.sheet_user_has_group);
    }
}
