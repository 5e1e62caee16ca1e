/*
 * Binds a profile placeholder layout whose root is a ShimmerFrameLayout. It gives typed access to
 * the picture, name and title placeholders, the follow button and the fans, following and star
 * power counters. The root is used both as rootView and as contentShimmer, so both refer to the
 * same view. bind checks every other id in a fixed order and throws a NullPointerException naming
 * the first absent one; otherwise it returns a binding with every field non-null. The inflate
 * overloads only inflate and optionally attach, then defer to bind.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.zendedex.spotlight.R;

public final class ViewShimmerProfileBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  /**
   * Same object as rootView; bind assigns the root here without any id lookup.
   */
  @NonNull
  public final ShimmerFrameLayout contentShimmer;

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
  public final ConstraintLayout imageBar;

  @NonNull
  public final CardView profileHolderCard;

  @NonNull
  public final RelativeLayout profileLayout;

  /**
   * profileName and title are typed as plain View, so callers reach only generic View methods on
   * them unless they cast.
   */
  @NonNull
  public final View profileName;

  @NonNull
  public final ImageView profilePicture;

  @NonNull
  public final TextView starPowerCount;

  @NonNull
  public final TextView starPowerLabel;

  @NonNull
  public final View title;

  /**
   * Takes the root twice, once as rootView and once as contentShimmer; bind passes the same
   * instance for both.
   */
  private ViewShimmerProfileBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull ShimmerFrameLayout contentShimmer, @NonNull TextView fansCount,
      @NonNull TextView fansLabel, @NonNull LinearLayout fansLayout,
      @NonNull AppCompatButton followButton, @NonNull TextView followingCount,
      @NonNull TextView followingLabel, @NonNull LinearLayout followingLayout,
      @NonNull ConstraintLayout imageBar, @NonNull CardView profileHolderCard,
      @NonNull RelativeLayout profileLayout, @NonNull View profileName,
      @NonNull ImageView profilePicture, @NonNull TextView starPowerCount,
      @NonNull TextView starPowerLabel, @NonNull View title) {
    this.rootView = rootView;
    this.contentShimmer = contentShimmer;
    this.fansCount = fansCount;
    this.fansLabel = fansLabel;
    this.fansLayout = fansLayout;
    this.followButton = followButton;
    this.followingCount = followingCount;
    this.followingLabel = followingLabel;
    this.followingLayout = followingLayout;
    this.imageBar = imageBar;
    this.profileHolderCard = profileHolderCard;
    this.profileLayout = profileLayout;
    this.profileName = profileName;
    this.profilePicture = profilePicture;
    this.starPowerCount = starPowerCount;
    this.starPowerLabel = starPowerLabel;
    this.title = title;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShimmerProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewShimmerProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout params during inflation. Attaching here would make
    // inflate return the parent, so the child is added explicitly below when requested.
    View root = inflater.inflate(R.layout.view_shimmer_profile, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewShimmerProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast comes before id is first assigned, so a ClassCastException here happens before
      // any id is examined. The missing-view path can only be reached after a later step has set
      // id.
      ShimmerFrameLayout contentShimmer = (ShimmerFrameLayout) rootView;

      // Each step records the id before searching so the error path can name it. For example, if
      // fans_label is absent, id is left at R.id.fans_label even though fans_count was already
      // found.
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

      id = R.id.image_bar;
      ConstraintLayout imageBar = ViewBindings.findChildViewById(rootView, id);
      if (imageBar == null) {
        break missingId;
      }

      id = R.id.profile_holder_card;
      CardView profileHolderCard = ViewBindings.findChildViewById(rootView, id);
      if (profileHolderCard == null) {
        break missingId;
      }

      id = R.id.profile_layout;
      RelativeLayout profileLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileLayout == null) {
        break missingId;
      }

      id = R.id.profile_name;
      View profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.profile_picture;
      ImageView profilePicture = ViewBindings.findChildViewById(rootView, id);
      if (profilePicture == null) {
        break missingId;
      }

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

      // Final lookup; passing this check means all fifteen looked-up views exist.
      id = R.id.title;
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casts the root a second time for the rootView slot; the same cast already succeeded above,
      // so it cannot fail here.
      return new ViewShimmerProfileBinding((ShimmerFrameLayout) rootView, contentShimmer, fansCount,
          fansLabel, fansLayout, followButton, followingCount, followingLabel, followingLayout,
          imageBar, profileHolderCard, profileLayout, profileName, profilePicture, starPowerCount,
          starPowerLabel, title);
    }
    // Turns the last attempted id into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
