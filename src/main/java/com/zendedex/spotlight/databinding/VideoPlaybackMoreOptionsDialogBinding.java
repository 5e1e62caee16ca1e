/*
 * Binds the more-options dialog layout, whose root is a LinearLayout, to typed fields for its
 * cancel, delete, duet, report, save and share entries and the dividers between them. Either
 * inflate overload hands its freshly inflated root to bind. bind looks up each id in turn and
 * builds the binding only once all of them are present. The first absent id ends the search and is
 * reported in a NullPointerException naming that resource, so a constructed binding never holds a
 * null view.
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

public final class VideoPlaybackMoreOptionsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  /**
   * Typed as plain View, like duetDivider and saveToLibraryTextViewDivider, so callers get only
   * generic View methods such as visibility changes without a cast.
   */
  @NonNull
  public final View deletePostDivider;

  @NonNull
  public final TextView deletePostTitle;

  @NonNull
  public final View duetDivider;

  @NonNull
  public final TextView duetTitle;

  @NonNull
  public final LinearLayout moreOptionsExpanded;

  @NonNull
  public final TextView reportAbuseTitle;

  @NonNull
  public final TextView saveToLibraryTextView;

  @NonNull
  public final View saveToLibraryTextViewDivider;

  @NonNull
  public final TextView shareTitle;

  /**
   * Stores references only; bind is its sole caller and has already rejected nulls, so no
   * validation happens here.
   */
  private VideoPlaybackMoreOptionsDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancel, @NonNull View deletePostDivider, @NonNull TextView deletePostTitle,
      @NonNull View duetDivider, @NonNull TextView duetTitle,
      @NonNull LinearLayout moreOptionsExpanded, @NonNull TextView reportAbuseTitle,
      @NonNull TextView saveToLibraryTextView, @NonNull View saveToLibraryTextViewDivider,
      @NonNull TextView shareTitle) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.deletePostDivider = deletePostDivider;
    this.deletePostTitle = deletePostTitle;
    this.duetDivider = duetDivider;
    this.duetTitle = duetTitle;
    this.moreOptionsExpanded = moreOptionsExpanded;
    this.reportAbuseTitle = reportAbuseTitle;
    this.saveToLibraryTextView = saveToLibraryTextView;
    this.saveToLibraryTextViewDivider = saveToLibraryTextViewDivider;
    this.shareTitle = shareTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlaybackMoreOptionsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlaybackMoreOptionsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching afterwards keeps the inflated value as the dialog's own
    // LinearLayout rather than the parent, while the parent still supplies layout params during
    // inflation.
    View root = inflater.inflate(R.layout.video_playback_more_options_dialog, parent, false);
    // A true flag combined with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlaybackMoreOptionsDialogBinding bind(@NonNull View rootView) {
    int id;
    // The block label marks where a failed lookup jumps. id is updated before each lookup, so a
    // layout without share_title, for example, leaves id at R.id.share_title for the message.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.delete_post_divider;
      View deletePostDivider = ViewBindings.findChildViewById(rootView, id);
      if (deletePostDivider == null) {
        break missingId;
      }

      id = R.id.delete_post_title;
      TextView deletePostTitle = ViewBindings.findChildViewById(rootView, id);
      if (deletePostTitle == null) {
        break missingId;
      }

      id = R.id.duet_divider;
      View duetDivider = ViewBindings.findChildViewById(rootView, id);
      if (duetDivider == null) {
        break missingId;
      }

      id = R.id.duet_title;
      TextView duetTitle = ViewBindings.findChildViewById(rootView, id);
      if (duetTitle == null) {
        break missingId;
      }

      id = R.id.more_options_expanded;
      LinearLayout moreOptionsExpanded = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsExpanded == null) {
        break missingId;
      }

      id = R.id.report_abuse_title;
      TextView reportAbuseTitle = ViewBindings.findChildViewById(rootView, id);
      if (reportAbuseTitle == null) {
        break missingId;
      }

      id = R.id.saveToLibraryTextView;
      TextView saveToLibraryTextView = ViewBindings.findChildViewById(rootView, id);
      if (saveToLibraryTextView == null) {
        break missingId;
      }

      id = R.id.saveToLibraryTextViewDivider;
      View saveToLibraryTextViewDivider = ViewBindings.findChildViewById(rootView, id);
      if (saveToLibraryTextViewDivider == null) {
        break missingId;
      }

      id = R.id.share_title;
      TextView shareTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the root is cast here, not earlier, so a
      // wrong root type goes unnoticed until this point.
      return new VideoPlaybackMoreOptionsDialogBinding((LinearLayout) rootView, cancel,
          deletePostDivider, deletePostTitle, duetDivider, duetTitle, moreOptionsExpanded,
          reportAbuseTitle, saveToLibraryTextView, saveToLibraryTextViewDivider, shareTitle);
    }
    // Resolves the failing id to its resource name, so the exception names the missing view rather
    // than showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
