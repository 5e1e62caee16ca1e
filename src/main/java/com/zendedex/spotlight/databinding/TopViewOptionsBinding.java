/*
 * Binds top_view_options, a LinearLayout with text views for today, this week, this month, all
 * time and cancel, plus a nested LinearLayout moreOptionsExpanded. inflate builds the tree and
 * hands it to bind. bind checks six ids in order and either returns the binding or throws with the
 * resource name of the first one missing.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

public final class TopViewOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allTime;

  @NonNull
  public final TextView cancel;

  /**
   * A nested LinearLayout separate from rootView. bind fails if the layout does not contain it.
   */
  @NonNull
  public final LinearLayout moreOptionsExpanded;

  @NonNull
  public final TextView thisMonth;

  @NonNull
  public final TextView thisWeek;

  @NonNull
  public final TextView today;

  private TopViewOptionsBinding(@NonNull LinearLayout rootView, @NonNull TextView allTime,
      @NonNull TextView cancel, @NonNull LinearLayout moreOptionsExpanded,
      @NonNull TextView thisMonth, @NonNull TextView thisWeek, @NonNull TextView today) {
    this.rootView = rootView;
    this.allTime = allTime;
    this.cancel = cancel;
    this.moreOptionsExpanded = moreOptionsExpanded;
    this.thisMonth = thisMonth;
    this.thisWeek = thisWeek;
    this.today = today;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopViewOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopViewOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so bind gets the options root itself. A true attachToParent then
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.top_view_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopViewOptionsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below when its view is missing.
    int id;
    // Checked in the order all_time, cancel, more_options_expanded, this_month, this_week, today.
    // With cancel and today both missing, the error names cancel.
    missingId: {
      id = R.id.all_time;
      TextView allTime = ViewBindings.findChildViewById(rootView, id);
      if (allTime == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.more_options_expanded;
      // This lookup is cast to LinearLayout at the assignment, so another view class under
      // more_options_expanded throws ClassCastException.
      LinearLayout moreOptionsExpanded = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsExpanded == null) {
        break missingId;
      }

      id = R.id.this_month;
      TextView thisMonth = ViewBindings.findChildViewById(rootView, id);
      if (thisMonth == null) {
        break missingId;
      }

      id = R.id.this_week;
      TextView thisWeek = ViewBindings.findChildViewById(rootView, id);
      if (thisWeek == null) {
        break missingId;
      }

      id = R.id.today;
      TextView today = ViewBindings.findChildViewById(rootView, id);
      if (today == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout or this cast throws ClassCastException.
      return new TopViewOptionsBinding((LinearLayout) rootView, allTime, cancel, moreOptionsExpanded,
          thisMonth, thisWeek, today);
    }
    // id still holds the failed lookup's id here, so the message names exactly the view that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
