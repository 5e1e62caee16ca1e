/*
 * Gives typed access to the comment_dialog layout, whose ConstraintLayout root has twelve required
 * children: a RecyclerView, an EditText, a character-limit TextView, an ImageButton, a
 * ProgressBar, two nested ConstraintLayouts, a RelativeLayout, two AppCompatImageViews, an
 * AVLoadingIndicatorView and a plain View. inflate creates the tree and delegates to bind. bind
 * resolves every child by id in a fixed order and constructs the binding only once all twelve are
 * found. Every field is final, so a binding always refers to the tree it was created from, and
 * each inflate call yields a new tree with a new binding.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;
import com.wang.avi.AVLoadingIndicatorView;

public final class CommentDialogBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it typed as ConstraintLayout so
   * callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView characterLimitTextView;

  @NonNull
  public final RecyclerView commentDialogRecyclerView;

  @NonNull
  public final ProgressBar commentPostingProgressBar;

  @NonNull
  public final ConstraintLayout commentSendView;

  @NonNull
  public final EditText commentText;

  @NonNull
  public final AppCompatImageView downButton;

  @NonNull
  public final RelativeLayout emptyCommentLayout;

  @NonNull
  public final AppCompatImageView emptyNotificationImage;

  @NonNull
  public final ConstraintLayout headerPanel;

  @NonNull
  public final AVLoadingIndicatorView loadingIndicator;

  @NonNull
  public final ImageButton send;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View transparentView;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private CommentDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView characterLimitTextView,
      @NonNull RecyclerView commentDialogRecyclerView,
      @NonNull ProgressBar commentPostingProgressBar,
      @NonNull ConstraintLayout commentSendView, @NonNull EditText commentText,
      @NonNull AppCompatImageView downButton, @NonNull RelativeLayout emptyCommentLayout,
      @NonNull AppCompatImageView emptyNotificationImage, @NonNull ConstraintLayout headerPanel,
      @NonNull AVLoadingIndicatorView loadingIndicator, @NonNull ImageButton send,
      @NonNull View transparentView) {
    this.rootView = rootView;
    this.characterLimitTextView = characterLimitTextView;
    this.commentDialogRecyclerView = commentDialogRecyclerView;
    this.commentPostingProgressBar = commentPostingProgressBar;
    this.commentSendView = commentSendView;
    this.commentText = commentText;
    this.downButton = downButton;
    this.emptyCommentLayout = emptyCommentLayout;
    this.emptyNotificationImage = emptyNotificationImage;
    this.headerPanel = headerPanel;
    this.loadingIndicator = loadingIndicator;
    this.send = send;
    this.transparentView = transparentView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the root is neither given parent layout params nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching is done afterwards by addView, so
    // bind always gets the dialog's own root. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.comment_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentDialogBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several are missing. For example, if
      // both comment_text and send are absent, the check for comment_text runs first and breaks
      // out before send is searched, so the message names comment_text.
      id = R.id.characterLimitTextView;
      TextView characterLimitTextView = ViewBindings.findChildViewById(rootView, id);
      if (characterLimitTextView == null) {
        break missingId;
      }

      id = R.id.comment_dialog_recycler_view;
      RecyclerView commentDialogRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (commentDialogRecyclerView == null) {
        break missingId;
      }

      id = R.id.commentPostingProgressBar;
      ProgressBar commentPostingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (commentPostingProgressBar == null) {
        break missingId;
      }

      id = R.id.comment_send_view;
      ConstraintLayout commentSendView = ViewBindings.findChildViewById(rootView, id);
      if (commentSendView == null) {
        break missingId;
      }

      id = R.id.comment_text;
      EditText commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.down_button;
      AppCompatImageView downButton = ViewBindings.findChildViewById(rootView, id);
      if (downButton == null) {
        break missingId;
      }

      id = R.id.empty_comment_layout;
      RelativeLayout emptyCommentLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyCommentLayout == null) {
        break missingId;
      }

      id = R.id.empty_notification_image;
      AppCompatImageView emptyNotificationImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyNotificationImage == null) {
        break missingId;
      }

      id = R.id.header_panel;
      ConstraintLayout headerPanel = ViewBindings.findChildViewById(rootView, id);
      if (headerPanel == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      AVLoadingIndicatorView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.send;
      ImageButton send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.transparent_view;
      View transparentView = ViewBindings.findChildViewById(rootView, id);
      if (transparentView == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; it runs only after all twelve lookups
      // succeed, so a wrong root type surfaces as ClassCastException rather than the missing-view
      // error.
      return new CommentDialogBinding((ConstraintLayout) rootView, characterLimitTextView,
          commentDialogRecyclerView, commentPostingProgressBar, commentSendView, commentText,
          downButton, emptyCommentLayout, emptyNotificationImage, headerPanel, loadingIndicator,
          send, transparentView);
    }
    // Reached only through a break, when id holds the id whose lookup returned null;
    // getResourceName turns it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
