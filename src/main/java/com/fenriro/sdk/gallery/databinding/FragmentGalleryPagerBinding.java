/*
 * Gathers the views of the fragment_gallery_pager layout into one object with typed, non-null
 * fields: the title row, back and next controls, tabs with a ViewPager2, an albums list container,
 * two recycler areas, and a bottom container with its action button. The inflate overloads create
 * the tree, and bind resolves twenty children by ID in a fixed order. bind then uses the root
 * itself as galleryMainView and passes everything to the private constructor. The result is
 * all-or-nothing: the first child that cannot be found stops the lookup, and a
 * NullPointerException names it.
 */
package com.fenriro.sdk.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.fenriro.sdk.gallery.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentGalleryPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView aiClippingButtonView;

  @NonNull
  public final LinearLayout aiClippingButtonsContainer;

  @NonNull
  public final TextView aiClippingDescriptionView;

  @NonNull
  public final TextView aiClippingNextButtonView;

  @NonNull
  public final RecyclerView aiClippingOrTemplatesRecyclerView;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final LinearLayout fullWidthActionButton;

  @NonNull
  public final ImageView fullWidthActionImageView;

  @NonNull
  public final AppCompatTextView fullWidthActionTitleView;

  @NonNull
  public final FrameLayout galleryAlbumsListContainer;

  @NonNull
  public final AppCompatImageView galleryBackView;

  /**
   * Filled by bind with the root view rather than a child lookup, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout galleryMainView;

  @NonNull
  public final TextView galleryNextButtonView;

  @NonNull
  public final TabLayout galleryTabs;

  @NonNull
  public final ImageView galleryTitleArrowView;

  @NonNull
  public final TextView galleryTitleView;

  @NonNull
  public final LinearLayout galleryTitleViewContainer;

  @NonNull
  public final ViewPager2 galleryViewPager;

  @NonNull
  public final RelativeLayout normalModeContainerView;

  @NonNull
  public final RecyclerView normalModeRecyclerView;

  @NonNull
  public final TextView normalModeSelectedMediaTitleView;

  /**
   * Only bind calls this constructor, and its parameters are positional. If one is added or
   * reordered, the argument list in bind must change with it, or views of the same type could
   * silently land in the wrong fields.
   */
  private FragmentGalleryPagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView aiClippingButtonView, @NonNull LinearLayout aiClippingButtonsContainer,
      @NonNull TextView aiClippingDescriptionView, @NonNull TextView aiClippingNextButtonView,
      @NonNull RecyclerView aiClippingOrTemplatesRecyclerView,
      @NonNull LinearLayout bottomContainer, @NonNull LinearLayout fullWidthActionButton,
      @NonNull ImageView fullWidthActionImageView,
      @NonNull AppCompatTextView fullWidthActionTitleView,
      @NonNull FrameLayout galleryAlbumsListContainer,
      @NonNull AppCompatImageView galleryBackView, @NonNull ConstraintLayout galleryMainView,
      @NonNull TextView galleryNextButtonView, @NonNull TabLayout galleryTabs,
      @NonNull ImageView galleryTitleArrowView, @NonNull TextView galleryTitleView,
      @NonNull LinearLayout galleryTitleViewContainer, @NonNull ViewPager2 galleryViewPager,
      @NonNull RelativeLayout normalModeContainerView,
      @NonNull RecyclerView normalModeRecyclerView,
      @NonNull TextView normalModeSelectedMediaTitleView) {
    this.rootView = rootView;
    this.aiClippingButtonView = aiClippingButtonView;
    this.aiClippingButtonsContainer = aiClippingButtonsContainer;
    this.aiClippingDescriptionView = aiClippingDescriptionView;
    this.aiClippingNextButtonView = aiClippingNextButtonView;
    this.aiClippingOrTemplatesRecyclerView = aiClippingOrTemplatesRecyclerView;
    this.bottomContainer = bottomContainer;
    this.fullWidthActionButton = fullWidthActionButton;
    this.fullWidthActionImageView = fullWidthActionImageView;
    this.fullWidthActionTitleView = fullWidthActionTitleView;
    this.galleryAlbumsListContainer = galleryAlbumsListContainer;
    this.galleryBackView = galleryBackView;
    this.galleryMainView = galleryMainView;
    this.galleryNextButtonView = galleryNextButtonView;
    this.galleryTabs = galleryTabs;
    this.galleryTitleArrowView = galleryTitleArrowView;
    this.galleryTitleView = galleryTitleView;
    this.galleryTitleViewContainer = galleryTitleViewContainer;
    this.galleryViewPager = galleryViewPager;
    this.normalModeContainerView = normalModeContainerView;
    this.normalModeRecyclerView = normalModeRecyclerView;
    this.normalModeSelectedMediaTitleView = normalModeSelectedMediaTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGalleryPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching, so the root gets no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGalleryPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so it can create fitting layout params. The false
    // flag leaves attaching to the explicit addView below, which avoids adding the view twice.
    View root = inflater.inflate(R.layout.fragment_gallery_pager, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleryPagerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to report its ID.
    int id;
    // Lookups run in field order. For example, if both galleryTabs and normalModeRecyclerView are
    // missing, only galleryTabs is reported, because the break happens at the first miss.
    missingId: {
      id = R.id.aiClippingButtonView;
      // The result is cast to the declared local type. A view that exists under this ID but has
      // another class throws ClassCastException instead of the missing-ID error.
      TextView aiClippingButtonView = ViewBindings.findChildViewById(rootView, id);
      if (aiClippingButtonView == null) {
        break missingId;
      }

      id = R.id.aiClippingButtonsContainer;
      LinearLayout aiClippingButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (aiClippingButtonsContainer == null) {
        break missingId;
      }

      id = R.id.aiClippingDescriptionView;
      TextView aiClippingDescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (aiClippingDescriptionView == null) {
        break missingId;
      }

      id = R.id.aiClippingNextButtonView;
      TextView aiClippingNextButtonView = ViewBindings.findChildViewById(rootView, id);
      if (aiClippingNextButtonView == null) {
        break missingId;
      }

      id = R.id.aiClippingOrTemplatesRecyclerView;
      RecyclerView aiClippingOrTemplatesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (aiClippingOrTemplatesRecyclerView == null) {
        break missingId;
      }

      id = R.id.bottomContainer;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.fullWidthActionButton;
      LinearLayout fullWidthActionButton = ViewBindings.findChildViewById(rootView, id);
      if (fullWidthActionButton == null) {
        break missingId;
      }

      id = R.id.fullWidthActionImageView;
      ImageView fullWidthActionImageView = ViewBindings.findChildViewById(rootView, id);
      if (fullWidthActionImageView == null) {
        break missingId;
      }

      id = R.id.fullWidthActionTitleView;
      // This view must be an AppCompatTextView or a subclass; a plain TextView under this ID would
      // fail the cast.
      AppCompatTextView fullWidthActionTitleView = ViewBindings.findChildViewById(rootView, id);
      if (fullWidthActionTitleView == null) {
        break missingId;
      }

      id = R.id.galleryAlbumsListContainer;
      FrameLayout galleryAlbumsListContainer = ViewBindings.findChildViewById(rootView, id);
      if (galleryAlbumsListContainer == null) {
        break missingId;
      }

      id = R.id.galleryBackView;
      AppCompatImageView galleryBackView = ViewBindings.findChildViewById(rootView, id);
      if (galleryBackView == null) {
        break missingId;
      }

      // The root cast comes after eleven lookups. If the root is not a ConstraintLayout and, say,
      // galleryBackView is also missing, the caller sees the missing-ID error and not the
      // ClassCastException.
      ConstraintLayout galleryMainView = (ConstraintLayout) rootView;

      id = R.id.galleryNextButtonView;
      TextView galleryNextButtonView = ViewBindings.findChildViewById(rootView, id);
      if (galleryNextButtonView == null) {
        break missingId;
      }

      id = R.id.galleryTabs;
      // TabLayout comes from the Material Components library, so the layout must declare that
      // exact class, or a subclass, under this ID.
      TabLayout galleryTabs = ViewBindings.findChildViewById(rootView, id);
      if (galleryTabs == null) {
        break missingId;
      }

      id = R.id.galleryTitleArrowView;
      ImageView galleryTitleArrowView = ViewBindings.findChildViewById(rootView, id);
      if (galleryTitleArrowView == null) {
        break missingId;
      }

      id = R.id.galleryTitleView;
      TextView galleryTitleView = ViewBindings.findChildViewById(rootView, id);
      if (galleryTitleView == null) {
        break missingId;
      }

      id = R.id.galleryTitleViewContainer;
      LinearLayout galleryTitleViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (galleryTitleViewContainer == null) {
        break missingId;
      }

      id = R.id.galleryViewPager;
      // ViewPager2 is a different class from the older ViewPager, so a layout using the old class
      // under this ID fails the cast.
      ViewPager2 galleryViewPager = ViewBindings.findChildViewById(rootView, id);
      if (galleryViewPager == null) {
        break missingId;
      }

      id = R.id.normalModeContainerView;
      RelativeLayout normalModeContainerView = ViewBindings.findChildViewById(rootView, id);
      if (normalModeContainerView == null) {
        break missingId;
      }

      id = R.id.normalModeRecyclerView;
      RecyclerView normalModeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (normalModeRecyclerView == null) {
        break missingId;
      }

      id = R.id.normalModeSelectedMediaTitleView;
      TextView normalModeSelectedMediaTitleView = ViewBindings.findChildViewById(rootView, id);
      if (normalModeSelectedMediaTitleView == null) {
        break missingId;
      }

      // This second cast of rootView cannot fail, because the same cast already succeeded when
      // galleryMainView was assigned.
      return new FragmentGalleryPagerBinding((ConstraintLayout) rootView, aiClippingButtonView,
          aiClippingButtonsContainer, aiClippingDescriptionView, aiClippingNextButtonView,
          aiClippingOrTemplatesRecyclerView, bottomContainer, fullWidthActionButton,
          fullWidthActionImageView, fullWidthActionTitleView, galleryAlbumsListContainer,
          galleryBackView, galleryMainView, galleryNextButtonView, galleryTabs,
          galleryTitleArrowView, galleryTitleView, galleryTitleViewContainer, galleryViewPager,
          normalModeContainerView, normalModeRecyclerView, normalModeSelectedMediaTitleView);
    }
    // id holds the ID whose lookup returned null. It is turned into its package:type/entry name so
    // the exception text identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
