/*
 * Looks up each view of the video trimmer layout once and keeps it in a final field, so callers
 * reach the views without searching the hierarchy again. The static inflate methods inflate the
 * layout and pass its root to bind. bind finds each child by id in a fixed order and builds the
 * binding only when all sixteen are present; the first missing one stops the search and throws
 * with its resource name. trimmerParentView has no lookup of its own: it is the root, which bind
 * casts to ConstraintLayout.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenriro.sdk.core.ui.widget.WaitDialogView;
import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.widget.TrimmerView;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView;

/**
 * Holds the views of fragment_video_trimmer. The trimmer screen: preview surface, single-clip trimmer, timeline, action lists and buttons.
 */
public final class FragmentVideoTrimmerBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the same object as trimmerParentView.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Assigned from rootView in the constructor rather than looked up, so it is the inflated root
     * itself.
     */
    @NonNull
    public final ConstraintLayout trimmerParentView;

    /**
     * Each public view field is set once from bind's lookup by the id of the same name and is
     * non-null afterwards. It stays the instance found at bind time even if the layout changes
     * later.
     */
    @NonNull
    public final FrameLayout trimmerSurfaceParentView;

    /**
     * The surface view is only held here; this class neither creates nor watches its Surface.
     */
    @NonNull
    public final SurfaceView trimSurfaceView;

    @NonNull
    public final ImageView trimPlayButton;

    @NonNull
    public final ImageView trimAspectBtn;

    @NonNull
    public final TextView singleTrimmerCurrentTimeView;

    @NonNull
    public final TextView singleTrimmerTotalTimeView;

    /**
     * The view at this id must be a TrimmerView or a subclass, or the assignment in bind fails.
     */
    @NonNull
    public final TrimmerView singleTrimmerView;

    @NonNull
    public final TimelineContainerView trimmerTimelineView;

    @NonNull
    public final TextView trimmerThumbsHintText;

    /**
     * The four RecyclerViews are found by id only; this class sets no adapters or layout managers
     * on them.
     */
    @NonNull
    public final RecyclerView trimmerThumbsRecyclerView;

    @NonNull
    public final RecyclerView trimmerAspectsRecyclerView;

    @NonNull
    public final RecyclerView trimmerTransitionsRecyclerView;

    @NonNull
    public final RecyclerView trimmerTimelineActionButtonsRecyclerView;

    @NonNull
    public final TextView trimmerActionCancelButton;

    @NonNull
    public final TextView trimmerActionDoneButton;

    /**
     * Last in the lookup order, so it is reported missing only when every other child was found.
     */
    @NonNull
    public final WaitDialogView trimmerWaitDialog;

    /**
     * Private: instances come only from bind, which has already checked every argument for null.
     */
    private FragmentVideoTrimmerBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout trimmerSurfaceParentView, @NonNull SurfaceView trimSurfaceView, @NonNull ImageView trimPlayButton, @NonNull ImageView trimAspectBtn, @NonNull TextView singleTrimmerCurrentTimeView, @NonNull TextView singleTrimmerTotalTimeView, @NonNull TrimmerView singleTrimmerView, @NonNull TimelineContainerView trimmerTimelineView, @NonNull TextView trimmerThumbsHintText, @NonNull RecyclerView trimmerThumbsRecyclerView, @NonNull RecyclerView trimmerAspectsRecyclerView, @NonNull RecyclerView trimmerTransitionsRecyclerView, @NonNull RecyclerView trimmerTimelineActionButtonsRecyclerView, @NonNull TextView trimmerActionCancelButton, @NonNull TextView trimmerActionDoneButton, @NonNull WaitDialogView trimmerWaitDialog) {
        this.rootView = rootView;
        // The root doubles as trimmerParentView; no separate view is stored.
        this.trimmerParentView = rootView;
        this.trimmerSurfaceParentView = trimmerSurfaceParentView;
        this.trimSurfaceView = trimSurfaceView;
        this.trimPlayButton = trimPlayButton;
        this.trimAspectBtn = trimAspectBtn;
        this.singleTrimmerCurrentTimeView = singleTrimmerCurrentTimeView;
        this.singleTrimmerTotalTimeView = singleTrimmerTotalTimeView;
        this.singleTrimmerView = singleTrimmerView;
        this.trimmerTimelineView = trimmerTimelineView;
        this.trimmerThumbsHintText = trimmerThumbsHintText;
        this.trimmerThumbsRecyclerView = trimmerThumbsRecyclerView;
        this.trimmerAspectsRecyclerView = trimmerAspectsRecyclerView;
        this.trimmerTransitionsRecyclerView = trimmerTransitionsRecyclerView;
        this.trimmerTimelineActionButtonsRecyclerView = trimmerTimelineActionButtonsRecyclerView;
        this.trimmerActionCancelButton = trimmerActionCancelButton;
        this.trimmerActionDoneButton = trimmerActionDoneButton;
        this.trimmerWaitDialog = trimmerWaitDialog;
    }

    /**
     * Returns the inflated root, under which all the child views above live.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's own layout_ attributes are not turned into LayoutParams, since
     * LayoutInflater needs a parent for that.
     */
    @NonNull
    public static FragmentVideoTrimmerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVideoTrimmerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so the root comes back with
        // LayoutParams made by parent and is added explicitly below. Inflating with true would
        // return the parent instead of the root.
        View root = inflater.inflate(R.layout.fragment_video_trimmer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The lookups in bind run on the freshly inflated tree, so a layout that lacks a view
        // throws here.
        return bind(root);
    }

    /**
     * Can also wrap a view inflated elsewhere, as long as it is a ConstraintLayout that holds all
     * sixteen ids.
     */
    @NonNull
    public static FragmentVideoTrimmerBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        // id holds the id being searched, so after a break it names the first absent child. For
        // example, if trimPlayButton is missing, trimAspectBtn and the later ids are never looked
        // up.
        missingId: {
            id = R.id.trimmerSurfaceParentView;
            // findChildViewById searches the root's descendants, not the root itself.
            FrameLayout trimmerSurfaceParentView = ViewBindings.findChildViewById(rootView, id);
            if (trimmerSurfaceParentView == null) {
                break missingId;
            }

            id = R.id.trimSurfaceView;
            SurfaceView trimSurfaceView = ViewBindings.findChildViewById(rootView, id);
            if (trimSurfaceView == null) {
                break missingId;
            }

            id = R.id.trimPlayButton;
            ImageView trimPlayButton = ViewBindings.findChildViewById(rootView, id);
            if (trimPlayButton == null) {
                break missingId;
            }

            id = R.id.trimAspectBtn;
            ImageView trimAspectBtn = ViewBindings.findChildViewById(rootView, id);
            if (trimAspectBtn == null) {
                break missingId;
            }

            id = R.id.singleTrimmerCurrentTimeView;
            TextView singleTrimmerCurrentTimeView = ViewBindings.findChildViewById(rootView, id);
            if (singleTrimmerCurrentTimeView == null) {
                break missingId;
            }

            id = R.id.singleTrimmerTotalTimeView;
            TextView singleTrimmerTotalTimeView = ViewBindings.findChildViewById(rootView, id);
            if (singleTrimmerTotalTimeView == null) {
                break missingId;
            }

            id = R.id.singleTrimmerView;
            TrimmerView singleTrimmerView = ViewBindings.findChildViewById(rootView, id);
            if (singleTrimmerView == null) {
                break missingId;
            }

            id = R.id.trimmerTimelineView;
            TimelineContainerView trimmerTimelineView = ViewBindings.findChildViewById(rootView, id);
            if (trimmerTimelineView == null) {
                break missingId;
            }

            id = R.id.trimmerThumbsHintText;
            TextView trimmerThumbsHintText = ViewBindings.findChildViewById(rootView, id);
            if (trimmerThumbsHintText == null) {
                break missingId;
            }

            id = R.id.trimmerThumbsRecyclerView;
            RecyclerView trimmerThumbsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (trimmerThumbsRecyclerView == null) {
                break missingId;
            }

            id = R.id.trimmerAspectsRecyclerView;
            RecyclerView trimmerAspectsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (trimmerAspectsRecyclerView == null) {
                break missingId;
            }

            id = R.id.trimmerTransitionsRecyclerView;
            RecyclerView trimmerTransitionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (trimmerTransitionsRecyclerView == null) {
                break missingId;
            }

            id = R.id.trimmerTimelineActionButtonsRecyclerView;
            RecyclerView trimmerTimelineActionButtonsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (trimmerTimelineActionButtonsRecyclerView == null) {
                break missingId;
            }

            id = R.id.trimmerActionCancelButton;
            TextView trimmerActionCancelButton = ViewBindings.findChildViewById(rootView, id);
            if (trimmerActionCancelButton == null) {
                break missingId;
            }

            id = R.id.trimmerActionDoneButton;
            TextView trimmerActionDoneButton = ViewBindings.findChildViewById(rootView, id);
            if (trimmerActionDoneButton == null) {
                break missingId;
            }

            id = R.id.trimmerWaitDialog;
            WaitDialogView trimmerWaitDialog = ViewBindings.findChildViewById(rootView, id);
            if (trimmerWaitDialog == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout, even after
            // all lookups have succeeded.
            return new FragmentVideoTrimmerBinding((ConstraintLayout) rootView, trimmerSurfaceParentView, trimSurfaceView, trimPlayButton, trimAspectBtn, singleTrimmerCurrentTimeView, singleTrimmerTotalTimeView, singleTrimmerView, trimmerTimelineView, trimmerThumbsHintText, trimmerThumbsRecyclerView, trimmerAspectsRecyclerView, trimmerTransitionsRecyclerView, trimmerTimelineActionButtonsRecyclerView, trimmerActionCancelButton, trimmerActionDoneButton, trimmerWaitDialog);
        }
        // getResourceName gives the full package:type/entry name, so the message points straight
        // at the layout id.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here, instead of returning null, makes a layout that is out of step with this
        // class fail at bind time.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
