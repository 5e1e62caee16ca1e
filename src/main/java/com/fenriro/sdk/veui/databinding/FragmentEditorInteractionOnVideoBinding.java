/*
 * Binds fragment_editor_interaction_on_video: a ConstraintLayout root with cancel and done text
 * buttons, a ViewPager, a fade image, a FrameLayout container and a RecyclerView. Both inflate
 * overloads end in bind, which looks up each child by id in field order and stops at the first
 * absent one, throwing with that id's resource name. editorRootView is the root itself, held
 * twice: once privately behind getRoot and once as a public field.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.fenriro.sdk.veui.R;

public final class FragmentEditorInteractionOnVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView editorInteractionCancelBtn;

  @NonNull
  public final TextView editorInteractionDoneBtn;

  @NonNull
  public final ViewPager editorInteractionDrawableViewPager;

  @NonNull
  public final ImageView editorInteractionFadeView;

  @NonNull
  public final FrameLayout editorInteractionViewContainer;

  /**
   * Same object as rootView; bind fills it from the root rather than by lookup.
   */
  @NonNull
  public final ConstraintLayout editorRootView;

  @NonNull
  public final RecyclerView interactionInterestRecyclerView;

  private FragmentEditorInteractionOnVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView editorInteractionCancelBtn, @NonNull TextView editorInteractionDoneBtn,
      @NonNull ViewPager editorInteractionDrawableViewPager,
      @NonNull ImageView editorInteractionFadeView,
      @NonNull FrameLayout editorInteractionViewContainer,
      @NonNull ConstraintLayout editorRootView,
      @NonNull RecyclerView interactionInterestRecyclerView) {
    this.rootView = rootView;
    this.editorInteractionCancelBtn = editorInteractionCancelBtn;
    this.editorInteractionDoneBtn = editorInteractionDoneBtn;
    this.editorInteractionDrawableViewPager = editorInteractionDrawableViewPager;
    this.editorInteractionFadeView = editorInteractionFadeView;
    this.editorInteractionViewContainer = editorInteractionViewContainer;
    this.editorRootView = editorRootView;
    this.interactionInterestRecyclerView = interactionInterestRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditorInteractionOnVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false returns the root detached, with no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditorInteractionOnVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the parent supply layout params while
    // this method controls when addView runs; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_editor_interaction_on_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditorInteractionOnVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // With the cancel button present but the done button absent, id holds
      // editorInteractionDoneBtn when the break fires, and that name goes into the message.
      id = R.id.editorInteractionCancelBtn;
      TextView editorInteractionCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorInteractionCancelBtn == null) {
        break missingId;
      }

      id = R.id.editorInteractionDoneBtn;
      TextView editorInteractionDoneBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorInteractionDoneBtn == null) {
        break missingId;
      }

      id = R.id.editorInteractionDrawableViewPager;
      ViewPager editorInteractionDrawableViewPager = ViewBindings.findChildViewById(rootView, id);
      if (editorInteractionDrawableViewPager == null) {
        break missingId;
      }

      id = R.id.editorInteractionFadeView;
      ImageView editorInteractionFadeView = ViewBindings.findChildViewById(rootView, id);
      if (editorInteractionFadeView == null) {
        break missingId;
      }

      id = R.id.editorInteractionViewContainer;
      FrameLayout editorInteractionViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (editorInteractionViewContainer == null) {
        break missingId;
      }

      // This cast sits between lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException before interactionInterestRecyclerView is checked, even if that view is
      // missing.
      ConstraintLayout editorRootView = (ConstraintLayout) rootView;

      id = R.id.interactionInterestRecyclerView;
      RecyclerView interactionInterestRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (interactionInterestRecyclerView == null) {
        break missingId;
      }

      return new FragmentEditorInteractionOnVideoBinding((ConstraintLayout) rootView,
          editorInteractionCancelBtn, editorInteractionDoneBtn, editorInteractionDrawableViewPager,
          editorInteractionFadeView, editorInteractionViewContainer, editorRootView,
          interactionInterestRecyclerView);
    }
    // Reached only through a break, with id left at the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
