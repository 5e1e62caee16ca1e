/*
 * Holds typed references to the views of the video feed item layout so callers can skip repeated
 * id lookups. A caller either inflates the layout through one of the inflate overloads, which both
 * end in bind, or passes an already inflated root straight to bind. bind resolves each required
 * child by id in a fixed order and only then calls the private constructor, so a constructed
 * instance never holds a null view. The first id it cannot find stops the search and is reported
 * in a NullPointerException. The root view is stored twice, as rootView and as featuredLayout.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.ui.component.AutoLinkTextView.AutoLinkTextView;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class VideoFeedListItemBinding implements ViewBinding {
  /**
   * Outermost view of the layout, returned by getRoot; it is the same object as featuredLayout
   * because bind passes the root for both.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout albumArt;

  @NonNull
  public final CircleImageView albumArtImage;

  @NonNull
  public final ImageButton comment;

  @NonNull
  public final TextView commentCount;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this field aliases rootView.
   */
  @NonNull
  public final FrameLayout featuredLayout;

  @NonNull
  public final ImageButton follow;

  @NonNull
  public final TextView getPremiumButton;

  @NonNull
  public final TextView labelTextView;

  @NonNull
  public final LinearLayout leftPlaceholderView;

  @NonNull
  public final ImageView lottiePremium;

  @NonNull
  public final ImageView lottieVerify;

  @NonNull
  public final ImageButton moreOptions;

  @NonNull
  public final AutoLinkTextView postDescription;

  @NonNull
  public final ImageView postImageView;

  @NonNull
  public final CardView postLabelContainerView;

  @NonNull
  public final TextView posterUserNameLink;

  @NonNull
  public final CircleImageView profile;

  @NonNull
  public final ConstraintLayout profileImagePlaceholderView;

  @NonNull
  public final ConstraintLayout rightPlaceholderView;

  @NonNull
  public final AppCompatImageView star;

  @NonNull
  public final TextView starCount;

  @NonNull
  public final AVLoadingIndicatorView trackInfoProgress;

  @NonNull
  public final FrameLayout videoLayout;

  /**
   * Private, so an instance can only come from bind, which has already rejected every null; the
   * constructor only stores references and checks nothing itself.
   */
  private VideoFeedListItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout albumArt,
      @NonNull CircleImageView albumArtImage, @NonNull ImageButton comment,
      @NonNull TextView commentCount, @NonNull FrameLayout featuredLayout,
      @NonNull ImageButton follow, @NonNull TextView getPremiumButton,
      @NonNull TextView labelTextView, @NonNull LinearLayout leftPlaceholderView,
      @NonNull ImageView lottiePremium, @NonNull ImageView lottieVerify,
      @NonNull ImageButton moreOptions, @NonNull AutoLinkTextView postDescription,
      @NonNull ImageView postImageView, @NonNull CardView postLabelContainerView,
      @NonNull TextView posterUserNameLink, @NonNull CircleImageView profile,
      @NonNull ConstraintLayout profileImagePlaceholderView,
      @NonNull ConstraintLayout rightPlaceholderView, @NonNull AppCompatImageView star,
      @NonNull TextView starCount, @NonNull AVLoadingIndicatorView trackInfoProgress,
      @NonNull FrameLayout videoLayout) {
    this.rootView = rootView;
    this.albumArt = albumArt;
    this.albumArtImage = albumArtImage;
    this.comment = comment;
    this.commentCount = commentCount;
    this.featuredLayout = featuredLayout;
    this.follow = follow;
    this.getPremiumButton = getPremiumButton;
    this.labelTextView = labelTextView;
    this.leftPlaceholderView = leftPlaceholderView;
    this.lottiePremium = lottiePremium;
    this.lottieVerify = lottieVerify;
    this.moreOptions = moreOptions;
    this.postDescription = postDescription;
    this.postImageView = postImageView;
    this.postLabelContainerView = postLabelContainerView;
    this.posterUserNameLink = posterUserNameLink;
    this.profile = profile;
    this.profileImagePlaceholderView = profileImagePlaceholderView;
    this.rightPlaceholderView = rightPlaceholderView;
    this.star = star;
    this.starCount = starCount;
    this.trackInfoProgress = trackInfoProgress;
    this.videoLayout = videoLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoFeedListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoFeedListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so the parent only supplies layout params. With true,
    // the inflater would return the parent instead of this layout's root, and bind would then
    // search the wrong tree.
    View root = inflater.inflate(R.layout.video_feed_list_item, parent, false);
    // With attachToParent true the parent must be non-null, otherwise addView is called on null
    // and throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoFeedListItemBinding bind(@NonNull View rootView) {
    // id always holds the resource id of the lookup in progress, so when a check fails and leaves
    // the labeled block, the error path knows which view was missing.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the exception code.
    // For example, if album_art exists but album_art_image does not, id is left at
    // R.id.album_art_image and the message names that resource.
    missingId: {
      id = R.id.album_art;
      // ViewBindings.findChildViewById searches the root's descendants for the id and yields null
      // when nothing matches, which is the signal checked next.
      FrameLayout albumArt = ViewBindings.findChildViewById(rootView, id);
      if (albumArt == null) {
        break missingId;
      }

      id = R.id.album_art_image;
      CircleImageView albumArtImage = ViewBindings.findChildViewById(rootView, id);
      if (albumArtImage == null) {
        break missingId;
      }

      id = R.id.comment;
      ImageButton comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.comment_count;
      TextView commentCount = ViewBindings.findChildViewById(rootView, id);
      if (commentCount == null) {
        break missingId;
      }

      // Needs no id check; if the root is not a FrameLayout this cast throws ClassCastException
      // instead of the missing-view exception.
      FrameLayout featuredLayout = (FrameLayout) rootView;

      id = R.id.follow;
      ImageButton follow = ViewBindings.findChildViewById(rootView, id);
      if (follow == null) {
        break missingId;
      }

      id = R.id.getPremiumButton;
      TextView getPremiumButton = ViewBindings.findChildViewById(rootView, id);
      if (getPremiumButton == null) {
        break missingId;
      }

      id = R.id.labelTextView;
      TextView labelTextView = ViewBindings.findChildViewById(rootView, id);
      if (labelTextView == null) {
        break missingId;
      }

      id = R.id.leftPlaceholderView;
      LinearLayout leftPlaceholderView = ViewBindings.findChildViewById(rootView, id);
      if (leftPlaceholderView == null) {
        break missingId;
      }

      id = R.id.lottiePremium;
      ImageView lottiePremium = ViewBindings.findChildViewById(rootView, id);
      if (lottiePremium == null) {
        break missingId;
      }

      id = R.id.lottieVerify;
      ImageView lottieVerify = ViewBindings.findChildViewById(rootView, id);
      if (lottieVerify == null) {
        break missingId;
      }

      id = R.id.more_options;
      ImageButton moreOptions = ViewBindings.findChildViewById(rootView, id);
      if (moreOptions == null) {
        break missingId;
      }

      id = R.id.post_description;
      AutoLinkTextView postDescription = ViewBindings.findChildViewById(rootView, id);
      if (postDescription == null) {
        break missingId;
      }

      id = R.id.post_image_view;
      ImageView postImageView = ViewBindings.findChildViewById(rootView, id);
      if (postImageView == null) {
        break missingId;
      }

      id = R.id.postLabelContainerView;
      CardView postLabelContainerView = ViewBindings.findChildViewById(rootView, id);
      if (postLabelContainerView == null) {
        break missingId;
      }

      id = R.id.poster_user_name_link;
      TextView posterUserNameLink = ViewBindings.findChildViewById(rootView, id);
      if (posterUserNameLink == null) {
        break missingId;
      }

      id = R.id.profile;
      CircleImageView profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      id = R.id.profileImagePlaceholderView;
      ConstraintLayout profileImagePlaceholderView = ViewBindings.findChildViewById(rootView, id);
      if (profileImagePlaceholderView == null) {
        break missingId;
      }

      id = R.id.rightPlaceholderView;
      ConstraintLayout rightPlaceholderView = ViewBindings.findChildViewById(rootView, id);
      if (rightPlaceholderView == null) {
        break missingId;
      }

      id = R.id.star;
      AppCompatImageView star = ViewBindings.findChildViewById(rootView, id);
      if (star == null) {
        break missingId;
      }

      id = R.id.star_count;
      TextView starCount = ViewBindings.findChildViewById(rootView, id);
      if (starCount == null) {
        break missingId;
      }

      id = R.id.track_info_progress;
      AVLoadingIndicatorView trackInfoProgress = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoProgress == null) {
        break missingId;
      }

      // Last required lookup. The checks run in the same fixed order on every call, so when
      // several ids are absent only the first one in this sequence is reported.
      id = R.id.video_layout;
      FrameLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view, so each argument is non-null as the
      // constructor's annotations require.
      return new VideoFeedListItemBinding((FrameLayout) rootView, albumArt, albumArtImage, comment,
          commentCount, featuredLayout, follow, getPremiumButton, labelTextView,
          leftPlaceholderView, lottiePremium, lottieVerify, moreOptions, postDescription,
          postImageView, postLabelContainerView, posterUserNameLink, profile,
          profileImagePlaceholderView, rightPlaceholderView, star, starCount, trackInfoProgress,
          videoLayout);
    }
    // getResourceName turns the numeric id into its full resource name for the message, so the
    // error shows a readable name rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers need no try block, but a layout lacking any required
    // id fails here at bind time rather than when the view is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
