/*
 * Declares the typed holder for the item_schools_section layout. It exposes the recycler view, the
 * heading and view-all text views and the enclosing linear layout as final fields, and it has no
 * bindable variables. All static inflate and bind overloads lead to ViewDataBinding, and those
 * without a component argument supply DataBindingUtil's default. inflate creates a new view tree
 * from R.layout.item_schools_section, while bind attaches to a view that already exists.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zendedex.spotlight.R;

public abstract class ItemSchoolsSectionBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView schoolsRecyclerView;

  @NonNull
  public final TextView schoolsTextView;

  @NonNull
  public final LinearLayout topSchoolsLayout;

  @NonNull
  public final TextView viewAllTextView;

  /**
   * Stores the views the subclass located; with no bindable variables here, these references are
   * the only handles this class offers for filling the layout.
   */
  protected ItemSchoolsSectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView schoolsRecyclerView, TextView schoolsTextView, LinearLayout topSchoolsLayout,
      TextView viewAllTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.schoolsRecyclerView = schoolsRecyclerView;
    this.schoolsTextView = schoolsTextView;
    this.topSchoolsLayout = topSchoolsLayout;
    this.viewAllTextView = viewAllTextView;
  }

  @NonNull
  public static ItemSchoolsSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so it behaves like the four-argument overload called
    // with that component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSchoolsSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSchoolsSectionBinding>inflateInternal(inflater, R.layout.item_schools_section, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSchoolsSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSchoolsSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the returned root has no parent layout params yet.
    return ViewDataBinding.<ItemSchoolsSectionBinding>inflateInternal(inflater, R.layout.item_schools_section, null, false, component);
  }

  @NonNull
  public static ItemSchoolsSectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSchoolsSectionBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for this view by layout id and casts it to this type.
    return (ItemSchoolsSectionBinding)bind(component, view, R.layout.item_schools_section);
  }
}
