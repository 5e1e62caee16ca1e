/*
 * Holds typed references to the gallery reset dialog layout: a title, cancel and discard text
 * buttons, and two plain divider views, with the ConstraintLayout root also serving as the outer
 * container. Inflation goes through either inflate overload, and both end in bind; bind can also
 * be called on an existing root. bind resolves five children by ID in order. It either builds the
 * binding with all of them or throws a NullPointerException naming the first missing ID.
 */
package com.fenriro.sdk.cameraui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.cameraui.R;

/**
 * 应用模块重置媒体选择对话框视图数据绑定类，用于在布局文件中绑定重置媒体选择对话框相关控件。
 * 原布局文件：camera_reset_gallery_dialog.xml
 */
public final class CameraResetGalleryDialogBinding implements ViewBinding {

    // 布局根视图
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView alertCancelButton; // 重置媒体选择对话框取消按钮

    @NonNull
    public final TextView alertDiscardButton; // 重置媒体选择对话框丢弃按钮

    /**
     * Filled with the root view itself, so it is the same object getRoot() returns.
     */
    @NonNull
    public final ConstraintLayout alertParentView; // 重置媒体选择对话框外层容器

    @NonNull
    public final TextView alertTitleText; // 重置媒体选择对话框标题

    /**
     * Typed as a plain View, so bind needs nothing beyond the ID to find it, and any view class in
     * the layout fits.
     */
    @NonNull
    public final View buttonsDivider; // 重置媒体选择对话框底部分割线

    @NonNull
    public final View verticalDivider; // 重置媒体选择对话框中间分割线

    /**
     * Only bind calls this, after each looked-up argument has passed its null check.
     */
    private CameraResetGalleryDialogBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView alertCancelButton,
            @NonNull TextView alertDiscardButton,
            @NonNull ConstraintLayout alertParentView,
            @NonNull TextView alertTitleText,
            @NonNull View buttonsDivider,
            @NonNull View verticalDivider
    ) {
        this.rootView = rootView;
        this.alertCancelButton = alertCancelButton;
        this.alertDiscardButton = alertDiscardButton;
        this.alertParentView = alertParentView;
        this.alertTitleText = alertTitleText;
        this.buttonsDivider = buttonsDivider;
        this.verticalDivider = verticalDivider;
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
    public static CameraResetGalleryDialogBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Without a parent, the root stays detached until the caller adds it, and the inflater has
        // no parent from which to build its layout parameters.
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
    public static CameraResetGalleryDialogBinding inflate(
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup parentViewGroup,
            boolean attachToParent
    ) {
        // Inflating with attach set to false always returns the dialog's own root; the parent,
        // when given, only supplies layout parameters.
        View rootView = layoutInflater.inflate(R.layout.camera_reset_gallery_dialog, parentViewGroup, false);
        if (attachToParent) {
            // Attachment is done by hand so that bind below still gets the inflated root instead
            // of the parent.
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
    public static CameraResetGalleryDialogBinding bind(@NonNull View rootView) {
        int id;
        // Each id assignment comes before its lookup, so a break leaves the ID that failed; for
        // example, if only verticalDivider is missing, the first four lookups succeed and id ends
        // as R.id.verticalDivider.
        missingId:
        {
            id = R.id.alertCancelButton;
            TextView alertCancelButton = ViewBindings.findChildViewById(rootView, id);
            if (alertCancelButton == null) {
                break missingId;
            }
            id = R.id.alertDiscardButton;
            TextView alertDiscardButton = ViewBindings.findChildViewById(rootView, id);
            if (alertDiscardButton == null) {
                break missingId;
            }
            // Taken from the root instead of searched for, and cast after two lookups, so a
            // missing cancel or discard button is reported before a wrong root type causes a
            // ClassCastException.
            ConstraintLayout alertParentView = (ConstraintLayout) rootView;
            id = R.id.alertTitleText;
            TextView alertTitleText = ViewBindings.findChildViewById(rootView, id);
            if (alertTitleText == null) {
                break missingId;
            }
            id = R.id.buttonsDivider;
            View buttonsDivider = ViewBindings.findChildViewById(rootView, id);
            if (buttonsDivider == null) {
                break missingId;
            }
            id = R.id.verticalDivider;
            View verticalDivider = ViewBindings.findChildViewById(rootView, id);
            if (verticalDivider == null) {
                break missingId;
            }
            // The same instance is passed twice: once as the root and once as alertParentView.
            return new CameraResetGalleryDialogBinding(
                    (ConstraintLayout)rootView,
                    alertCancelButton,
                    alertDiscardButton,
                    alertParentView,
                    alertTitleText,
                    buttonsDivider,
                    verticalDivider
            );
        }
        // Only reached through a break, so id names one of the five lookups in the block;
        // getResourceName turns it into a readable full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
