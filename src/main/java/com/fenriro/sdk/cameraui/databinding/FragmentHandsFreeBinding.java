/*
 * Holds typed references to the hands-free recording layout: a record button, a duration timeline
 * with its current, minimum and maximum duration labels and a hint, a Group, a timer item picker
 * and a snackbar anchor. The ConstraintLayout root is also used as the parent container. The two
 * inflate overloads create the root and pass it to bind, which can also be called directly on an
 * existing root. bind casts the root first, then looks up nine children in declaration order. It
 * builds the binding only when all nine exist; otherwise it throws with the name of the first
 * missing ID.
 */
package com.fenriro.sdk.cameraui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.cameraui.R;
import com.fenriro.sdk.cameraui.ui.widget.ItemPickerView;
import com.fenriro.sdk.cameraui.ui.widget.VideoDurationTimeline;

/**
 * 应用模块免提录制视图数据绑定类，用于在布局文件中绑定免提录制视图相关控件。
 * 原布局文件：fragment_hands_free.xml
 */
public final class FragmentHandsFreeBinding implements ViewBinding {

    // 布局根视图
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Same instance as rootView, because bind casts the root instead of looking up a child.
     */
    @NonNull
    public final ConstraintLayout handsFreeParentView; // 免提录制视图外层布局

    @NonNull
    public final AppCompatButton handsFreeRecordButton; // 免提录制视图录制按钮

    @NonNull
    public final VideoDurationTimeline handsFreeTimeline; // 免提录制视图时间线

    @NonNull
    public final TextView handsFreeTimelineCurrentDuration; // 免提录制视图时间线当前视频时长

    /**
     * Group is a ConstraintLayout helper; it is looked up by ID like any other view and only
     * checked for presence.
     */
    @NonNull
    public final Group handsFreeTimelineGroup; // 免提录制视图时间线相关布局组

    @NonNull
    public final TextView handsFreeTimelineHint; // 免提录制视图时间线提示

    @NonNull
    public final TextView handsFreeTimelineMaxDuration; // 免提录制视图时间线最大视频时长

    @NonNull
    public final TextView handsFreeTimelineMinDuration; // 免提录制视图时间线最小视频时长

    @NonNull
    public final ItemPickerView handsFreeTimerItemsParent; // 免提录制视图时间选择器

    /**
     * A plain View; only its presence is checked.
     */
    @NonNull
    public final View snackbarAnchor; // 免提录制视图 SnackBar 布局辅助元素

