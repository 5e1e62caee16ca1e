/*
 * Holds the seven child views of the item_user_growth_shimmer layout without any bindable variable
 * or rebind cycle. inflate reads the layout, optionally attaches the root to a parent, and hands
 * it to bind. bind looks up each child by id and throws, naming the first id it could not find.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

public final class ItemUserGrowthShimmerBinding implements ViewBinding {
  /**
   * getRoot returns this field, and bind casts the given root view to ConstraintLayout to fill it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final CardView profileHolderCard;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView txtPosition;

  @NonNull
  public final View view3;

  private ItemUserGrowthShimmerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView6, @NonNull CardView profileHolderCard,
      @NonNull TextView textView10, @NonNull TextView textView11, @NonNull TextView textView8,
      @NonNull TextView txtPosition, @NonNull View view3) {
    this.rootView = rootView;
    this.imageView6 = imageView6;
    this.profileHolderCard = profileHolderCard;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView8 = textView8;
    this.txtPosition = txtPosition;
    this.view3 = view3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserGrowthShimmerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserGrowthShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches on its own; attaching manually afterwards lets bind receive the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.item_user_growth_shimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserGrowthShimmerBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so the error path can name the view that
    // was missing.
    int id;
    // Any failed lookup breaks out of this labeled block to the exception; success returns from
    // inside, so the code after the block runs only on failure.
    missingId: {
      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.profile_holder_card;
      CardView profileHolderCard = ViewBindings.findChildViewById(rootView, id);
      if (profileHolderCard == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.txtPosition;
      TextView txtPosition = ViewBindings.findChildViewById(rootView, id);
      if (txtPosition == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new ItemUserGrowthShimmerBinding((ConstraintLayout) rootView, imageView6,
          profileHolderCard, textView10, textView11, textView8, txtPosition, view3);
    }
    // getResourceName gives the full resource name of the missing id, and that name is added to
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
