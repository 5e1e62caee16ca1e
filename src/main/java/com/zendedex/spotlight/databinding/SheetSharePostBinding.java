/*
 * Holds the views of the sheet_share_post layout: a close button, a progress view, four TextView
 * share buttons, a preview FrameLayout with its RoundedImageView, and a caption TextView. The
 * binding is built either by inflating that layout or by wrapping a root that is already inflated.
 * The overloads without a component fill in DataBindingUtil's default component and defer to their
 * deprecated twins, which call ViewDataBinding with R.layout.sheet_share_post. The view passed to
 * bind, or the one inflated, has to be that layout's root, as the id is fixed on every path.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import com.fenriro.sdk.core.ui.widget.RoundedImageView;
import com.fenriro.sdk.core.ui.widget.ThrobberView;

import com.zendedex.spotlight.R;

/**
 * Binding for the sheet_share_post layout; each view field is final and assigned once in the constructor.
 */
public abstract class SheetSharePostBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final ThrobberView exportProgressView;

  @NonNull
  public final TextView fbReelsBtn;

  @NonNull
  public final TextView fbStoriesBtn;

  @NonNull
  public final TextView instagramStoriesBtn;

  @NonNull
  public final TextView othersBtn;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final RoundedImageView previewImageView;

  @NonNull
  public final TextView shareVideoTextView;

  /**
   * All nine views arrive already found in the layout and are stored unchanged; _localFieldCount
   * sizes ViewDataBinding's table of observed fields.
   */
  protected SheetSharePostBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton buttonClose, ThrobberView exportProgressView, TextView fbReelsBtn, TextView fbStoriesBtn, TextView instagramStoriesBtn, TextView othersBtn, FrameLayout previewContainer, RoundedImageView previewImageView, TextView shareVideoTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonClose = buttonClose;
    this.exportProgressView = exportProgressView;
    this.fbReelsBtn = fbReelsBtn;
    this.fbStoriesBtn = fbStoriesBtn;
    this.instagramStoriesBtn = instagramStoriesBtn;
    this.othersBtn = othersBtn;
    this.previewContainer = previewContainer;
    this.previewImageView = previewImageView;
    this.shareVideoTextView = shareVideoTextView;
  }

  /**
   * With a parent, the inflater turns the root's layout_ attributes into LayoutParams;
   * attachToRoot true also adds the root to it.
   */
  @NonNull
  public static SheetSharePostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetSharePostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.sheet_share_post and returns the binding made for its root; component may
    // be null.
    return ViewDataBinding.<SheetSharePostBinding>inflateInternal(inflater, R.layout.sheet_share_post, root, attachToRoot, component);
  }

  /**
   * Same result as the three-argument form with root null and attachToRoot false.
   */
  @NonNull
  public static SheetSharePostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetSharePostBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent leaves the root without LayoutParams from its layout_ attributes, so they are
    // set when the view is added somewhere.
    return ViewDataBinding.<SheetSharePostBinding>inflateInternal(inflater, R.layout.sheet_share_post, null, false, component);
  }

  /**
   * Wraps a root already inflated from sheet_share_post and returns it cast to this type.
   */
  public static SheetSharePostBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SheetSharePostBinding bind(@NonNull View view, @Nullable Object component) {
    // Hands this layout id to ViewDataBinding's static bind and casts what it returns.
    return (SheetSharePostBinding)bind(component, view, R.layout.sheet_share_post);
  }
}
