/*
 * Exposes typed handles for the views of R.layout.fragment_dance_challenge, together with a
 * bindable DanceChallengeViewModel reference. The static inflate and bind overloads hand the
 * layout id to ViewDataBinding, which constructs the concrete subclass. That subclass supplies the
 * five views to the protected constructor and implements setViewmodel, whose value getViewmodel
 * returns.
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

import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.zendedex.spotlight.R;

/**
 * Binding for the fragment_dance_challenge layout; each view field is final and assigned once in the constructor.
 */
public abstract class FragmentDanceChallengeBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final AppCompatButton btnJoinChallenge;

  @NonNull
  public final RecyclerView postRecyclerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textView3;

  /**
   * Null until setViewmodel stores a model; only the concrete subclass writes it.
   */
  @Bindable
  protected com.zendedex.spotlight.presentation.featureddetail.DanceChallengeViewModel mViewmodel;

  /**
   * Each argument is the child view found under the matching id; the final fields cannot change
   * after this.
   */
  protected FragmentDanceChallengeBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton btnBack, AppCompatButton btnJoinChallenge, RecyclerView postRecyclerView, ProgressBar progressBar, TextView textView3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnJoinChallenge = btnJoinChallenge;
    this.postRecyclerView = postRecyclerView;
    this.progressBar = progressBar;
    this.textView3 = textView3;
  }

  @Nullable
  public com.zendedex.spotlight.presentation.featureddetail.DanceChallengeViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Implemented by the concrete subclass; passing null stores null.
   */
  public abstract void setViewmodel(@Nullable com.zendedex.spotlight.presentation.featureddetail.DanceChallengeViewModel viewmodel);

  @NonNull
  public static FragmentDanceChallengeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies DataBindingUtil's default component, which is null unless one was set app-wide.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDanceChallengeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout against root, attaching only when attachToRoot is true,
    // and returns the binding made for the new tree.
    return ViewDataBinding.<FragmentDanceChallengeBinding>inflateInternal(inflater, R.layout.fragment_dance_challenge, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDanceChallengeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDanceChallengeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and no attach, leaving the caller to add the returned root to a
    // container.
    return ViewDataBinding.<FragmentDanceChallengeBinding>inflateInternal(inflater, R.layout.fragment_dance_challenge, null, false, component);
  }

  public static FragmentDanceChallengeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDanceChallengeBinding bind(@NonNull View view, @Nullable Object component) {
    // Creates the binding for a view that was already inflated from this layout.
    return (FragmentDanceChallengeBinding)bind(component, view, R.layout.fragment_dance_challenge);
  }
}
