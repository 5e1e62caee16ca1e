/*
 * Binds the main browser layout, whose ConstraintLayout root holds an empty-state LinearLayout,
 * the main RecyclerView, a progress Group with its indicator and backdrop view, and a search text
 * view. inflate creates the tree and passes its root to bind. bind checks the six children in a
 * fixed order and stops at the first one absent, so a returned binding always has every field set.
 */
package com.fenriro.sdk.audiobrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.audiobrowser.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentAudioBrowserV2MainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final RecyclerView mainRecycler;

  /**
   * A ConstraintLayout Group sets visibility for the views it references, so toggling this field
   * affects several views at once.
   */
  @NonNull
  public final Group progress;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final View progressBarBackground;

  @NonNull
  public final AppCompatTextView searchButton;

  private FragmentAudioBrowserV2MainBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout emptyView, @NonNull RecyclerView mainRecycler,
      @NonNull Group progress, @NonNull CircularProgressIndicator progressBar,
      @NonNull View progressBarBackground, @NonNull AppCompatTextView searchButton) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.mainRecycler = mainRecycler;
    this.progress = progress;
    this.progressBar = progressBar;
    this.progressBarBackground = progressBarBackground;
    this.searchButton = searchButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, layout_ attributes on the layout's root produce no layout params until the
   * view is added to a container.
   */
  @NonNull
  public static FragmentAudioBrowserV2MainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAudioBrowserV2MainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_audio_browser_v2_main, parent, false);
    // Adding the view here rather than through inflate keeps root pointing at the layout's own
    // root for bind; parent must be non-null in this case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAudioBrowserV2MainBinding bind(@NonNull View rootView) {
    int id;
    // Example: if emptyView is found but mainRecycler is not, the break leaves id equal to
    // R.id.mainRecycler and the exception names that view; the views after it are not checked.
    missingId: {
      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.mainRecycler;
      RecyclerView mainRecycler = ViewBindings.findChildViewById(rootView, id);
      if (mainRecycler == null) {
        break missingId;
      }

      id = R.id.progress;
      Group progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressBarBackground;
      View progressBarBackground = ViewBindings.findChildViewById(rootView, id);
      if (progressBarBackground == null) {
        break missingId;
      }

      id = R.id.searchButton;
      AppCompatTextView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      return new FragmentAudioBrowserV2MainBinding((ConstraintLayout) rootView, emptyView,
          mainRecycler, progress, progressBar, progressBarBackground, searchButton);
    }
    // getResourceName gives the full name in package:type/entry form, for example ending in
    // id/mainRecycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
