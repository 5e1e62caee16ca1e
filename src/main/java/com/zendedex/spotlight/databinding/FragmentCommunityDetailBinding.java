/*
 * Exposes fifteen views of the fragment_community_detail layout plus one bindable variable, a
 * CommunityDetailViewModel, that supplies the challenge content shown in them. The inflate
 * overloads build the tree from the layout and bind attaches to an existing one. Overloads without
 * a component argument pass DataBindingUtil's default component to their Object-taking versions,
 * which call into ViewDataBinding. setViewmodel is abstract so the concrete binding can mark the
 * change and schedule a rebind, while getViewmodel only returns the stored field.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.presentation.community.CommunityDetailViewModel;

/**
 * Every instance is a subclass returned by inflate or bind; each view field is set once in the
 * constructor and never reassigned.
 */
public abstract class FragmentCommunityDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final Button btnJoinChallenge;

  @NonNull
  public final ShimmerFrameLayout contentShimmer;

  @NonNull
  public final ImageView icBadge;

  /**
   * Typed as a plain View, so callers needing a specific widget type must cast it.
   */
  @NonNull
  public final View icon;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView3;

  @NonNull
  public final TextView textView3;

  /**
   * A WebView; the concrete binding fills it with the challenge description through
   * UtilsBinding.htmlText.
   */
  @NonNull
  public final WebView textView9;

  @NonNull
  public final LottieAnimationView timeLottie;

  @NonNull
  public final TextView txtBadge;

  @NonNull
  public final TextView txtEnded;

  @NonNull
  public final TextView txtTime;

  /**
   * Set only through the concrete setViewmodel; while it is null, the badge image, description and
   * list all receive null.
   */
  @Bindable
  protected CommunityDetailViewModel mViewmodel;

  /**
   * The view arguments are stored as given, in the order the concrete binding supplies them from
   * its mapped slots.
   */
  protected FragmentCommunityDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnBack, Button btnJoinChallenge,
      ShimmerFrameLayout contentShimmer, ImageView icBadge, View icon, LinearLayout linearLayout,
      NestedScrollView nestedScrollView, ProgressBar progressBar, RecyclerView recyclerView3,
      TextView textView3, WebView textView9, LottieAnimationView timeLottie, TextView txtBadge,
      TextView txtEnded, TextView txtTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnJoinChallenge = btnJoinChallenge;
    this.contentShimmer = contentShimmer;
    this.icBadge = icBadge;
    this.icon = icon;
    this.linearLayout = linearLayout;
    this.nestedScrollView = nestedScrollView;
    this.progressBar = progressBar;
    this.recyclerView3 = recyclerView3;
    this.textView3 = textView3;
    this.textView9 = textView9;
    this.timeLottie = timeLottie;
    this.txtBadge = txtBadge;
    this.txtEnded = txtEnded;
    this.txtTime = txtTime;
  }

  /**
   * The concrete binding stores the value, sets its dirty bit and requests a rebind; null is
   * accepted.
   */
  public abstract void setViewmodel(@Nullable CommunityDetailViewModel viewmodel);

  @Nullable
  public CommunityDetailViewModel getViewmodel() {
    // Returns the last value passed to setViewmodel, or null, without starting a binding pass.
    return mViewmodel;
  }

  @NonNull
  public static FragmentCommunityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentCommunityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root serves only for layout parameters and may be null.
    return ViewDataBinding.<FragmentCommunityDetailBinding>inflateInternal(inflater, R.layout.fragment_community_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCommunityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentCommunityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attach, so the returned root view has to be placed by the caller.
    return ViewDataBinding.<FragmentCommunityDetailBinding>inflateInternal(inflater, R.layout.fragment_community_detail, null, false, component);
  }

  public static FragmentCommunityDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentCommunityDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Delegates to ViewDataBinding with the fragment_community_detail layout id and casts the
    // result to this type.
    return (FragmentCommunityDetailBinding)bind(component, view, R.layout.fragment_community_detail);
  }
}
