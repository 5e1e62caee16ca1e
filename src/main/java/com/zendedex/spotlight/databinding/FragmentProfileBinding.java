/*
 * Binds the fragment_profile layout to typed fields. inflate builds the view tree from that
 * layout, and bind then looks up each required child view by id. Only when every lookup succeeds
 * does bind pass the views to the private constructor, so each public field of a returned instance
 * points at a view inside the same tree, whose root is reached through getRoot. The sign-up and
 * shimmer sections are wrapped in their own binding objects rather than stored as raw views. A
 * missing id ends binding with a NullPointerException naming that id's resource.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zendedex.spotlight.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds references only: no method here changes a view's text, visibility or listeners, so callers
 * do all of that through the public fields after binding.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the root view to FrameLayout before
   * storing it, so a layout whose top view is another class fails there with a ClassCastException
   * rather than with the missing-id error.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final TextView btnMoreBadge;

  @NonNull
  public final CollapsingToolbarLayout collapsing;

  @NonNull
  public final TextView consentVerifyingTextView;

  @NonNull
  public final TextView countryFlag;

  @NonNull
  public final TextView countryName;

  @NonNull
  public final TextView draftsLink;

  @NonNull
  public final LinearLayout emptyContainerView;

  @NonNull
  public final TextView fansCount;

  @NonNull
  public final TextView fansLabel;

  @NonNull
  public final LinearLayout fansLayout;

  @NonNull
  public final AppCompatButton followButton;

  @NonNull
  public final TextView followingCount;

  @NonNull
  public final TextView followingLabel;

  @NonNull
  public final LinearLayout followingLayout;

  @NonNull
  public final LinearLayout groupContainerView;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final ConstraintLayout imageBar;

  /**
   * Typed as plain View, so bind accepts a view of any class for this id.
   */
  @NonNull
  public final View labelsOverlayView;

  /**
   * Holds the binding of an included section, not the section's root view; bind finds the view
   * with id li_SignupLayout and wraps it with ViewRequiredSignupBinding.bind, so that section's
   * children are reached through this object.
   */
  @NonNull
  public final ViewRequiredSignupBinding liSignupLayout;

  @NonNull
  public final LinearLayout linearbadge;

  /**
   * Only the reference is stored; no adapter or layout manager is set here, so the caller must
   * attach both before this list can show items.
   */
  @NonNull
  public final RecyclerView listBadges;

  @NonNull
  public final ProgressBar loadMoreIndicatorView;

  @NonNull
  public final ConstraintLayout loadingContainerView;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final LottieAnimationView lottiePremium;

  @NonNull
  public final LottieAnimationView lottieVerify;

  @NonNull
  public final AppCompatImageView moreOptionsProfile;

  @NonNull
  public final TextView popularTabSelector;

  @NonNull
  public final ConstraintLayout postContentView;

  /**
   * Like listBadges, this list is handed over without an adapter or layout manager.
   */
  @NonNull
  public final RecyclerView postRecyclerView;

  @NonNull
  public final LinearLayout privateAccountPlaceholderView;

  @NonNull
  public final TextView profileDescription;

  @NonNull
  public final Button profileLinkButton;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final CircleImageView profilePicture;

  @NonNull
  public final TextView recentTabSelector;

  @NonNull
  public final LinearLayout restrictedProfileLayout;

  @NonNull
  public final LinearLayout schoolLayout;

  @NonNull
  public final CircleImageView schoolLogo;

  @NonNull
  public final TextView schoolName;

  @NonNull
  public final AppCompatImageView settingsButton;

  /**
   * Same pattern as liSignupLayout: bind wraps the view found by R.id.shimmerView with
   * ViewShimmerProfileBinding.bind and stores the resulting binding here.
   */
  @NonNull
  public final ViewShimmerProfileBinding shimmerView;

  @NonNull
  public final TextView starPowerCount;

  @NonNull
  public final TextView starPowerLabel;

  /**
   * Stored as found; refresh listeners and the refreshing state are left entirely to the caller.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout tabSelectorBar;

  @NonNull
  public final TextView title;

  @NonNull
  public final AppCompatButton unLockRestrictedButton;

  @NonNull
  public final CircleImageView viewGroup;

  /**
   * Private, so bind is the only way to obtain an instance, and each argument has already been
   * checked for null there. The parameter order must match the call at the end of bind exactly;
   * many parameters share a type, such as TextView or LinearLayout, so a swap would still compile
   * and silently bind the wrong view.
   */
  private FragmentProfileBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull AppCompatImageView backButton, @NonNull TextView btnMoreBadge,
      @NonNull CollapsingToolbarLayout collapsing, @NonNull TextView consentVerifyingTextView,
      @NonNull TextView countryFlag, @NonNull TextView countryName, @NonNull TextView draftsLink,
      @NonNull LinearLayout emptyContainerView, @NonNull TextView fansCount,
      @NonNull TextView fansLabel, @NonNull LinearLayout fansLayout,
      @NonNull AppCompatButton followButton, @NonNull TextView followingCount,
      @NonNull TextView followingLabel, @NonNull LinearLayout followingLayout,
      @NonNull LinearLayout groupContainerView, @NonNull TextView groupName,
      @NonNull ConstraintLayout imageBar, @NonNull View labelsOverlayView,
      @NonNull ViewRequiredSignupBinding liSignupLayout, @NonNull LinearLayout linearbadge,
      @NonNull RecyclerView listBadges, @NonNull ProgressBar loadMoreIndicatorView,
      @NonNull ConstraintLayout loadingContainerView, @NonNull ProgressBar loadingIndicator,
      @NonNull LottieAnimationView lottiePremium, @NonNull LottieAnimationView lottieVerify,
      @NonNull AppCompatImageView moreOptionsProfile, @NonNull TextView popularTabSelector,
      @NonNull ConstraintLayout postContentView, @NonNull RecyclerView postRecyclerView,
      @NonNull LinearLayout privateAccountPlaceholderView, @NonNull TextView profileDescription,
      @NonNull Button profileLinkButton, @NonNull TextView profileName,
      @NonNull CircleImageView profilePicture, @NonNull TextView recentTabSelector,
      @NonNull LinearLayout restrictedProfileLayout, @NonNull LinearLayout schoolLayout,
      @NonNull CircleImageView schoolLogo, @NonNull TextView schoolName,
      @NonNull AppCompatImageView settingsButton, @NonNull ViewShimmerProfileBinding shimmerView,
      @NonNull TextView starPowerCount, @NonNull TextView starPowerLabel,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull LinearLayout tabSelectorBar,
      @NonNull TextView title, @NonNull AppCompatButton unLockRestrictedButton,
      @NonNull CircleImageView viewGroup) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.backButton = backButton;
    this.btnMoreBadge = btnMoreBadge;
    this.collapsing = collapsing;
    this.consentVerifyingTextView = consentVerifyingTextView;
    this.countryFlag = countryFlag;
    this.countryName = countryName;
    this.draftsLink = draftsLink;
    this.emptyContainerView = emptyContainerView;
    this.fansCount = fansCount;
    this.fansLabel = fansLabel;
    this.fansLayout = fansLayout;
    this.followButton = followButton;
    this.followingCount = followingCount;
    this.followingLabel = followingLabel;
    this.followingLayout = followingLayout;
    this.groupContainerView = groupContainerView;
    this.groupName = groupName;
    this.imageBar = imageBar;
    this.labelsOverlayView = labelsOverlayView;
    this.liSignupLayout = liSignupLayout;
    this.linearbadge = linearbadge;
    this.listBadges = listBadges;
    this.loadMoreIndicatorView = loadMoreIndicatorView;
    this.loadingContainerView = loadingContainerView;
    this.loadingIndicator = loadingIndicator;
    this.lottiePremium = lottiePremium;
    this.lottieVerify = lottieVerify;
    this.moreOptionsProfile = moreOptionsProfile;
    this.popularTabSelector = popularTabSelector;
    this.postContentView = postContentView;
    this.postRecyclerView = postRecyclerView;
    this.privateAccountPlaceholderView = privateAccountPlaceholderView;
    this.profileDescription = profileDescription;
    this.profileLinkButton = profileLinkButton;
    this.profileName = profileName;
    this.profilePicture = profilePicture;
    this.recentTabSelector = recentTabSelector;
    this.restrictedProfileLayout = restrictedProfileLayout;
    this.schoolLayout = schoolLayout;
    this.schoolLogo = schoolLogo;
    this.schoolName = schoolName;
    this.settingsButton = settingsButton;
    this.shimmerView = shimmerView;
    this.starPowerCount = starPowerCount;
    this.starPowerLabel = starPowerLabel;
    this.swipeRefresh = swipeRefresh;
    this.tabSelectorBar = tabSelectorBar;
    this.title = title;
    this.unLockRestrictedButton = unLockRestrictedButton;
    this.viewGroup = viewGroup;
  }

  /**
   * Returns the FrameLayout that bind received, the top of the inflated tree; every public field
   * refers to one of its descendants.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so layout parameters declared on the root in XML are
   * not resolved against any container.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent is only usable with a non-null parent, because addView is called on it
   * directly. Passing a parent without attaching still lets the inflater use it to build the
   * root's layout parameters.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the returned root is the layout's own root;
    // attaching is done by hand below instead.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the root has been added, so if a lookup fails the exception is thrown
    // with the root already attached to the parent.
    return bind(root);
  }

  /**
   * Accepts any view inflated from this layout, not only one produced by inflate, as long as its
   * subtree holds every id looked up below. Lookups run in a fixed order, and the first absent one
   * stops binding; when several ids are missing, only the earliest in this order is reported.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and assigned before each lookup, so after a break it
    // still holds the id that failed, which the error message at the end needs.
    int id;
    // Labeled block: each break jumps past the return straight to the code that builds the error,
    // so the constructor runs only when every lookup has found a view.
    missingId: {
      id = R.id.appbar;
      // findChildViewById searches the root's descendants and returns null when no view has the
      // id. The generic result is cast to the declared type, so a view of another class under this
      // id throws ClassCastException here rather than being reported as missing.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      // From here on, each step repeats the same three moves: record the id, look it up, and break
      // out on null.
      id = R.id.back_button;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnMoreBadge;
      TextView btnMoreBadge = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreBadge == null) {
        break missingId;
      }

      id = R.id.collapsing;
      CollapsingToolbarLayout collapsing = ViewBindings.findChildViewById(rootView, id);
      if (collapsing == null) {
        break missingId;
      }

      id = R.id.consentVerifyingTextView;
      TextView consentVerifyingTextView = ViewBindings.findChildViewById(rootView, id);
      if (consentVerifyingTextView == null) {
        break missingId;
      }

      id = R.id.country_flag;
      TextView countryFlag = ViewBindings.findChildViewById(rootView, id);
      if (countryFlag == null) {
        break missingId;
      }

      id = R.id.country_name;
      TextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.drafts_link;
      TextView draftsLink = ViewBindings.findChildViewById(rootView, id);
      if (draftsLink == null) {
        break missingId;
      }

      id = R.id.emptyContainerView;
      LinearLayout emptyContainerView = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainerView == null) {
        break missingId;
      }

      id = R.id.fans_count;
      TextView fansCount = ViewBindings.findChildViewById(rootView, id);
      if (fansCount == null) {
        break missingId;
      }

      id = R.id.fans_label;
      TextView fansLabel = ViewBindings.findChildViewById(rootView, id);
      if (fansLabel == null) {
        break missingId;
      }

      id = R.id.fans_layout;
      LinearLayout fansLayout = ViewBindings.findChildViewById(rootView, id);
      if (fansLayout == null) {
        break missingId;
      }

      id = R.id.follow_button;
      AppCompatButton followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.following_count;
      TextView followingCount = ViewBindings.findChildViewById(rootView, id);
      if (followingCount == null) {
        break missingId;
      }

      id = R.id.following_label;
      TextView followingLabel = ViewBindings.findChildViewById(rootView, id);
      if (followingLabel == null) {
        break missingId;
      }

      id = R.id.following_layout;
      LinearLayout followingLayout = ViewBindings.findChildViewById(rootView, id);
      if (followingLayout == null) {
        break missingId;
      }

      id = R.id.groupContainerView;
      LinearLayout groupContainerView = ViewBindings.findChildViewById(rootView, id);
      if (groupContainerView == null) {
        break missingId;
      }

      id = R.id.group_name;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.image_bar;
      ConstraintLayout imageBar = ViewBindings.findChildViewById(rootView, id);
      if (imageBar == null) {
        break missingId;
      }

      id = R.id.labelsOverlayView;
      View labelsOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (labelsOverlayView == null) {
        break missingId;
      }

      // This id marks an included layout; its root is found like any other view and then wrapped
      // just below.
      id = R.id.li_SignupLayout;
      View liSignupLayout = ViewBindings.findChildViewById(rootView, id);
      if (liSignupLayout == null) {
        break missingId;
      }
      // The nested bind receives the section's root and resolves that section's own children; its
      // result, not the raw view, is what the constructor gets.
      ViewRequiredSignupBinding binding_liSignupLayout = ViewRequiredSignupBinding.bind(liSignupLayout);

      id = R.id.linearbadge;
      LinearLayout linearbadge = ViewBindings.findChildViewById(rootView, id);
      if (linearbadge == null) {
        break missingId;
      }

      id = R.id.listBadges;
      RecyclerView listBadges = ViewBindings.findChildViewById(rootView, id);
      if (listBadges == null) {
        break missingId;
      }

      id = R.id.loadMoreIndicatorView;
      ProgressBar loadMoreIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreIndicatorView == null) {
        break missingId;
      }

      id = R.id.loadingContainerView;
      ConstraintLayout loadingContainerView = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainerView == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.lottiePremium;
      LottieAnimationView lottiePremium = ViewBindings.findChildViewById(rootView, id);
      if (lottiePremium == null) {
        break missingId;
      }

      id = R.id.lottieVerify;
      LottieAnimationView lottieVerify = ViewBindings.findChildViewById(rootView, id);
      if (lottieVerify == null) {
        break missingId;
      }

      id = R.id.more_options_profile;
      AppCompatImageView moreOptionsProfile = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsProfile == null) {
        break missingId;
      }

      id = R.id.popular_tab_selector;
      TextView popularTabSelector = ViewBindings.findChildViewById(rootView, id);
      if (popularTabSelector == null) {
        break missingId;
      }

      id = R.id.postContentView;
      ConstraintLayout postContentView = ViewBindings.findChildViewById(rootView, id);
      if (postContentView == null) {
        break missingId;
      }

      id = R.id.postRecyclerView;
      RecyclerView postRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (postRecyclerView == null) {
        break missingId;
      }

      id = R.id.privateAccountPlaceholderView;
      LinearLayout privateAccountPlaceholderView = ViewBindings.findChildViewById(rootView, id);
      if (privateAccountPlaceholderView == null) {
        break missingId;
      }

      id = R.id.profile_description;
      TextView profileDescription = ViewBindings.findChildViewById(rootView, id);
      if (profileDescription == null) {
        break missingId;
      }

      id = R.id.profileLinkButton;
      Button profileLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (profileLinkButton == null) {
        break missingId;
      }

      id = R.id.profile_name;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.profile_picture;
      CircleImageView profilePicture = ViewBindings.findChildViewById(rootView, id);
      if (profilePicture == null) {
        break missingId;
      }

      id = R.id.recent_tab_selector;
      TextView recentTabSelector = ViewBindings.findChildViewById(rootView, id);
      if (recentTabSelector == null) {
        break missingId;
      }

      id = R.id.restrictedProfileLayout;
      LinearLayout restrictedProfileLayout = ViewBindings.findChildViewById(rootView, id);
      if (restrictedProfileLayout == null) {
        break missingId;
      }

      id = R.id.school_layout;
      LinearLayout schoolLayout = ViewBindings.findChildViewById(rootView, id);
      if (schoolLayout == null) {
        break missingId;
      }

      id = R.id.school_logo;
      CircleImageView schoolLogo = ViewBindings.findChildViewById(rootView, id);
      if (schoolLogo == null) {
        break missingId;
      }

      id = R.id.school_name;
      TextView schoolName = ViewBindings.findChildViewById(rootView, id);
      if (schoolName == null) {
        break missingId;
      }

      id = R.id.settings_button;
      AppCompatImageView settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.shimmerView;
      View shimmerView = ViewBindings.findChildViewById(rootView, id);
      if (shimmerView == null) {
        break missingId;
      }
      // Same wrapping as for the sign-up section; the raw shimmerView local is not kept after this
      // line.
      ViewShimmerProfileBinding binding_shimmerView = ViewShimmerProfileBinding.bind(shimmerView);

      id = R.id.star_power_count;
      TextView starPowerCount = ViewBindings.findChildViewById(rootView, id);
      if (starPowerCount == null) {
        break missingId;
      }

      id = R.id.star_power_label;
      TextView starPowerLabel = ViewBindings.findChildViewById(rootView, id);
      if (starPowerLabel == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tab_selector_bar;
      LinearLayout tabSelectorBar = ViewBindings.findChildViewById(rootView, id);
      if (tabSelectorBar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.unLockRestrictedButton;
      AppCompatButton unLockRestrictedButton = ViewBindings.findChildViewById(rootView, id);
      if (unLockRestrictedButton == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means every required view has been found.
      id = R.id.view_group;
      CircleImageView viewGroup = ViewBindings.findChildViewById(rootView, id);
      if (viewGroup == null) {
        break missingId;
      }

      // The cast to FrameLayout happens only here, after all lookups succeed. The locals must stay
      // in constructor order, and the two wrapped sections pass their binding objects rather than
      // the raw views found for them.
      return new FragmentProfileBinding((FrameLayout) rootView, appbar, backButton, btnMoreBadge,
          collapsing, consentVerifyingTextView, countryFlag, countryName, draftsLink,
          emptyContainerView, fansCount, fansLabel, fansLayout, followButton, followingCount,
          followingLabel, followingLayout, groupContainerView, groupName, imageBar, labelsOverlayView,
          binding_liSignupLayout, linearbadge, listBadges, loadMoreIndicatorView, loadingContainerView,
          loadingIndicator, lottiePremium, lottieVerify, moreOptionsProfile, popularTabSelector,
          postContentView, postRecyclerView, privateAccountPlaceholderView, profileDescription,
          profileLinkButton, profileName, profilePicture, recentTabSelector, restrictedProfileLayout,
          schoolLayout, schoolLogo, schoolName, settingsButton, binding_shimmerView, starPowerCount,
          starPowerLabel, swipeRefresh, tabSelectorBar, title, unLockRestrictedButton, viewGroup);
    }
    // Reached only through a break. getResourceName turns the numeric id into package:type/entry
    // form, so a missing country_flag is reported as com.zendedex.spotlight:id/country_flag.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is signaled with a NullPointerException even though nothing was dereferenced,
    // so a caller that catches by type must catch this class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
