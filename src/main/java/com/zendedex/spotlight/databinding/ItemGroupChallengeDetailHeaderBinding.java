/*
 * Holds typed references to every required child of the item_group_challenge_detail_header layout,
 * whose root is a ConstraintLayout. The two inflate overloads build the view tree and hand it to
 * bind. bind looks up twenty-three children by ID in a fixed order and either returns a binding
 * with all of them filled in or throws, naming the first one that is missing. Every field is final
 * and set once in the private constructor. As a result a binding never holds a null view, and
 * callers read the fields directly instead of searching the tree.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.zendedex.spotlight.R;
import com.wang.avi.AVLoadingIndicatorView;

public final class ItemGroupChallengeDetailHeaderBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ConstraintLayout
   * rather than as a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, as rank is too, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View backgroundAvt;

  @NonNull
  public final FrameLayout cardViewAvt;

  @NonNull
  public final LinearLayout emptyContainerView;

  @NonNull
  public final ImageView hostUserImageView;

  /**
   * The Lottie views are bound here but are not given an animation or started; that is left to the
   * caller.
   */
  @NonNull
  public final LottieAnimationView icAvt;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView imgChallenge;

  /**
   * Only the reference is held; no adapter or layout manager is attached by this class.
   */
  @NonNull
  public final RecyclerView leaderBoardGroupRecyclerView;

  @NonNull
  public final FrameLayout leaderboardListContainerView;

  @NonNull
  public final FrameLayout leaderboardLoadingIndicatorView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout loadingSkeletonView;

  @NonNull
  public final View rank;

  @NonNull
  public final TextView rankingTitle;

  /**
   * The shimmer container is handed over as is; starting or stopping the shimmer happens outside
   * this binding.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerPostLogo;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final LottieAnimationView timeLottie;

  @NonNull
  public final AVLoadingIndicatorView tutorialPostProgressBar;

  @NonNull
  public final TextView txtBadge;

  @NonNull
  public final TextView txtEnded;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtTime;

  /**
   * Private, so bind is the only way to build an instance, and every argument has already passed
   * its null check by the time it arrives here.
   */
  private ItemGroupChallengeDetailHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundAvt, @NonNull FrameLayout cardViewAvt,
      @NonNull LinearLayout emptyContainerView, @NonNull ImageView hostUserImageView,
      @NonNull LottieAnimationView icAvt, @NonNull ImageView icon, @NonNull ImageView imgChallenge,
      @NonNull RecyclerView leaderBoardGroupRecyclerView,
      @NonNull FrameLayout leaderboardListContainerView,
      @NonNull FrameLayout leaderboardLoadingIndicatorView, @NonNull LinearLayout linearLayout,
      @NonNull LinearLayout loadingSkeletonView, @NonNull View rank, @NonNull TextView rankingTitle,
      @NonNull ShimmerFrameLayout shimmerPostLogo, @NonNull TextView textView7,
      @NonNull TextView textView9, @NonNull LottieAnimationView timeLottie,
      @NonNull AVLoadingIndicatorView tutorialPostProgressBar, @NonNull TextView txtBadge,
      @NonNull TextView txtEnded, @NonNull TextView txtName, @NonNull TextView txtTime) {
    this.rootView = rootView;
    this.backgroundAvt = backgroundAvt;
    this.cardViewAvt = cardViewAvt;
    this.emptyContainerView = emptyContainerView;
    this.hostUserImageView = hostUserImageView;
    this.icAvt = icAvt;
    this.icon = icon;
    this.imgChallenge = imgChallenge;
    this.leaderBoardGroupRecyclerView = leaderBoardGroupRecyclerView;
    this.leaderboardListContainerView = leaderboardListContainerView;
    this.leaderboardLoadingIndicatorView = leaderboardLoadingIndicatorView;
    this.linearLayout = linearLayout;
    this.loadingSkeletonView = loadingSkeletonView;
    this.rank = rank;
    this.rankingTitle = rankingTitle;
    this.shimmerPostLogo = shimmerPostLogo;
    this.textView7 = textView7;
    this.textView9 = textView9;
    this.timeLottie = timeLottie;
    this.tutorialPostProgressBar = tutorialPostProgressBar;
    this.txtBadge = txtBadge;
    this.txtEnded = txtEnded;
    this.txtName = txtName;
    this.txtTime = txtTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so root layout attributes that depend on a parent are not resolved,
   * and the view is returned detached.
   */
  @NonNull
  public static ItemGroupChallengeDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupChallengeDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, with attachToRoot fixed at false. Attaching
    // happens in the explicit addView below, which fails on a null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_group_challenge_detail_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupChallengeDetailHeaderBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after a break it still holds the ID whose
    // lookup returned null.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss. For example, if backgroundAvt and
      // cardViewAvt are found but emptyContainerView is not, the exception names
      // emptyContainerView and no later IDs are checked.
      id = R.id.backgroundAvt;
      View backgroundAvt = ViewBindings.findChildViewById(rootView, id);
      if (backgroundAvt == null) {
        break missingId;
      }

      id = R.id.cardViewAvt;
      FrameLayout cardViewAvt = ViewBindings.findChildViewById(rootView, id);
      if (cardViewAvt == null) {
        break missingId;
      }

      id = R.id.emptyContainerView;
      LinearLayout emptyContainerView = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainerView == null) {
        break missingId;
      }

      id = R.id.hostUserImageView;
      ImageView hostUserImageView = ViewBindings.findChildViewById(rootView, id);
      if (hostUserImageView == null) {
        break missingId;
      }

      id = R.id.icAvt;
      LottieAnimationView icAvt = ViewBindings.findChildViewById(rootView, id);
      if (icAvt == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.imgChallenge;
      ImageView imgChallenge = ViewBindings.findChildViewById(rootView, id);
      if (imgChallenge == null) {
        break missingId;
      }

      id = R.id.leaderBoardGroupRecyclerView;
      RecyclerView leaderBoardGroupRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (leaderBoardGroupRecyclerView == null) {
        break missingId;
      }

      id = R.id.leaderboardListContainerView;
      FrameLayout leaderboardListContainerView = ViewBindings.findChildViewById(rootView, id);
      if (leaderboardListContainerView == null) {
        break missingId;
      }

      id = R.id.leaderboardLoadingIndicatorView;
      FrameLayout leaderboardLoadingIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (leaderboardLoadingIndicatorView == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.loadingSkeletonView;
      LinearLayout loadingSkeletonView = ViewBindings.findChildViewById(rootView, id);
      if (loadingSkeletonView == null) {
        break missingId;
      }

      id = R.id.rank;
      View rank = ViewBindings.findChildViewById(rootView, id);
      if (rank == null) {
        break missingId;
      }

      id = R.id.rankingTitle;
      TextView rankingTitle = ViewBindings.findChildViewById(rootView, id);
      if (rankingTitle == null) {
        break missingId;
      }

      id = R.id.shimmerPostLogo;
      ShimmerFrameLayout shimmerPostLogo = ViewBindings.findChildViewById(rootView, id);
      if (shimmerPostLogo == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.timeLottie;
      LottieAnimationView timeLottie = ViewBindings.findChildViewById(rootView, id);
      if (timeLottie == null) {
        break missingId;
      }

      id = R.id.tutorialPostProgressBar;
      AVLoadingIndicatorView tutorialPostProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (tutorialPostProgressBar == null) {
        break missingId;
      }

      id = R.id.txtBadge;
      TextView txtBadge = ViewBindings.findChildViewById(rootView, id);
      if (txtBadge == null) {
        break missingId;
      }

      id = R.id.txtEnded;
      TextView txtEnded = ViewBindings.findChildViewById(rootView, id);
      if (txtEnded == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txtTime;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeeded. The cast is unchecked at compile
      // time, so a root that is not a ConstraintLayout throws ClassCastException here even though
      // every child was found.
      return new ItemGroupChallengeDetailHeaderBinding((ConstraintLayout) rootView, backgroundAvt,
          cardViewAvt, emptyContainerView, hostUserImageView, icAvt, icon, imgChallenge,
          leaderBoardGroupRecyclerView, leaderboardListContainerView,
          leaderboardLoadingIndicatorView, linearLayout, loadingSkeletonView, rank, rankingTitle,
          shimmerPostLogo, textView7, textView9, timeLottie, tutorialPostProgressBar, txtBadge,
          txtEnded, txtName, txtTime);
    }
    // Reached only through a break. getResourceName turns the numeric ID back into its
    // package:type/name form so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
