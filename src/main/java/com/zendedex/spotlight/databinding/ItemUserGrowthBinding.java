/*
 * Exposes the views of the item_user_growth layout and one bindable CommunityRankings variable,
 * and leaves setData to a subclass that applies the value to the views. The static inflate and
 * bind overloads all pass the layout id to ViewDataBinding's inflateInternal or bind. Overloads
 * without a component use DataBindingUtil's default component.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.cleansource.domain.dto.CommunityRankings;

public abstract class ItemUserGrowthBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final CardView profileHolderCard;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView txtPosition;

  @NonNull
  public final View view3;

  /**
   * setData in the subclass writes this field and getData reads it; it stays null until setData is
   * called.
   */
  @Bindable
  protected CommunityRankings mData;

  /**
   * _localFieldCount is the number of observable fields the subclass listens to; the
   * implementation shown passes 0.
   */
  protected ItemUserGrowthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView6, CardView profileHolderCard, TextView textView10, TextView textView11,
      TextView textView8, TextView txtPosition, View view3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView6 = imageView6;
    this.profileHolderCard = profileHolderCard;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView8 = textView8;
    this.txtPosition = txtPosition;
    this.view3 = view3;
  }

  /**
   * The implementation shown stores the value, sets its dirty bit, notifies property id 4 and
   * requests a rebind.
   */
  public abstract void setData(@Nullable CommunityRankings data);

  @Nullable
  public CommunityRankings getData() {
    return mData;
  }

  @NonNull
  public static ItemUserGrowthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemUserGrowthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root; root may be null only when
    // attachToRoot is false.
    return ViewDataBinding.<ItemUserGrowthBinding>inflateInternal(inflater, R.layout.item_user_growth, root, attachToRoot, component);
  }

  @NonNull
  public static ItemUserGrowthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemUserGrowthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and without attaching, so the caller places the root view
    // itself.
    return ViewDataBinding.<ItemUserGrowthBinding>inflateInternal(inflater, R.layout.item_user_growth, null, false, component);
  }

  public static ItemUserGrowthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemUserGrowthBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from item_user_growth.
    return (ItemUserGrowthBinding)bind(component, view, R.layout.item_user_growth);
  }
}
