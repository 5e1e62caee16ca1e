/*
 * Holds direct references to the views of the fragment_extended_cover_image layout, built the same
 * way as FragmentEditorV2Binding. inflate turns the layout into a view tree and hands its root to
 * bind, or a caller passes an already inflated root to bind directly. bind looks up each required
 * id beneath the root in field order and throws at the first one it cannot find. Otherwise it
 * passes all of them to the private constructor. The root itself is stored both as rootView and as
 * extendedCoverImageParentView, so it must be a ConstraintLayout.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.RoundedConstraintLayout;
import com.fenriro.sdk.core.ui.widget.WaitDialogView;
import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.widget.ThumbnailPickerView;

/**
 * Only bind creates instances, and only once every lookup has found its view, so each public field
 * is non-null for the whole life of the binding.
 */
public final class FragmentExtendedCoverImageBinding implements ViewBinding {
  /**
   * Same object as extendedCoverImageParentView; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView extendedCoverImageCancelButton;

  @NonNull
  public final TextView extendedCoverImageChooseGalleryButton;

  @NonNull
  public final View extendedCoverImageDeleteCoverBackground;

  @NonNull
  public final TextView extendedCoverImageDeleteCoverButton;

  @NonNull
  public final TextView extendedCoverImageDescriptionText;

  @NonNull
  public final TextView extendedCoverImageDoneButton;

  @NonNull
  public final ImageView extendedCoverImageExternalPhoto;

  /**
   * Assigned from the root view itself rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout extendedCoverImageParentView;

  @NonNull
  public final SurfaceView extendedCoverImageSurfaceView;

  @NonNull
  public final ThumbnailPickerView extendedCoverImageThumbnailPicker;

  @NonNull
  public final TextView extendedCoverImageTitleText;

  @NonNull
  public final WaitDialogView extendedCoverImageWaitDialog;

  @NonNull
  public final RoundedConstraintLayout extendedCoverSurfaceContainer;

  @NonNull
  public final View extendedCoverThumbnailPickerDivider;

  @NonNull
  public final View extendedCoverTopActionsDivider;

  /**
   * Stores each argument unchanged, and the parameter order must match the argument order in bind.
   * Many parameters share the type TextView or View, so a transposed argument still compiles and
   * binds the wrong view to a field.
   */
  private FragmentExtendedCoverImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView extendedCoverImageCancelButton,
      @NonNull TextView extendedCoverImageChooseGalleryButton,
      @NonNull View extendedCoverImageDeleteCoverBackground,
      @NonNull TextView extendedCoverImageDeleteCoverButton,
      @NonNull TextView extendedCoverImageDescriptionText,
      @NonNull TextView extendedCoverImageDoneButton,
      @NonNull ImageView extendedCoverImageExternalPhoto,
      @NonNull ConstraintLayout extendedCoverImageParentView,
      @NonNull SurfaceView extendedCoverImageSurfaceView,
      @NonNull ThumbnailPickerView extendedCoverImageThumbnailPicker,
      @NonNull TextView extendedCoverImageTitleText,
      @NonNull WaitDialogView extendedCoverImageWaitDialog,
      @NonNull RoundedConstraintLayout extendedCoverSurfaceContainer,
      @NonNull View extendedCoverThumbnailPickerDivider,
      @NonNull View extendedCoverTopActionsDivider) {
    this.rootView = rootView;
    this.extendedCoverImageCancelButton = extendedCoverImageCancelButton;
    this.extendedCoverImageChooseGalleryButton = extendedCoverImageChooseGalleryButton;
    this.extendedCoverImageDeleteCoverBackground = extendedCoverImageDeleteCoverBackground;
    this.extendedCoverImageDeleteCoverButton = extendedCoverImageDeleteCoverButton;
    this.extendedCoverImageDescriptionText = extendedCoverImageDescriptionText;
    this.extendedCoverImageDoneButton = extendedCoverImageDoneButton;
    this.extendedCoverImageExternalPhoto = extendedCoverImageExternalPhoto;
    this.extendedCoverImageParentView = extendedCoverImageParentView;
    this.extendedCoverImageSurfaceView = extendedCoverImageSurfaceView;
    this.extendedCoverImageThumbnailPicker = extendedCoverImageThumbnailPicker;
    this.extendedCoverImageTitleText = extendedCoverImageTitleText;
    this.extendedCoverImageWaitDialog = extendedCoverImageWaitDialog;
    this.extendedCoverSurfaceContainer = extendedCoverSurfaceContainer;
    this.extendedCoverThumbnailPickerDivider = extendedCoverThumbnailPickerDivider;
    this.extendedCoverTopActionsDivider = extendedCoverTopActionsDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root element's layout_ attributes get no parent to build
   * layout params from, and nothing is attached.
   */
  @NonNull
  public static FragmentExtendedCoverImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExtendedCoverImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root, which bind
    // expects; with true it would return parent. Passing parent still lets the inflater build
    // layout params for the root.
    View root = inflater.inflate(R.layout.fragment_extended_cover_image, parent, false);
    // A true attachToParent with a null parent ends in NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout or an equivalent tree. Lookups run in field order, so
   * when several views are absent only the first in that order is named.
   */
  @NonNull
  public static FragmentExtendedCoverImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The return at the end of the block is its only normal exit, so the code after the block runs
    // only when a lookup broke out.
    missingId: {
      id = R.id.extendedCoverImageCancelButton;
      // The result is cast to the declared type at the assignment, so a view of another class
      // under this id throws ClassCastException instead of giving the missing-view message.
      TextView extendedCoverImageCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (extendedCoverImageCancelButton == null) {
        break missingId;
      }

      id = R.id.extendedCoverImageChooseGalleryButton;
      TextView extendedCoverImageChooseGalleryButton = ViewBindings.findChildViewById(rootView, id);
      if (extendedCoverImageChooseGalleryButton == null) {
        break missingId;
      }

      id = R.id.extendedCoverImageDeleteCoverBackground;
      View extendedCoverImageDeleteCoverBackground = ViewBindings.findChildViewById(rootView, id);
      if (extendedCoverImageDeleteCoverBackground == null) {
        break missingId;
      }

      id = R.id.extendedCoverImageDeleteCoverButton;
      TextView extendedCoverImageDeleteCoverButton = ViewBindings.findChildViewById(rootView, id);
      if (extendedCoverImageDeleteCoverButton == null) {
        break missingId;
      }

      id = R.id.extendedCoverImageDescriptionText;
      TextView extendedCoverImageDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (extendedCoverImageDescriptionText == null) {
        break missingId;
      }

      id = R.id.extendedCoverImageDoneButton;
      TextView extendedCoverImageDoneButton = ViewBindings.findChildViewById(rootView, id);
      if (extendedCoverImageDoneButton == null) {
        break missingId;
      }

      id = R.id.extendedCoverImageExternalPhoto;
      ImageView extendedCoverImageExternalPhoto = ViewBindings.findChildViewById(rootView, id);
      if (extendedCoverImageExternalPhoto == null) {
        break missingId;
      }

      // No lookup happens here, so id keeps its previous value. If rootView is not a
      // ConstraintLayout, this cast throws ClassCastException after the seven lookups above have
      // succeeded.
      ConstraintLayout extendedCoverImageParentView = (ConstraintLayout) rootView;

      id = R.id.extendedCoverImageSurfaceView;
      SurfaceView extendedCoverImageSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (extendedCoverImageSurfaceView == null) {
        break missingId;
      }

      id = R.id.extendedCoverImageThumbnailPicker;
      ThumbnailPickerView extendedCoverImageThumbnailPicker = ViewBindings.findChildViewById(rootView, id);
      if (extendedCoverImageThumbnailPicker == null) {
        break missingId;
      }

      id = R.id.extendedCoverImageTitleText;
      TextView extendedCoverImageTitleText = ViewBindings.findChildViewById(rootView, id);
      if (extendedCoverImageTitleText == null) {
        break missingId;
      }

      id = R.id.extendedCoverImageWaitDialog;
      WaitDialogView extendedCoverImageWaitDialog = ViewBindings.findChildViewById(rootView, id);
      if (extendedCoverImageWaitDialog == null) {
        break missingId;
      }

      id = R.id.extendedCoverSurfaceContainer;
      RoundedConstraintLayout extendedCoverSurfaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (extendedCoverSurfaceContainer == null) {
        break missingId;
      }

      id = R.id.extendedCoverThumbnailPickerDivider;
      View extendedCoverThumbnailPickerDivider = ViewBindings.findChildViewById(rootView, id);
      if (extendedCoverThumbnailPickerDivider == null) {
        break missingId;
      }

      id = R.id.extendedCoverTopActionsDivider;
      View extendedCoverTopActionsDivider = ViewBindings.findChildViewById(rootView, id);
      if (extendedCoverTopActionsDivider == null) {
        break missingId;
      }

      // All views were found; rootView is cast again here, so the root is held by two fields.
      return new FragmentExtendedCoverImageBinding((ConstraintLayout) rootView,
          extendedCoverImageCancelButton, extendedCoverImageChooseGalleryButton,
          extendedCoverImageDeleteCoverBackground, extendedCoverImageDeleteCoverButton,
          extendedCoverImageDescriptionText, extendedCoverImageDoneButton,
          extendedCoverImageExternalPhoto, extendedCoverImageParentView,
          extendedCoverImageSurfaceView, extendedCoverImageThumbnailPicker,
          extendedCoverImageTitleText, extendedCoverImageWaitDialog, extendedCoverSurfaceContainer,
          extendedCoverThumbnailPickerDivider, extendedCoverTopActionsDivider);
    }
    // Maps the id to its full resource name. For example, if every lookup through
    // extendedCoverImageTitleText succeeds but extendedCoverImageWaitDialog is absent, the message
    // names it in the form package:id/extendedCoverImageWaitDialog.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
