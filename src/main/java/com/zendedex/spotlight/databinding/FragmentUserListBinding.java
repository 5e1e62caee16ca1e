/*
 * Binds the user list layout to typed fields. The inflate overloads build the tree from the layout
 * and pass its root to bind, which looks up six required children by id and constructs the binding
 * only when all are present. The root must be a LinearLayout, and every field is fixed after
 * construction.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

public final class FragmentUserListBinding implements ViewBinding {
  /**
   * The layout's root LinearLayout, returned by getRoot; it is not one of the looked-up children.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatImageView emptyUserImage;

  /**
   * emptyUserLayout and userslistLayout are separate containers, and bind requires both to be
   * present in the tree.
   */
  @NonNull
  public final RelativeLayout emptyUserLayout;

  @NonNull
  public final RecyclerView userListRecyclerView;

  @NonNull
  public final TextView userListTitle;

  @NonNull
  public final RelativeLayout userslistLayout;

  private FragmentUserListBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView backButton, @NonNull AppCompatImageView emptyUserImage,
      @NonNull RelativeLayout emptyUserLayout, @NonNull RecyclerView userListRecyclerView,
      @NonNull TextView userListTitle, @NonNull RelativeLayout userslistLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyUserImage = emptyUserImage;
    this.emptyUserLayout = emptyUserLayout;
    this.userListRecyclerView = userListRecyclerView;
    this.userListTitle = userListTitle;
    this.userslistLayout = userslistLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating against no parent without attaching, so the root gets no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps root as the layout's own root; addView below does the attaching and
    // throws NullPointerException if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.fragment_user_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so a break leaves it holding the id of the first view, in
    // this order, that could not be found.
    missingId: {
      id = R.id.back_button;
      // The lookup covers only descendants of rootView; a view of the wrong class under this id
      // throws ClassCastException rather than counting as missing.
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.empty_user_image;
      AppCompatImageView emptyUserImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyUserImage == null) {
        break missingId;
      }

      id = R.id.empty_user_layout;
      RelativeLayout emptyUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyUserLayout == null) {
        break missingId;
      }

      id = R.id.user_list_recycler_view;
      RecyclerView userListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (userListRecyclerView == null) {
        break missingId;
      }

      id = R.id.user_list_title;
      TextView userListTitle = ViewBindings.findChildViewById(rootView, id);
      if (userListTitle == null) {
        break missingId;
      }

      id = R.id.userslist_layout;
      RelativeLayout userslistLayout = ViewBindings.findChildViewById(rootView, id);
      if (userslistLayout == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if bind is given a root of another
      // type, even when all children were found.
      return new FragmentUserListBinding((LinearLayout) rootView, backButton, emptyUserImage,
          emptyUserLayout, userListRecyclerView, userListTitle, userslistLayout);
    }
    // The qualified resource name, such as com.zendedex.spotlight:id/user_list_title, makes the
    // exception message point at the missing layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
