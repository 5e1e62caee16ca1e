/*
 * Holds typed references to the reset dialog layout: title and description text, the cancel, reset
 * and start-over text buttons, and two guidelines, with the ConstraintLayout root doubling as the
 * outer container. Callers either inflate the layout through one of the two inflate overloads or
 * pass an existing root to bind. Both inflate paths end in bind, which resolves every child by ID
 * in declaration order and throws if any is absent, so a constructed binding never has a null
 * field. The root must be a ConstraintLayout, since bind casts it without checking.
 */
package com.fenriro.sdk.cameraui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.cameraui.R;

/**
 * 应用模块重置对话框视图数据绑定类，用于在布局文件中绑定重置对话框相关控件。
 * 原布局文件：camera_reset_dialog.xml
 */
public final class CameraResetDialogBinding implements ViewBinding {

    // 布局根视图
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView alertCancelButton; // 重置对话框取消按钮

    @NonNull
    public final TextView alertDescriptionText; // 重置对话框描述

    /**
     * Not a separate child: bind fills this with the root view itself, so it and getRoot() return
     * the same object.
     */
    @NonNull
    public final ConstraintLayout alertParentView; // 重置对话框外层容器

    @NonNull
    public final TextView alertResetButton; // 重置对话框重置按钮

    @NonNull
    public final TextView alertStartOverButton; // 重置对话框从头开始按钮

    @NonNull
    public final TextView alertTitleText; // 重置对话框标题

    /**
     * Guidelines draw nothing, but they still carry IDs and are looked up like any other child.
     */
    @NonNull
    public final Guideline leftGuideline; // 重置对话框左侧 Guideline 布局辅助元素

    @NonNull
    public final Guideline rightGuideline; // 重置对话框右侧 Guideline 布局辅助元素

    /**
     * Private; bind is the only caller and checks every looked-up argument for null first.
     */
    private CameraResetDialogBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView alertCancelButton,
            @NonNull TextView alertDescriptionText,
            @NonNull ConstraintLayout alertParentView,
            @NonNull TextView alertResetButton,
            @NonNull TextView alertStartOverButton,
            @NonNull TextView alertTitleText,
            @NonNull Guideline leftGuideline,
            @NonNull Guideline rightGuideline
    ) {
        this.rootView = rootView;
        this.alertCancelButton = alertCancelButton;
        this.alertDescriptionText = alertDescriptionText;
        this.alertParentView = alertParentView;
        this.alertResetButton = alertResetButton;
        this.alertStartOverButton = alertStartOverButton;
        this.alertTitleText = alertTitleText;
        this.leftGuideline = leftGuideline;
        this.rightGuideline = rightGuideline;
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
    public static CameraResetDialogBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Passes no parent and no attachment, so the returned root has no parent and the caller
        // decides where to add it.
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
    public static CameraResetDialogBinding inflate(
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup parentViewGroup,
            boolean attachToParent
    ) {
        // false is passed to the inflater even when attaching, so the parent is used only to build
        // the root's layout parameters and the call returns the inflated view rather than the
        // parent.
        View rootView = layoutInflater.inflate(R.layout.camera_reset_dialog, parentViewGroup, false);
        if (attachToParent) {
            // Adding here, after inflation with the parent's layout parameters, keeps the root
            // sized for that parent.
            parentViewGroup.addView(rootView);
        }
        // bind receives the inflated root itself, never parentViewGroup.
        return bind(rootView);
    }

    /**
     * 绑定提供的布局中成员视图到当前绑定类的成员变量中。
     *
     * @param rootView 绑定类包含布局的根视图。
     * @return 当前绑定类为布局定义的成员视图变量所对应的封装类。
     */
    @NonNull
    public static CameraResetDialogBinding bind(@NonNull View rootView) {
        int id;
        // Setting id before each lookup means a break leaves the ID of the first missing view in
        // id; for instance, if the cancel button is found but the description text is not, id
        // holds R.id.alertDescriptionText.
        missingId:
        {
            id = R.id.alertCancelButton;
            // findChildViewById searches the views beneath rootView, which is why the outer
            // container is taken from rootView directly rather than looked up.
            TextView alertCancelButton = ViewBindings.findChildViewById(rootView, id);
            if (alertCancelButton == null) {
                break missingId;
            }
            id = R.id.alertDescriptionText;
            TextView alertDescriptionText = ViewBindings.findChildViewById(rootView, id);
            if (alertDescriptionText == null) {
                break missingId;
            }
            // The cast sits after two lookups, so a missing cancel button or description is
            // reported before a root of the wrong type would raise a ClassCastException.
            ConstraintLayout alertParentView = (ConstraintLayout) rootView;
            id = R.id.alertResetButton;
            TextView alertResetButton = ViewBindings.findChildViewById(rootView, id);
            if (alertResetButton == null) {
                break missingId;
            }
            id = R.id.alertStartOverButton;
            TextView alertStartOverButton = ViewBindings.findChildViewById(rootView, id);
            if (alertStartOverButton == null) {
                break missingId;
            }
            id = R.id.alertTitleText;
            TextView alertTitleText = ViewBindings.findChildViewById(rootView, id);
            if (alertTitleText == null) {
                break missingId;
            }
            id = R.id.leftGuideline;
            Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
            if (leftGuideline == null) {
                break missingId;
            }
            id = R.id.rightGuideline;
            Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
            if (rightGuideline == null) {
                break missingId;
            }
            // The root is cast again here; this argument and alertParentView refer to the same
            // ConstraintLayout.
            return new CameraResetDialogBinding(
                    (ConstraintLayout) rootView,
                    alertCancelButton,
                    alertDescriptionText,
                    alertParentView,
                    alertResetButton,
                    alertStartOverButton,
                    alertTitleText,
                    leftGuideline,
                    rightGuideline
            );
        }
        // Reached only through a break, so id is always one of the seven looked-up IDs; the
        // message is the fixed prefix followed by that ID's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
