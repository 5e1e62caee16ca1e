/*
 * Binds floating_search_layout: a LinearLayout search bar containing a left action slot, a
 * SearchInputView text field, a progress bar, a clear button and a CardView query section. inflate
 * produces the view tree, and bind resolves each child in a fixed order, stopping at the first one
 * it cannot find and throwing NullPointerException with its resource name. The root serves both as
 * the binding's root and as the searchBar field.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.search.SearchInputView;

public final class FloatingSearchLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView clearBtn;

  @NonNull
  public final AppCompatImageView leftAction;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final FrameLayout searchBarLeftActionContainer;

  @NonNull
  public final ProgressBar searchBarSearchProgress;

  @NonNull
  public final SearchInputView searchBarText;

  @NonNull
  public final LinearLayout searchInputParent;

  @NonNull
  public final CardView searchQuerySection;

  private FloatingSearchLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView clearBtn, @NonNull AppCompatImageView leftAction,
      @NonNull LinearLayout searchBar,
      @NonNull FrameLayout searchBarLeftActionContainer, @NonNull ProgressBar searchBarSearchProgress,
      @NonNull SearchInputView searchBarText, @NonNull LinearLayout searchInputParent,
      @NonNull CardView searchQuerySection) {
    this.rootView = rootView;
    this.clearBtn = clearBtn;
    this.leftAction = leftAction;
    this.searchBar = searchBar;
    this.searchBarLeftActionContainer = searchBarLeftActionContainer;
    this.searchBarSearchProgress = searchBarSearchProgress;
    this.searchBarText = searchBarText;
    this.searchInputParent = searchInputParent;
    this.searchQuerySection = searchQuerySection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingSearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingSearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so inflate returns the new root rather than parent; parent still
    // supplies layout params, and addView attaches afterwards when asked. A true attachToParent
    // with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.floating_search_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingSearchLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Each lookup sets id first, so the code after the block reports exactly the view that
      // failed; for example, a layout without clear_btn throws with the name of clear_btn, and no
      // later view is searched.
      id = R.id.clear_btn;
      AppCompatImageView clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.left_action;
      AppCompatImageView leftAction = ViewBindings.findChildViewById(rootView, id);
      if (leftAction == null) {
        break missingId;
      }

      // searchBar comes from the root by a cast rather than a lookup because findChildViewById
      // searches only below the root; if the root is not a LinearLayout, this throws
      // ClassCastException.
      LinearLayout searchBar = (LinearLayout) rootView;

      id = R.id.search_bar_left_action_container;
      FrameLayout searchBarLeftActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchBarLeftActionContainer == null) {
        break missingId;
      }

      id = R.id.search_bar_search_progress;
      ProgressBar searchBarSearchProgress = ViewBindings.findChildViewById(rootView, id);
      if (searchBarSearchProgress == null) {
        break missingId;
      }

      id = R.id.search_bar_text;
      // findChildViewById's generic result is cast to SearchInputView on assignment, so a view of
      // another type under this id fails with ClassCastException rather than returning null.
      SearchInputView searchBarText = ViewBindings.findChildViewById(rootView, id);
      if (searchBarText == null) {
        break missingId;
      }

      id = R.id.search_input_parent;
      LinearLayout searchInputParent = ViewBindings.findChildViewById(rootView, id);
      if (searchInputParent == null) {
        break missingId;
      }

      id = R.id.search_query_section;
      CardView searchQuerySection = ViewBindings.findChildViewById(rootView, id);
      if (searchQuerySection == null) {
        break missingId;
      }

      // rootView and searchBar are the same LinearLayout, passed twice.
      return new FloatingSearchLayoutBinding((LinearLayout) rootView, clearBtn, leftAction,
          searchBar, searchBarLeftActionContainer, searchBarSearchProgress, searchBarText,
          searchInputParent, searchQuerySection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
