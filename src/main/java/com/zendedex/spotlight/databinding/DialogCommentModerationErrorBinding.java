/*
 * Typed holder for the comment-moderation error dialog, built on the data binding library. An
 * action button, a card and three text views are exposed as final fields, which a subclass
 * supplies through the protected constructor. All inflate overloads reach
 * ViewDataBinding.inflateInternal with R.layout.dialog_comment_moderation_error, and both bind
 * overloads reach the library's bind with the same id. Overloads without a component argument fill
 * in DataBindingUtil.getDefaultComponent().
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public abstract class DialogCommentModerationErrorBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView warningMessageTextView;

  protected DialogCommentModerationErrorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton actionButton, CardView cardView,
      TextView descriptionTextView, TextView title, TextView warningMessageTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.cardView = cardView;
    this.descriptionTextView = descriptionTextView;
    this.title = title;
    this.warningMessageTextView = warningMessageTextView;
  }

  @NonNull
  public static DialogCommentModerationErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root, when given, supplies layout params for the inflated view, and attachToRoot decides
    // whether the view is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCommentModerationErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogCommentModerationErrorBinding>inflateInternal(inflater, R.layout.dialog_comment_moderation_error, root, attachToRoot, component);
  }

  @NonNull
  public static DialogCommentModerationErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller is responsible for adding the root view to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCommentModerationErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogCommentModerationErrorBinding>inflateInternal(inflater, R.layout.dialog_comment_moderation_error, null, false, component);
  }

  @NonNull
  public static DialogCommentModerationErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCommentModerationErrorBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view should be the root of this layout so the binding the library returns for this layout id
    // matches the cast.
    return (DialogCommentModerationErrorBinding)bind(component, view, R.layout.dialog_comment_moderation_error);
  }
}
