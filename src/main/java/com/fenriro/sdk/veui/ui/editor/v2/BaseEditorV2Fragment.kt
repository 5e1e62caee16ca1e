/*
 * Base for editor fragments. It gives subclasses an injected image loader, the height available to
 * bottom sheets, and a text-size-based corner radius. It also registers the subclass's back-press
 * callback when the fragment attaches.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.getSystemStatusBarHeight
import com.fenriro.sdk.core.ui.SdkBaseFragment
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

internal abstract class BaseEditorV2Fragment : SdkBaseFragment {

    constructor() : super()
    constructor(@LayoutRes layoutId: Int) : super(layoutId)

    /**
     * Resolved lazily with the fragment's context, so it can only be read once the fragment is
     * attached.
     */
    val imageLoader by inject<ImageLoader> { parametersOf(requireContext()) }

    abstract fun provideRootView(): View

    /**
     * A root 2000 px tall with an 80 px status bar gives 1920. The root must be laid out first, or
     * its height is 0.
     */
    protected fun getBottomSheetMaxHeight() =
        provideRootView().height - getSystemStatusBarHeight()

    /**
     * A quarter of the text size, so 48 px text gives a 12 px radius.
     */
    protected val TextView.textBackgroundRadius: Float
        get() = this.textSize / 4

    abstract fun provideBackPressedCallback(): OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is bound to this fragment's lifecycle, so it is active only while the
        // fragment is started.
        requireActivity().onBackPressedDispatcher.addCallback(this, provideBackPressedCallback())
    }
}
