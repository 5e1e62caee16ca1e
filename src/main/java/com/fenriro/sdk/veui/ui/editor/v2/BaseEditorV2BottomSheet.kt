/*
 * Base for editor bottom sheets that open as a fixed, non-draggable panel over the editor rather
 * than as a modal dialog. `onCreateDialog` builds a dialog whose back press is gated by the
 * subclass, and its show listener pins the sheet at `maxHeight` in the collapsed state. `onStart`
 * then removes the dim, so the content behind stays visible. Subclasses close through `close`,
 * which can run `onCancel` before dismissing, and can forward outside touches to the activity
 * through `dispatchOutsideTouches`.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.os.Bundle
import android.view.MotionEvent
import android.view.WindowManager
import androidx.annotation.LayoutRes
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.ext.findMaterialBottomSheet
import com.fenriro.sdk.core.ext.getSystemStatusBarHeight
import com.fenriro.sdk.core.ui.widget.CustomFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

internal abstract class BaseEditorV2BottomSheet(@LayoutRes layoutRes: Int) :
    BottomSheetDialogFragment(layoutRes) {

    /**
     * Read once from the arguments under `MAX_HEIGHT`, falling back to 0. Arguments must be set
     * before the first read, or `requireArguments` throws.
     */
    internal val maxHeight by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getInt(MAX_HEIGHT, 0)
    }

    /**
     * Read in `onStart`; a subclass can override it to false to keep the default dim.
     */
    open var hideDim: Boolean = true

    protected val timelineDurationFormatter by inject<DurationFormatter>(
        qualifier = named("timelineDurationFormatter")
    )
    protected val secondsDurationFormatter by inject<DurationFormatter>(
        qualifier = named("secondsDurationFormatter")
    )

    /**
     * Gets each forwarded touch after the activity has handled it; it does nothing by default.
     */
    internal var dispatchEventConsumer: (MotionEvent) -> Unit = {}

    internal abstract fun onCancel()

    protected abstract fun shouldHandleBackPressed(): Boolean

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        return object : BottomSheetDialog(requireContext(), theme) {
            @Deprecated("Deprecated in Java")
            override fun onBackPressed() {
                // A back press closes the sheet as a cancel only when the subclass agrees;
                // otherwise it is ignored.
                if (shouldHandleBackPressed()) {
                    close(true)
                }
            }
        }.apply {
            // We provide our own listener to bind some callbacks
            setOnShowListener {
                findMaterialBottomSheet()?.let { bottomSheetView ->
                    // The sheet's own ground is clear: only the panel at its foot is drawn, over the preview and
                    // timeline that its outside touches reach.
                    bottomSheetView.background = null
                    val behavior = BottomSheetBehavior.from(bottomSheetView)
                    // With the sheet collapsed and dragging off, the peek height is the sheet's
                    // visible height.
                    behavior.peekHeight = maxHeight
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    behavior.isDraggable = false
                    // Taps outside never dismiss the sheet, so they can be forwarded instead.
                    setCanceledOnTouchOutside(false)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Remove the default dim behind the dialog.
        if (hideDim) {
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    /**
     * With `cancel` true, `onCancel` runs before the dismiss.
     */
    protected fun close(cancel: Boolean) {
        if (cancel) {
            onCancel()
        }

        dialog?.dismiss()
        dismiss()
    }

    protected fun dispatchOutsideTouches(view: CustomFrameLayout) {
        view.setMotionEventListener {
            // Moves y down by the status bar height before dispatch: a touch at y 100 with an 80
            // px bar reaches the activity at y 180. The same shifted event then goes to
            // `dispatchEventConsumer`.
            it.setLocation(it.x, it.y + getSystemStatusBarHeight())
            requireActivity().dispatchTouchEvent(it)
            dispatchEventConsumer(it)
        }
    }

    companion object {
        const val MAX_HEIGHT = "MAX_HEIGHT"
    }
}
