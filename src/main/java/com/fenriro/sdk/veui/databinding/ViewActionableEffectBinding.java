/*
 * Binds the views of an effect item: a circular progress indicator, a download ImageView, a
 * BorderedImageView and a title TextView. Unlike the bindings that own a root view, inflate
 * attaches the layout to a caller-supplied parent and then binds against that parent. As a result,
 * getRoot returns the parent passed in. bind looks up the four children in a fixed order and
 * throws a NullPointerException naming the first one absent.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.BorderedImageView;
import com.fenriro.sdk.veui.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ViewActionableEffectBinding implements ViewBinding {
  /**
   * Holds whatever view bind received. For instances from inflate, this is the parent passed in.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CircularProgressIndicator downloadingAnimationView;

  @NonNull
  public final ImageView effectDownloadBtn;

  @NonNull
  public final BorderedImageView effectImageView;

  @NonNull
  public final TextView effectTitleView;

  private ViewActionableEffectBinding(@NonNull View rootView,
      @NonNull CircularProgressIndicator downloadingAnimationView,
      @NonNull ImageView effectDownloadBtn, @NonNull BorderedImageView effectImageView,
      @NonNull TextView effectTitleView) {
    this.rootView = rootView;
    this.downloadingAnimationView = downloadingAnimationView;
    this.effectDownloadBtn = effectDownloadBtn;
    this.effectImageView = effectImageView;
    this.effectTitleView = effectTitleView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Takes no attachToParent flag, because the two-argument inflate call always attaches the result
   * to parent. That is why parent is mandatory here.
   */
  @NonNull
  public static ViewActionableEffectBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // An explicit check makes a null parent fail here with the message "parent", before anything
    // is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_actionable_effect, parent);
    // Binds the parent, not the inflated view, so lookups search all of the parent's descendants,
    // including any it held before this call.
    return bind(parent);
  }

  @NonNull
  public static ViewActionableEffectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.downloadingAnimationView;
      CircularProgressIndicator downloadingAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (downloadingAnimationView == null) {
        break missingId;
      }

      id = R.id.effectDownloadBtn;
      ImageView effectDownloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (effectDownloadBtn == null) {
        break missingId;
      }

      id = R.id.effectImageView;
      BorderedImageView effectImageView = ViewBindings.findChildViewById(rootView, id);
      if (effectImageView == null) {
        break missingId;
      }

      id = R.id.effectTitleView;
      TextView effectTitleView = ViewBindings.findChildViewById(rootView, id);
      if (effectTitleView == null) {
        break missingId;
      }

      return new ViewActionableEffectBinding(rootView, downloadingAnimationView, effectDownloadBtn,
          effectImageView, effectTitleView);
    }
    // Reached only by a break, with id set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
