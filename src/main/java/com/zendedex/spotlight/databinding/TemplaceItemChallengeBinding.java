/*
 * Binds the templace_item_challenge tree to typed references to a card, a scroll view, and timer
 * and title views. The inflate overloads inflate the layout and pass the root to bind. bind
 * resolves the four children in a fixed order and builds the binding only when all are found.
 * Otherwise it throws, naming the first id that is absent.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

public final class TemplaceItemChallengeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout cardView;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Typed as plain View, so the layout may use any view class for the timer and title without
   * breaking the lookup.
   */
  @NonNull
  public final View timer;

  @NonNull
  public final View title;

  private TemplaceItemChallengeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout cardView, @NonNull NestedScrollView scrollView, @NonNull View timer,
      @NonNull View title) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.scrollView = scrollView;
    this.timer = timer;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplaceItemChallengeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplaceItemChallengeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating so that the inflated root, not the parent, is
    // passed to bind. attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.templace_item_challenge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplaceItemChallengeBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.cardView;
      FrameLayout cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.timer;
      View timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      id = R.id.title;
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only if all four lookups succeed. The cast requires the root to be a
      // ConstraintLayout.
      return new TemplaceItemChallengeBinding((ConstraintLayout) rootView, cardView, scrollView,
          timer, title);
    }
    // id still holds the last id looked up. For example, if cardView and scrollView are found but
    // the timer is not, the message names R.id.timer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
