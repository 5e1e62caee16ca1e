/*
 * Holds typed references to the green screen layout: an effects RecyclerView, the empty-state,
 * title, permission and gallery-selection text views, and an anchor view for snackbars, with the
 * ConstraintLayout root also serving as the parent container. Either inflate overload creates the
 * root and passes it to bind, and bind may also be used on a root inflated elsewhere. bind looks
 * up six children in declaration order and builds the binding only if all are present; otherwise
 * it throws with the name of the first missing ID. Because bind casts the root, the root must be a
 * ConstraintLayout.
 */
package com.fenriro.sdk.cameraui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.cameraui.R;

/**
 * 应用模块绿幕视图数据绑定类，用于在布局文件中绑定绿幕视图相关控件。
 * 原布局文件：fragment_green_screen.xml
 */
public final class FragmentGreenScreenBinding implements ViewBinding {
    /**
     * Returned by getRoot(); bind sets this and greenScreenParentView to the same instance.
     */
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final RecyclerView greenScreenEffectsView; // 绿幕视图效果列表视图
    @NonNull public final TextView greenScreenEmptyTextView; // 绿幕视图效果空标题
    @NonNull public final ConstraintLayout greenScreenParentView; // 绿幕视图外层容器
    @NonNull public final TextView greenScreenPermissionButton; // 绿幕视图权限按钮
    @NonNull public final TextView greenScreenSelectFromGalleryView; // 绿幕视图从图库选择
    @NonNull public final TextView greenScreenTitleView; // 绿幕视图标题
    /**
     * A plain View found by ID like the others; bind only checks that it exists.
     */
    @NonNull public final View snackbarAnchor; // 绿幕视图 SnackBar 布局辅助元素

    /**
     * Only bind constructs this, after null-checking each looked-up view.
     */
    private FragmentGreenScreenBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull RecyclerView greenScreenEffectsView,
            @NonNull TextView greenScreenEmptyTextView,
            @NonNull ConstraintLayout greenScreenParentView,
            @NonNull TextView greenScreenPermissionButton,
            @NonNull TextView greenScreenSelectFromGalleryView,
            @NonNull TextView greenScreenTitleView,
            @NonNull View snackbarAnchor
    ) {
        this.rootView = rootView;
        this.greenScreenEffectsView = greenScreenEffectsView;
        this.greenScreenEmptyTextView = greenScreenEmptyTextView;
        this.greenScreenParentView = greenScreenParentView;
        this.greenScreenPermissionButton = greenScreenPermissionButton;
        this.greenScreenSelectFromGalleryView = greenScreenSelectFromGalleryView;
        this.greenScreenTitleView = greenScreenTitleView;
        this.snackbarAnchor = snackbarAnchor;
    }

    /**
     * 获取布局根视图。
     *
     * @return 布局根视图。
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * 加载布局为当前绑定类的成员视图变量。
     *
     * @param layoutInflater 用于加载布局的 LayoutInflater 对象。
     * @return 当前绑定类为布局定义的成员视图变量所对应的封装类。
     */
    @NonNull
    public static FragmentGreenScreenBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Delegates with no parent, so the root is returned unattached and the inflater has no
        // parent from which to build its layout parameters.
        return inflate(layoutInflater, null, false);
    }

    /**
     * 加载布局为当前绑定类的成员视图变量。
     *
     * @param layoutInflater 用于加载布局的 LayoutInflater 对象。
     * @param parentViewGroup 布局的预期父视图。
     * @param attachToParent 是否将加载得到的布局视图可以作为子视图添加至 parentViewGroup 中。
     * @return 当前绑定类为布局定义的成员视图变量所对应的封装类。
     */
    @NonNull
    public static FragmentGreenScreenBinding inflate(
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup parentViewGroup,
            boolean attachToParent
    ) {
        // Attach is always false at the inflater, so this call returns the inflated root; the
        // parent, if any, is used only for layout parameters.
        View rootView = layoutInflater.inflate(R.layout.fragment_green_screen, parentViewGroup, false);
        if (attachToParent) {
            // Attaching by hand after inflation keeps the inflated root, not the parent, as what
            // bind receives.
            parentViewGroup.addView(rootView);
        }
        return bind(rootView);
    }

    /**
     * 绑定提供的布局中成员视图到当前绑定类的成员变量中。
     *
     * @param rootView 绑定类包含布局的根视图。
     * @return 当前绑定类为布局定义的成员视图变量所对应的封装类。
     */
    @NonNull
    public static FragmentGreenScreenBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each lookup, so breaking out leaves the ID that was missing; for
        // example, with the effects list and empty text found but the permission button absent, id
        // is R.id.greenScreenPermissionButton.
        missingId:
        {
            id = R.id.greenScreenEffectsView;
            RecyclerView greenScreenEffectsView = ViewBindings.findChildViewById(rootView, id);
            if (greenScreenEffectsView == null) {
                break missingId;
            }
            id = R.id.greenScreenEmptyTextView;
            TextView greenScreenEmptyTextView = ViewBindings.findChildViewById(rootView, id);
            if (greenScreenEmptyTextView == null) {
                break missingId;
            }
            // The parent container is the root itself, cast rather than searched for, after the
            // first two lookups; those two are reported missing before a wrong root type would
            // throw a ClassCastException.
            ConstraintLayout greenScreenParentView = (ConstraintLayout) rootView;
            id = R.id.greenScreenPermissionButton;
            TextView greenScreenPermissionButton = ViewBindings.findChildViewById(rootView, id);
            if (greenScreenPermissionButton == null) {
                break missingId;
            }
            id = R.id.greenScreenSelectFromGalleryView;
            TextView greenScreenSelectFromGalleryView = ViewBindings.findChildViewById(rootView, id);
            if (greenScreenSelectFromGalleryView == null) {
                break missingId;
            }
            id = R.id.greenScreenTitleView;
            TextView greenScreenTitleView = ViewBindings.findChildViewById(rootView, id);
            if (greenScreenTitleView == null) {
                break missingId;
            }
            id = R.id.snackbarAnchor;
            View snackbarAnchor = ViewBindings.findChildViewById(rootView, id);
            if (snackbarAnchor == null) {
                break missingId;
            }
            // The cast root is passed both as rootView and, through greenScreenParentView, as the
            // container field.
            return new FragmentGreenScreenBinding(
                    (ConstraintLayout)rootView,
                    greenScreenEffectsView,
                    greenScreenEmptyTextView,
                    greenScreenParentView,
                    greenScreenPermissionButton,
                    greenScreenSelectFromGalleryView,
                    greenScreenTitleView,
                    snackbarAnchor
            );
        }
        // Only reachable by a break, so id always holds one of the six looked-up IDs;
        // getResourceName gives the full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
