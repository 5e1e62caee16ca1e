/*
 * Abstract data binding for the consent record instruction dialog, exposing only its card and OK
 * button. A subclass supplies both views through the protected constructor. Every static inflate
 * or bind call forwards to ViewDataBinding with R.layout.dialog_consent_record_instruction,
 * defaulting the component to DataBindingUtil.getDefaultComponent() when none is passed.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public abstract class DialogConsentRecordInstructionBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final Button okButton;

  protected DialogConsentRecordInstructionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardView, Button okButton) {
    // The base class keeps the component, root and local field count; this constructor only stores
    // the two views.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.okButton = okButton;
  }

  @NonNull
  public static DialogConsentRecordInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogConsentRecordInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Only the deprecated overloads call inflateInternal; the other two add the default component
    // and delegate to them.
    return ViewDataBinding.<DialogConsentRecordInstructionBinding>inflateInternal(inflater, R.layout.dialog_consent_record_instruction, root, attachToRoot, component);
  }

  @NonNull
  public static DialogConsentRecordInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogConsentRecordInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogConsentRecordInstructionBinding>inflateInternal(inflater, R.layout.dialog_consent_record_instruction, null, false, component);
  }

  @NonNull
  public static DialogConsentRecordInstructionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogConsentRecordInstructionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // bind inflates nothing; view must already be the root of this layout for the cast to hold.
    return (DialogConsentRecordInstructionBinding)bind(component, view, R.layout.dialog_consent_record_instruction);
  }
}
