/*
 * Wraps item_template_list_category, whose root is a RecyclerView with no further bound children,
 * and gives callers that RecyclerView through a typed getRoot. inflate inflates the layout and
 * delegates to bind, which null-checks and casts.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.R;

public final class ItemTemplateListCategoryBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    private ItemTemplateListCategoryBinding(@NonNull RecyclerView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTemplateListCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTemplateListCategoryBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only shapes the layout params. The addView below attaches on request, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.item_template_list_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTemplateListCategoryBinding bind(@NonNull View rootView) {
        // Fails early with the parameter name when a caller passes null directly despite the
        // annotation.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root of the passed view is not a RecyclerView.
        return new ItemTemplateListCategoryBinding((RecyclerView) rootView);
    }
}
