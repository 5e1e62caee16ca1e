/*
 * Binds the item_group_leader_board layout, a ConstraintLayout holding a position text and a
 * circular logo. Both inflate overloads end in bind, which checks the two IDs in order. Because of
 * that order, a missing index view is reported even if the logo is missing as well.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemGroupLeaderBoardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView groupLeaderBoardIndex;

  @NonNull
  public final CircleImageView groupLeaderBoardLogo;

  private ItemGroupLeaderBoardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView groupLeaderBoardIndex, @NonNull CircleImageView groupLeaderBoardLogo) {
    this.rootView = rootView;
    this.groupLeaderBoardIndex = groupLeaderBoardIndex;
    this.groupLeaderBoardLogo = groupLeaderBoardLogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupLeaderBoardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupLeaderBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated detached. Attaching happens only through the explicit addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_group_leader_board, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupLeaderBoardBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the ID of the last lookup, so after a break it names exactly the child that was
    // absent.
    missingId: {
      id = R.id.group_leader_board_index;
      TextView groupLeaderBoardIndex = ViewBindings.findChildViewById(rootView, id);
      if (groupLeaderBoardIndex == null) {
        break missingId;
      }

      id = R.id.group_leader_board_logo;
      CircleImageView groupLeaderBoardLogo = ViewBindings.findChildViewById(rootView, id);
      if (groupLeaderBoardLogo == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded. The cast assumes the layout root is a
      // ConstraintLayout.
      return new ItemGroupLeaderBoardBinding((ConstraintLayout) rootView, groupLeaderBoardIndex,
          groupLeaderBoardLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
