/*
 * Gives typed access to the comment_dialog_list_item layout: a ConstraintLayout root holding a
 * RelativeTimeTextView, an AutoLinkTextView, a CircleImageView, two TextViews, two ImageViews, a
 * LinearLayout, a RecyclerView and a Button. bind checks these ten children by id in a fixed order
 * and throws a NullPointerException naming the first one it cannot find. The root itself is also
 * exposed as containerView, so containerView and getRoot() return the same object.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.ui.component.AutoLinkTextView.AutoLinkTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class CommentDialogListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeTimeTextView commentTime;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it can never be the cause of
   * a missing-view failure.
   */
  @NonNull
  public final ConstraintLayout containerView;

  @NonNull
  public final ImageView premiumIconImageView;

  @NonNull
  public final TextView reply;

  @NonNull
  public final LinearLayout replyContainerView;

  @NonNull
  public final RecyclerView replyRecyclerView;

  @NonNull
  public final AutoLinkTextView userComment;

  @NonNull
  public final CircleImageView userImage;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageView verifyIconImageView;

  @NonNull
  public final Button viewMoreReplyButton;

  /**
   * Private; bind is the only caller, and it passes the same root twice, once as rootView and once
   * as containerView.
   */
  private CommentDialogListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeTimeTextView commentTime, @NonNull ConstraintLayout containerView,
      @NonNull ImageView premiumIconImageView, @NonNull TextView reply,
      @NonNull LinearLayout replyContainerView, @NonNull RecyclerView replyRecyclerView,
      @NonNull AutoLinkTextView userComment, @NonNull CircleImageView userImage,
      @NonNull TextView userName, @NonNull ImageView verifyIconImageView,
      @NonNull Button viewMoreReplyButton) {
    this.rootView = rootView;
    this.commentTime = commentTime;
    this.containerView = containerView;
    this.premiumIconImageView = premiumIconImageView;
    this.reply = reply;
    this.replyContainerView = replyContainerView;
    this.replyRecyclerView = replyRecyclerView;
    this.userComment = userComment;
    this.userImage = userImage;
    this.userName = userName;
    this.verifyIconImageView = verifyIconImageView;
    this.viewMoreReplyButton = viewMoreReplyButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentDialogListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is created without parent layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentDialogListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false in this call; attaching is done afterwards with addView so that
    // bind receives the item's root and not the parent. A null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.comment_dialog_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentDialogListItemBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Order matters for the error message: if comment_time is present but both reply and
      // user_name are missing, the reply check runs first and the exception names reply.
      id = R.id.comment_time;
      RelativeTimeTextView commentTime = ViewBindings.findChildViewById(rootView, id);
      if (commentTime == null) {
        break missingId;
      }

      // This step needs no lookup and so never breaks out, but the cast throws ClassCastException
      // if the root is not a ConstraintLayout, before the remaining nine lookups run.
      ConstraintLayout containerView = (ConstraintLayout) rootView;

      id = R.id.premiumIconImageView;
      ImageView premiumIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (premiumIconImageView == null) {
        break missingId;
      }

      id = R.id.reply;
      TextView reply = ViewBindings.findChildViewById(rootView, id);
      if (reply == null) {
        break missingId;
      }

      id = R.id.replyContainerView;
      LinearLayout replyContainerView = ViewBindings.findChildViewById(rootView, id);
      if (replyContainerView == null) {
        break missingId;
      }

      id = R.id.replyRecyclerView;
      RecyclerView replyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (replyRecyclerView == null) {
        break missingId;
      }

      id = R.id.user_comment;
      AutoLinkTextView userComment = ViewBindings.findChildViewById(rootView, id);
      if (userComment == null) {
        break missingId;
      }

      id = R.id.user_image;
      CircleImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.verifyIconImageView;
      ImageView verifyIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (verifyIconImageView == null) {
        break missingId;
      }

      id = R.id.viewMoreReplyButton;
      Button viewMoreReplyButton = ViewBindings.findChildViewById(rootView, id);
      if (viewMoreReplyButton == null) {
        break missingId;
      }

      // containerView and the cast rootView are the same object, so both fields point at one
      // ConstraintLayout.
      return new CommentDialogListItemBinding((ConstraintLayout) rootView, commentTime,
          containerView, premiumIconImageView, reply, replyContainerView, replyRecyclerView,
          userComment, userImage, userName, verifyIconImageView, viewMoreReplyButton);
    }
    // id still holds the value of the failed lookup, because each check assigns id just before its
    // search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
