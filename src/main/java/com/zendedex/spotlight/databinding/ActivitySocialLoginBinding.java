/*
 * Wraps the social-login layout, whose root must be a ConstraintLayout, in typed references to its
 * seven children with ids, looked up once at bind time with no observable data. inflate builds the
 * view tree and passes it to bind. bind finds each child by id in a fixed order and either
 * constructs the binding or throws an exception naming the first id it could not find. getRoot
 * returns the root given to bind, for use with setContentView or a parent container.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

public final class ActivitySocialLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btLoginEmail;

  @NonNull
  public final Button btLoginFacebook;

  @NonNull
  public final Button btLoginGoogle;

  @NonNull
  public final ImageButton ibExit;

  @NonNull
  public final LinearLayout socialLoginLinearLayout;

  @NonNull
  public final TextView tvAlreadysigned;

  @NonNull
  public final TextView tvPrivacyPolicy;

  private ActivitySocialLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btLoginEmail, @NonNull Button btLoginFacebook, @NonNull Button btLoginGoogle,
      @NonNull ImageButton ibExit, @NonNull LinearLayout socialLoginLinearLayout,
      @NonNull TextView tvAlreadysigned, @NonNull TextView tvPrivacyPolicy) {
    this.rootView = rootView;
    this.btLoginEmail = btLoginEmail;
    this.btLoginFacebook = btLoginFacebook;
    this.btLoginGoogle = btLoginGoogle;
    this.ibExit = ibExit;
    this.socialLoginLinearLayout = socialLoginLinearLayout;
    this.tvAlreadysigned = tvAlreadysigned;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySocialLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySocialLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view afterward, so the returned root is the
    // inflated view itself rather than parent. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_social_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySocialLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is not found.
    int id;
    // Each lookup sets id before searching, so a break carries out exactly the id that failed. For
    // example, if only ib_exit is absent, the first three lookups succeed, id holds R.id.ib_exit,
    // and the message names that resource.
    missingId: {
      id = R.id.bt_loginEmail;
      Button btLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (btLoginEmail == null) {
        break missingId;
      }

      id = R.id.bt_loginFacebook;
      Button btLoginFacebook = ViewBindings.findChildViewById(rootView, id);
      if (btLoginFacebook == null) {
        break missingId;
      }

      id = R.id.bt_loginGoogle;
      Button btLoginGoogle = ViewBindings.findChildViewById(rootView, id);
      if (btLoginGoogle == null) {
        break missingId;
      }

      id = R.id.ib_exit;
      ImageButton ibExit = ViewBindings.findChildViewById(rootView, id);
      if (ibExit == null) {
        break missingId;
      }

      id = R.id.socialLoginLinearLayout;
      LinearLayout socialLoginLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (socialLoginLinearLayout == null) {
        break missingId;
      }

      id = R.id.tv_alreadysigned;
      TextView tvAlreadysigned = ViewBindings.findChildViewById(rootView, id);
      if (tvAlreadysigned == null) {
        break missingId;
      }

      id = R.id.tv_privacyPolicy;
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      // rootView itself must be a ConstraintLayout; any other root type throws ClassCastException
      // here, even after every child was found.
      return new ActivitySocialLoginBinding((ConstraintLayout) rootView, btLoginEmail,
          btLoginFacebook, btLoginGoogle, ibExit, socialLoginLinearLayout, tvAlreadysigned,
          tvPrivacyPolicy);
    }
    // getResourceName turns the integer id into its package:type/name form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
