/*
 * Binds the web view layout, a LinearLayout root holding a back button, a title and a WebView, to
 * final fields. The inflate overloads build the tree and pass its root to bind, which finds the
 * three children by id. If one is absent, bind throws an exception naming the first missing one
 * rather than return a partial binding.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

public final class FragmentWebViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final TextView fragmentWebViewTitle;

  /**
   * Only the reference from the layout; the binding sets no content or settings on this WebView.
   */
  @NonNull
  public final WebView webview;

  private FragmentWebViewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView backButton, @NonNull TextView fragmentWebViewTitle,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.fragmentWebViewTitle = fragmentWebViewTitle;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container layout parameters until the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's root is returned; attaching is done below and needs a
    // non-null parent when requested.
    View root = inflater.inflate(R.layout.fragment_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run back_button, fragment_web_view_title, then webview, and id always holds the
    // current one, so a break reports the first of these that is missing.
    missingId: {
      id = R.id.back_button;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.fragment_web_view_title;
      TextView fragmentWebViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWebViewTitle == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new FragmentWebViewBinding((LinearLayout) rootView, backButton, fragmentWebViewTitle,
          webview);
    }
    // getResourceName yields the qualified form, such as com.zendedex.spotlight:id/webview, for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
