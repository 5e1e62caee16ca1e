/*
 * Gives typed access to the fragment_search layout: a LinearLayout root plus eight child views,
 * two of them the app's own widgets. inflate always inflates detached, optionally adds the result
 * to the parent, and then hands it to bind. bind looks up each required id under the root in a
 * fixed order. It builds the instance only when all eight are found; otherwise it throws a
 * NullPointerException naming the first missing id. Once constructed, every reference is final and
 * non-null, and nothing is rebound later.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.search.PersistentSearchView;
import com.wang.avi.AVLoadingIndicatorView;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PersistentSearchView discoverSearchBar;

  @NonNull
  public final AppCompatImageView emptySearchResultImage;

  @NonNull
  public final RelativeLayout emptySearchResultLayout;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final AVLoadingIndicatorView searchProgressView;

  @NonNull
  public final RecyclerView searchResultRecyclerView;

  @NonNull
  public final LinearLayout searchResultView;

  @NonNull
  public final TabLayout searchTabTitle;

  private FragmentSearchBinding(@NonNull LinearLayout rootView,
      @NonNull PersistentSearchView discoverSearchBar,
      @NonNull AppCompatImageView emptySearchResultImage,
      @NonNull RelativeLayout emptySearchResultLayout, @NonNull LinearLayout searchLayout,
      @NonNull AVLoadingIndicatorView searchProgressView,
      @NonNull RecyclerView searchResultRecyclerView, @NonNull LinearLayout searchResultView,
      @NonNull TabLayout searchTabTitle) {
    this.rootView = rootView;
    this.discoverSearchBar = discoverSearchBar;
    this.emptySearchResultImage = emptySearchResultImage;
    this.emptySearchResultLayout = emptySearchResultLayout;
    this.searchLayout = searchLayout;
    this.searchProgressView = searchProgressView;
    this.searchResultRecyclerView = searchResultRecyclerView;
    this.searchResultView = searchResultView;
    this.searchTabTitle = searchTabTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container. The caller must add the
    // view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attachToParent is true. Attaching here would make
    // inflate return the parent, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      // Assumes parent is non-null whenever attachToParent is true; a null parent here throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    // Each step assigns id before its lookup, so after a break, id holds the failing view. If
    // several views are missing, only the first in this order is reported. For example, with both
    // discover_search_bar and search_tab_title absent, the message names discover_search_bar.
    missingId: {
      id = R.id.discover_search_bar;
      // findChildViewById searches the views below rootView, so the root's own id is not matched
      // here.
      PersistentSearchView discoverSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (discoverSearchBar == null) {
        break missingId;
      }

      id = R.id.empty_search_result_image;
      AppCompatImageView emptySearchResultImage = ViewBindings.findChildViewById(rootView, id);
      if (emptySearchResultImage == null) {
        break missingId;
      }

      id = R.id.empty_search_result_layout;
      RelativeLayout emptySearchResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptySearchResultLayout == null) {
        break missingId;
      }

      id = R.id.search_layout;
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.search_progress_view;
      AVLoadingIndicatorView searchProgressView = ViewBindings.findChildViewById(rootView, id);
      if (searchProgressView == null) {
        break missingId;
      }

      id = R.id.search_result_recycler_view;
      RecyclerView searchResultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchResultRecyclerView == null) {
        break missingId;
      }

      id = R.id.search_result_view;
      LinearLayout searchResultView = ViewBindings.findChildViewById(rootView, id);
      if (searchResultView == null) {
        break missingId;
      }

      id = R.id.search_tab_title;
      TabLayout searchTabTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchTabTitle == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. The cast throws ClassCastException if the
      // root is not a LinearLayout, which happens when a view from another layout is passed in.
      return new FragmentSearchBinding((LinearLayout) rootView, discoverSearchBar,
          emptySearchResultImage, emptySearchResultLayout, searchLayout, searchProgressView,
          searchResultRecyclerView, searchResultView, searchTabTitle);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message names the
    // view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
