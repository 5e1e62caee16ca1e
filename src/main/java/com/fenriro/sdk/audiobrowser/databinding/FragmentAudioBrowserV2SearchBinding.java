/*
 * Binds the search screen layout: a ConstraintLayout root with the SDK's MusicLibrarySearchView, a
 * results RecyclerView, a ProgressBar, and a no-matches Group with its image and text. inflate
 * produces the tree and forwards its root to bind. bind finds all six children in a fixed order
 * and either builds the binding or throws, naming the first one missing. The public fields are
 * final and non-null, so code holding the binding can use them without lookups or null checks.
 */
package com.fenriro.sdk.audiobrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.audiobrowser.R;
import com.fenriro.sdk.audiobrowser.ui.musiclibrary.widget.MusicLibrarySearchView;

public final class FragmentAudioBrowserV2SearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView noMatchesText;

  /**
   * Visibility changes on this Group apply to every view it references in the layout.
   */
  @NonNull
  public final Group noMatchesView;

  @NonNull
  public final AppCompatImageView searchNoMatches;

  @NonNull
  public final ProgressBar searchProgress;

  @NonNull
  public final RecyclerView searchRecycler;

  @NonNull
  public final MusicLibrarySearchView searchView;

  private FragmentAudioBrowserV2SearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView noMatchesText, @NonNull Group noMatchesView,
      @NonNull AppCompatImageView searchNoMatches, @NonNull ProgressBar searchProgress,
      @NonNull RecyclerView searchRecycler, @NonNull MusicLibrarySearchView searchView) {
    this.rootView = rootView;
    this.noMatchesText = noMatchesText;
    this.noMatchesView = noMatchesView;
    this.searchNoMatches = searchNoMatches;
    this.searchProgress = searchProgress;
    this.searchRecycler = searchRecycler;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAudioBrowserV2SearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attach; the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAudioBrowserV2SearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's root rather than parent, and the
    // addView below then attaches it. Passing attachToParent true with a null parent fails on
    // addView.
    View root = inflater.inflate(R.layout.fragment_audio_browser_v2_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAudioBrowserV2SearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.noMatchesText;
      AppCompatTextView noMatchesText = ViewBindings.findChildViewById(rootView, id);
      if (noMatchesText == null) {
        break missingId;
      }

      id = R.id.noMatchesView;
      Group noMatchesView = ViewBindings.findChildViewById(rootView, id);
      if (noMatchesView == null) {
        break missingId;
      }

      id = R.id.searchNoMatches;
      AppCompatImageView searchNoMatches = ViewBindings.findChildViewById(rootView, id);
      if (searchNoMatches == null) {
        break missingId;
      }

      id = R.id.searchProgress;
      ProgressBar searchProgress = ViewBindings.findChildViewById(rootView, id);
      if (searchProgress == null) {
        break missingId;
      }

      id = R.id.searchRecycler;
      RecyclerView searchRecycler = ViewBindings.findChildViewById(rootView, id);
      if (searchRecycler == null) {
        break missingId;
      }

      id = R.id.searchView;
      // findChildViewById is generic, so a view of another class under this id fails with
      // ClassCastException at this assignment rather than at the null check.
      MusicLibrarySearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      return new FragmentAudioBrowserV2SearchBinding((ConstraintLayout) rootView, noMatchesText,
          noMatchesView, searchNoMatches, searchProgress, searchRecycler, searchView);
    }
    // Only reached through a break, with id holding the first missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
