/*
 * Binds item_quiz, a ConstraintLayout row with an answer edit field, an answer selection image and
 * a delete image, to typed public fields. inflate inflates and delegates to bind. bind checks the
 * three children in order and reports the first one missing before any binding object exists, so a
 * returned instance always has every field non-null.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class ItemQuizBinding implements ViewBinding {
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final AppCompatEditText answerEditView;

    @NonNull
    public final AppCompatImageView answerSelectionView;

    @NonNull
    public final ImageView deleteImageView;

    private ItemQuizBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
                            @NonNull AppCompatEditText answerEditView,
                            @NonNull AppCompatImageView answerSelectionView,
                            @NonNull ImageView deleteImageView) {
        this.rootView = rootView;
        this.answerEditView = answerEditView;
        this.answerSelectionView = answerSelectionView;
        this.deleteImageView = deleteImageView;
    }

    @Override
    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemQuizBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemQuizBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only. Attaching is done by addView below, which requires a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_quiz, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemQuizBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.answerEditView;
            // Lookups search below rootView, not the root itself, and return null when the id is
            // absent.
            AppCompatEditText answerEditView = ViewBindings.findChildViewById(rootView, id);
            if (answerEditView == null) {
                break missingId;
            }

            // Reached only when answerEditView was found. Each id is assigned before its lookup,
            // so id always names the lookup that failed when the block is left.
            id = R.id.answerSelectionView;
            AppCompatImageView answerSelectionView = ViewBindings.findChildViewById(rootView, id);
            if (answerSelectionView == null) {
                break missingId;
            }

            id = R.id.deleteImageView;
            ImageView deleteImageView = ViewBindings.findChildViewById(rootView, id);
            if (deleteImageView == null) {
                break missingId;
            }

            // All three children exist here. The cast still throws ClassCastException if the root
            // is not a ConstraintLayout.
            return new ItemQuizBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
                    answerEditView, answerSelectionView, deleteImageView);
        }
        // Only the first miss is reported. If answerSelectionView and deleteImageView are both
        // absent, the message names answerSelectionView alone because the deleteImageView lookup
        // never runs.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
