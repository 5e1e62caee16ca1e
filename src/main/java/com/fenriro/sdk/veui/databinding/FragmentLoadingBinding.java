/*
 * Binds the views of the fragment_loading layout to typed fields. The inflate overloads build the
 * view tree from R.layout.fragment_loading and pass its root to bind. bind looks up four child
 * views by id and either returns a holder for them or throws, naming the first id it could not
 * find. Instances are made only through bind, and each field is set once in the private
 * constructor.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class FragmentLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView loadingScreenCancelButton;

  @NonNull
  public final TextView loadingScreenDescriptionView;

  @NonNull
  public final AppCompatSeekBar loadingScreenProgressView;

  @NonNull
  public final TextView loadingScreenTitleView;

  private FragmentLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView loadingScreenCancelButton, @NonNull TextView loadingScreenDescriptionView,
      @NonNull AppCompatSeekBar loadingScreenProgressView,
      @NonNull TextView loadingScreenTitleView) {
    this.rootView = rootView;
    this.loadingScreenCancelButton = loadingScreenCancelButton;
    this.loadingScreenDescriptionView = loadingScreenDescriptionView;
    this.loadingScreenProgressView = loadingScreenProgressView;
    this.loadingScreenTitleView = loadingScreenTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the new root stays detached, and LayoutInflater
    // gives it no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build matching layout params, and attaching
    // happens separately below. When attachToParent is true, parent must be non-null, or
    // parent.addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoadingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the error names the
      // earliest one. For example, if both the description and title views are gone, id still
      // holds R.id.loadingScreenDescriptionView when the block is left.
      id = R.id.loadingScreenCancelButton;
      TextView loadingScreenCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (loadingScreenCancelButton == null) {
        break missingId;
      }

      id = R.id.loadingScreenDescriptionView;
      TextView loadingScreenDescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (loadingScreenDescriptionView == null) {
        break missingId;
      }

      id = R.id.loadingScreenProgressView;
      AppCompatSeekBar loadingScreenProgressView = ViewBindings.findChildViewById(rootView, id);
      if (loadingScreenProgressView == null) {
        break missingId;
      }

      id = R.id.loadingScreenTitleView;
      TextView loadingScreenTitleView = ViewBindings.findChildViewById(rootView, id);
      if (loadingScreenTitleView == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed. A root that is not a ConstraintLayout
      // therefore fails here with ClassCastException instead of with the missing-view error.
      return new FragmentLoadingBinding((ConstraintLayout) rootView, loadingScreenCancelButton,
          loadingScreenDescriptionView, loadingScreenProgressView, loadingScreenTitleView);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable view name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