    /**
     * Private, so instances exist only after bind has found every view.
     */
    private FragmentHandsFreeBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout handsFreeParentView,
            @NonNull AppCompatButton handsFreeRecordButton,
            @NonNull VideoDurationTimeline handsFreeTimeline,
            @NonNull TextView handsFreeTimelineCurrentDuration,
            @NonNull Group handsFreeTimelineGroup,
            @NonNull TextView handsFreeTimelineHint,
            @NonNull TextView handsFreeTimelineMaxDuration,
            @NonNull TextView handsFreeTimelineMinDuration,
            @NonNull ItemPickerView handsFreeTimerItemsParent,
            @NonNull View snackbarAnchor
    ) {
        this.rootView = rootView;
        this.handsFreeParentView = handsFreeParentView;
        this.handsFreeRecordButton = handsFreeRecordButton;
        this.handsFreeTimeline = handsFreeTimeline;
        this.handsFreeTimelineCurrentDuration = handsFreeTimelineCurrentDuration;
        this.handsFreeTimelineGroup = handsFreeTimelineGroup;
        this.handsFreeTimelineHint = handsFreeTimelineHint;
        this.handsFreeTimelineMaxDuration = handsFreeTimelineMaxDuration;
        this.handsFreeTimelineMinDuration = handsFreeTimelineMinDuration;
        this.handsFreeTimerItemsParent = handsFreeTimerItemsParent;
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
        // Returns the same ConstraintLayout held in handsFreeParentView.
        return rootView;
    }

    /**
     * 加载布局为当前绑定类的成员视图变量。
     *
     * @param layoutInflater 用于加载布局的 LayoutInflater 对象。
     * @return 当前绑定类为布局定义的成员视图变量所对应的封装类。
     */
    @NonNull
    public static FragmentHandsFreeBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // No parent and no attachment, so the root comes back detached and without parent-built
        // layout parameters.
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
    public static FragmentHandsFreeBinding inflate(
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup parentViewGroup,
            boolean attachToParent
    ) {
        // Attach is passed as false so the inflater returns the layout's own root even when a
        // parent is supplied; the parent only shapes the layout parameters.
        View rootView = layoutInflater.inflate(R.layout.fragment_hands_free, parentViewGroup, false);
        if (attachToParent) {
            // Manual attachment keeps bind working on the inflated root rather than on the parent.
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
    public static FragmentHandsFreeBinding bind(@NonNull View rootView) {
        int id;
        // Each id is set before its search, so a break leaves the failing ID in id; for example,
        // if the record button and timeline are found but the current-duration label is not, id
        // ends as R.id.handsFreeTimelineCurrentDuration.
        missingId:
        {
            // Unlike the other children, the parent view is the root itself; the cast runs before
            // any lookup, so a root that is not a ConstraintLayout throws a ClassCastException
            // before any missing ID can be reported.
            ConstraintLayout handsFreeParentView = (ConstraintLayout) rootView;
            id = R.id.handsFreeRecordButton;
            // findChildViewById skips rootView itself and searches only beneath it, which is why
            // the container comes from the cast above.
            AppCompatButton handsFreeRecordButton = ViewBindings.findChildViewById(rootView, id);
            if (handsFreeRecordButton == null) {
                break missingId;
            }
            id = R.id.handsFreeTimeline;
            VideoDurationTimeline handsFreeTimeline = ViewBindings.findChildViewById(rootView, id);
            if (handsFreeTimeline == null) {
                break missingId;
            }
            id = R.id.handsFreeTimelineCurrentDuration;
            TextView handsFreeTimelineCurrentDuration = ViewBindings.findChildViewById(rootView, id);
            if (handsFreeTimelineCurrentDuration == null) {
                break missingId;
            }
            id = R.id.handsFreeTimelineGroup;
            Group handsFreeTimelineGroup = ViewBindings.findChildViewById(rootView, id);
            if (handsFreeTimelineGroup == null) {
                break missingId;
            }
            id = R.id.handsFreeTimelineHint;
            TextView handsFreeTimelineHint = ViewBindings.findChildViewById(rootView, id);
            if (handsFreeTimelineHint == null) {
                break missingId;
            }
            id = R.id.handsFreeTimelineMaxDuration;
            TextView handsFreeTimelineMaxDuration = ViewBindings.findChildViewById(rootView, id);
            if (handsFreeTimelineMaxDuration == null) {
                break missingId;
            }
            id = R.id.handsFreeTimelineMinDuration;
            TextView handsFreeTimelineMinDuration = ViewBindings.findChildViewById(rootView, id);
            if (handsFreeTimelineMinDuration == null) {
                break missingId;
            }
            id = R.id.handsFreeTimerItemsParent;
            ItemPickerView handsFreeTimerItemsParent = ViewBindings.findChildViewById(rootView, id);
            if (handsFreeTimerItemsParent == null) {
                break missingId;
            }
            id = R.id.snackbarAnchor;
            View snackbarAnchor = ViewBindings.findChildViewById(rootView, id);
            if (snackbarAnchor == null) {
                break missingId;
            }
            // The cast root is passed twice, once as rootView and once as handsFreeParentView.
            return new FragmentHandsFreeBinding(
                    (ConstraintLayout) rootView,
                    handsFreeParentView,
                    handsFreeRecordButton,
                    handsFreeTimeline,
                    handsFreeTimelineCurrentDuration,
                    handsFreeTimelineGroup,
                    handsFreeTimelineHint,
                    handsFreeTimelineMaxDuration,
                    handsFreeTimelineMinDuration,
                    handsFreeTimerItemsParent,
                    snackbarAnchor
            );
        }
        // Reachable only by a break, so id always holds one of the nine looked-up IDs;
        // getResourceName gives the readable name placed after the fixed message prefix.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
