/*
 * Binds the item_group_detail_leader_board layout, a LinearLayout row holding a position text, a
 * like-count text, a circular logo and a name text. Inflation leads into bind, which resolves the
 * four children by ID in a fixed order. bind then either builds the binding or throws with the
 * name of the first missing ID.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemGroupDetailLeaderBoardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView groupLeaderBoardIndex;

  @NonNull
  public final TextView groupLeaderBoardLikeCount;

  @NonNull
  public final CircleImageView groupLeaderBoardLogo;

  @NonNull
  public final TextView groupLeaderBoardName;

  private ItemGroupDetailLeaderBoardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView groupLeaderBoardIndex, @NonNull TextView groupLeaderBoardLikeCount,
      @NonNull CircleImageView groupLeaderBoardLogo, @NonNull TextView groupLeaderBoardName) {
    this.rootView = rootView;
    this.groupLeaderBoardIndex = groupLeaderBoardIndex;
    this.groupLeaderBoardLikeCount = groupLeaderBoardLikeCount;
    this.groupLeaderBoardLogo = groupLeaderBoardLogo;
    this.groupLeaderBoardName = groupLeaderBoardName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupDetailLeaderBoardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupDetailLeaderBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the parent only supplies layout params. The view is
    // attached by the explicit addView below, so a null parent with attachToParent true fails
    // there.
    View root = inflater.inflate(R.layout.item_group_detail_leader_board, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupDetailLeaderBoardBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id set to the ID just tried. For example, a missing
    // group_leader_board_logo skips the name lookup and reports group_leader_board_logo.
    missingId: {
      id = R.id.group_leader_board_index;
      TextView groupLeaderBoardIndex = ViewBindings.findChildViewById(rootView, id);
      if (groupLeaderBoardIndex == null) {
        break missingId;
      }

      id = R.id.group_leader_board_like_count;
      TextView groupLeaderBoardLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (groupLeaderBoardLikeCount == null) {
        break missingId;
      }

      id = R.id.group_leader_board_logo;
      CircleImageView groupLeaderBoardLogo = ViewBindings.findChildViewById(rootView, id);
      if (groupLeaderBoardLogo == null) {
        break missingId;
      }

      id = R.id.group_leader_board_name;
      TextView groupLeaderBoardName = ViewBindings.findChildViewById(rootView, id);
      if (groupLeaderBoardName == null) {
        break missingId;
      }

      // Only the presence of the children has been checked, not the root type, so a root that is
      // not a LinearLayout throws ClassCastException here.
      return new ItemGroupDetailLeaderBoardBinding((LinearLayout) rootView, groupLeaderBoardIndex,
          groupLeaderBoardLikeCount, groupLeaderBoardLogo, groupLeaderBoardName);
    }
    // getResourceName maps the int ID back to its package:type/name form, which gives a readable
    // message for the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
