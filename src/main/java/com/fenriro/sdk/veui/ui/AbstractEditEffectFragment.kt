/*
 * Tracks the soft keyboard height for effect-editing fragments by listening to global layout
 * passes on the activity's decor view while the fragment's view exists. Subclasses override the
 * two hooks: the first runs on every layout pass, and the second runs only when the computed
 * height changes.
 */
package com.fenriro.sdk.veui.ui

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.LayoutRes
import com.fenriro.sdk.core.ui.SdkBaseFragment

internal abstract class AbstractEditEffectFragment(
    @LayoutRes layoutId: Int
) : SdkBaseFragment(layoutId) {
    companion object {
        const val EXTRA_EFFECT_UUID = "EXTRA_EFFECT_UUID"
    }

    protected open val doBeforeOnGlobalLayout: () -> Unit = {}
    protected open val doAfterOnGlobalLayout: (Int) -> Unit = {}

    abstract fun onDoneClickInternal()

    private inner class MyGlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        private var previousValue: Int = 0

        override fun onGlobalLayout() {
            doBeforeOnGlobalLayout()
            val newValue = getKeyboardHeight()
            // previousValue starts at 0, so a first pass with no keyboard does not call the hook.
            if (newValue != previousValue) {
                previousValue = newValue
                doAfterOnGlobalLayout(newValue)
            }
        }

        // The height is the part of the root view below the visible window frame, e.g. a 2000 px
        // view with a visible frame ending at 1200 gives 800; with no view it is 0.
        private fun getKeyboardHeight(): Int {
            val rootView = view ?: return 0
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)
            return rootView.height - rect.bottom
        }
    }

    private val globalLayoutListener = MyGlobalLayoutListener()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onDestroyView() {
        // Unregisters the same listener instance that onViewCreated added, before the view is torn
        // down.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDestroyView()
    }
}
