/*
 * Holds typed references to the camera screen layout: a SurfaceView for the preview, the overlay
 * control view and the wait dialog view, with the ConstraintLayout root doubling as the parent
 * container. inflate, with or without a parent, always ends in bind, and bind resolves the three
 * children by ID in a fixed order. A binding is built only when all three are present. Otherwise
 * bind throws a NullPointerException naming the first ID not found.
 */
package com.fenriro.sdk.cameraui.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.cameraui.R;
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView;
import com.fenriro.sdk.core.ui.widget.WaitDialogView;

/**
 * 应用模块相机主界面数据绑定类，用于在布局文件中绑定主相机界面的各个控件。
 * 原布局文件：fragment_camera.xml
 */
public final class FragmentCameraBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final CameraOverlayView cameraOverlayView; // 相机主界面操作栏
    /**
     * Same object as rootView; bind casts the root rather than looking up a child.
     */
    @NonNull public final ConstraintLayout cameraParentView; // 相机主界面外层布局
    @NonNull public final WaitDialogView cameraWaitDialog; // 相机主界面等待对话框
    @NonNull public final SurfaceView surfaceView; // 相机预览

    /**
     * Private, so every instance comes from bind with all views already checked.
     */
    private FragmentCameraBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull CameraOverlayView cameraOverlayView,
            @NonNull ConstraintLayout cameraParentView,
            @NonNull WaitDialogView cameraWaitDialog,
            @NonNull SurfaceView surfaceView
    ) {
        this.rootView = rootView;
        this.cameraOverlayView = cameraOverlayView;
        this.cameraParentView = cameraParentView;
        this.cameraWaitDialog = cameraWaitDialog;
        this.surfaceView = surfaceView;
    }

    /**
     * 获取布局根视图。
     *
     * @return 布局根视图。
     */
    @Override
    @NonNull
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
    public static FragmentCameraBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // No parent is given, so the returned root is unattached and gets no parent-built layout
        // parameters.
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
    public static FragmentCameraBinding inflate(
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup parentViewGroup,
            boolean attachToParent
    ) {
        // Passing false keeps the return value as the inflated root; the parent only supplies
        // layout parameters.
        View rootView = layoutInflater.inflate(R.layout.fragment_camera, parentViewGroup, false);
        if (attachToParent) {
            // Added by hand when requested, so bind still receives the inflated root rather than
            // the parent.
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
    public static FragmentCameraBinding bind(@NonNull View rootView) {
        int id;
        // A break from this labeled block leaves id set to the lookup that failed, since id is
        // assigned before each search.
        missingId:
        {
            id = R.id.cameraOverlayView;
            CameraOverlayView cameraOverlayView = ViewBindings.findChildViewById(rootView, id);
            if (cameraOverlayView == null) {
                break missingId;
            }
            // Cast after the overlay lookup, so a missing overlay view is reported before a root
            // that is not a ConstraintLayout causes a ClassCastException.
            ConstraintLayout cameraParentView = (ConstraintLayout) rootView;
            id = R.id.cameraWaitDialog;
            WaitDialogView cameraWaitDialog = ViewBindings.findChildViewById(rootView, id);
            if (cameraWaitDialog == null) {
                break missingId;
            }
            id = R.id.surfaceView;
            SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
            if (surfaceView == null) {
                break missingId;
            }
            return new FragmentCameraBinding(
                    (ConstraintLayout) rootView,
                    cameraOverlayView,
                    cameraParentView,
                    cameraWaitDialog,
                    surfaceView
            );
        }
        // For example, if the overlay and wait dialog are found but the preview is not, id is
        // R.id.surfaceView and its full resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
