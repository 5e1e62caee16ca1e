/*
 * Bottom sheet where the user reorders and selects recorded video clips, shown as a horizontal
 * strip of thumbnails. The host is resolved through getCallback on attach and pushes list contents
 * in via setData. Moves and selection toggles come from ItemTouchHelper through
 * videoThumbTouchCallback and are forwarded to the host, as is the final apply or cancel choice.
 * Touches on the background area are shifted and re-dispatched to the activity.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.getCallback
import com.fenriro.sdk.core.ext.getSystemStatusBarHeight
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.VideoDragDropV2BottomSheetBinding
import com.fenriro.sdk.veui.ui.trimmer.DraggableVideoThumbCallback
import com.fenriro.sdk.veui.ui.trimmer.ThumbsAdapter
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

internal class VideoDragDropV2BottomSheet :
    BaseEditorV2BottomSheet(R.layout.video_drag_drop_v2_bottom_sheet) {
    /**
     * Every call site uses a safe call, so when no host callback was found, events are silently
     * dropped.
     */
    interface Callback {
        fun onApplyVideoDragDrop(apply: Boolean)
        fun onVideoDragDropMoved(oldIndex: Int, newIndex: Int)
        fun onVideoDragDropSelectionChanged(index: Int, selected: Boolean)
    }

    /**
     * Holds the full thumbnail list plus an optional index to smooth-scroll to; a null position
     * leaves the current scroll untouched.
     */
    data class Data(
        val items: List<CheckableData<VideoRecordRange>>,
        val scrollToPosition: Int?
    )

    companion object {
        @JvmStatic
        fun newInstance(maxHeight: Int) =
            VideoDragDropV2BottomSheet().apply {
                // Fragment arguments survive recreation, so the height is kept under MAX_HEIGHT
                // there rather than in a field.
                arguments = bundleOf("MAX_HEIGHT" to maxHeight)
            }

        const val TAG = "VEV2DragDrop"
    }

    private var callback: Callback? = null

    private val binding by viewBinding(VideoDragDropV2BottomSheetBinding::bind)
    private val imageLoader: ImageLoader by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        parametersOf(this)
    }
    private val thumbsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ThumbsAdapter(imageLoader, timelineDurationFormatter) { }
    }
    private val videoThumbTouchCallback = object : DraggableVideoThumbCallback.ActionCallback {
        override fun onItemMoved(oldIndex: Int, newIndex: Int) {
            callback?.onVideoDragDropMoved(oldIndex, newIndex)
        }

        // Dragging is refused with zero or one item, since there is nothing to reorder against.
        override fun isDraggingAllowed(): Boolean = thumbsAdapter.currentList.size > 1

        override fun changeSelection(index: Int, selected: Boolean) {
            SdkLogger.debugInternal(TAG, "changeSelection index = $index, selected = $selected")
            callback?.onVideoDragDropSelectionChanged(index, selected)
        }
    }
    private val snapHelper = LinearSnapHelper()
    /**
     * Lazy so that context is read on the first scroll, not at construction when the fragment has
     * no context yet.
     */
    private val linearSmoothScroller by lazy(LazyThreadSafetyMode.NONE) {
        SnapSmoothScroller(context)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = getCallback(Callback::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * The view must exist before a call with a non-null position, because binding is read to start
     * the scroll. For example, position 3 aims to bring item 3 to the list's start edge.
     */
    fun setData(data: Data) {
        thumbsAdapter.submitList(data.items)

        // Scroll thumbs list if there is position to scroll
        data.scrollToPosition.let { position ->
            SdkLogger.debugInternal(TAG, "setData position = $position")
            if (position != null) {
                linearSmoothScroller.targetPosition = position
                binding.recyclerView.layoutManager?.startSmoothScroll(linearSmoothScroller)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        // Clears the dim so the screen behind the sheet stays visible.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        binding.run {
            backgroundView.updateLayoutParams {
                height = maxHeight
            }
            // Each event is adjusted, passed to the activity and then to dispatchEventConsumer, in
            // that order.
            backgroundView.setMotionEventListener { motionEvent ->
                // Offset motion events by the status bar height to match the coordinate system
                // used by the decor view in dispatchTouchEvent.
                motionEvent.setLocation(
                    motionEvent.x,
                    motionEvent.y + getSystemStatusBarHeight()
                )
                requireActivity().dispatchTouchEvent(motionEvent)
                dispatchEventConsumer(motionEvent)
            }

            with(bottomActionsView) {
                titleView.text = getString(R.string.video_order)
                // Done reports apply = true and cancel reports apply = false; both call close
                // before notifying the host.
                doneView.setOnClickListener {
                    close(false)
                    callback?.onApplyVideoDragDrop(true)
                }
                cancelView.setOnClickListener {
                    close(true)
                    callback?.onApplyVideoDragDrop(false)
                }
            }

            // Workaround - block clicks behind
            containerView.setOnTouchListener { _, _ ->
                return@setOnTouchListener true
            }

            // Video thumbnails field
            recyclerView.layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            // LinearSnapHelper settles flings on the item nearest the center, while setData
            // scrolls use SnapSmoothScroller's start alignment.
            snapHelper.attachToRecyclerView((recyclerView))
            recyclerView.adapter = thumbsAdapter
            // A zero change duration stops selection updates from cross-fading the thumbnails.
            recyclerView.itemAnimator?.changeDuration = 0
            // Drags and selection gestures reach the host through videoThumbTouchCallback, which
            // forwards them unchanged.
            ItemTouchHelper(DraggableVideoThumbCallback(videoThumbTouchCallback)).attachToRecyclerView(
                recyclerView
            )
        }
    }

    /**
     * Nothing is reported to the host here; the cancel button is what sends
     * onApplyVideoDragDrop(false).
     */
    override fun onCancel() {}

    override fun shouldHandleBackPressed(): Boolean {
        return true
    }

}
