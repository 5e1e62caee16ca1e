/*
 * Gives typed access to the dayrange_options_bottomsheet layout: a LinearLayout root with a second
 * LinearLayout, moreOptionsExpanded, and four TextViews: today, thisWeek, thisMonth and cancel.
 * Both inflate overloads create the tree and delegate to bind. bind looks up the five children by
 * id in the order cancel, more_options_expanded, this_month, this_week, today. It throws a
 * NullPointerException naming the first one it cannot find.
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

public final class DayrangeOptionsBottomsheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * change_profile_picture also has a child with the cancel id; each bind searches only under the
   * root it is given, so the two layouts do not interfere.
   */
  @NonNull
  public final TextView cancel;

  @NonNull
  public final LinearLayout moreOptionsExpanded;

  @NonNull
  public final TextView thisMonth;

  @NonNull
  public final TextView thisWeek;

  @NonNull
  public final TextView today;

  private DayrangeOptionsBottomsheetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancel, @NonNull LinearLayout moreOptionsExpanded,
      @NonNull TextView thisMonth, @NonNull TextView thisWeek, @NonNull TextView today) {
    this.rootView = rootView;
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
  public static DayrangeOptionsBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: no parent layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DayrangeOptionsBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens afterwards with addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dayrange_options_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DayrangeOptionsBottomsheetBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.more_options_expanded;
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

      // Checked last, so if only today is missing, the four earlier lookups succeed and the
      // exception names today.
      id = R.id.today;
      TextView today = ViewBindings.findChildViewById(rootView, id);
      if (today == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and runs only after all five children are found.
      return new DayrangeOptionsBottomsheetBinding((LinearLayout) rootView, cancel,
          moreOptionsExpanded, thisMonth, thisWeek, today);
    }
    // id holds the failed lookup's id, which getResourceName turns into a readable resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
