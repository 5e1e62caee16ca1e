package com.fenriro.sdk.core.ui

import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fenriro.sdk.core.domain.analytics.CoreAnalyticsEvent
import com.fenriro.sdk.core.ext.isLTR
import com.fenriro.sdk.core.ui.ext.addSystemWindowMargins
import com.fenriro.sdk.core.ui.ext.doOnApplyWindowInsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Base class for other sdk fragments. Provides basic functionality for all fragments.
 */
abstract class SdkBaseFragment : Fragment {

    /**
     * Override this field and add all fragment's child views that must add system insets to
     * their margins in order to avoid overlappings with system views (status bar, navigation bar etc.).
     */
    protected open val viewsToApplyInsets: Sequence<View> = emptySequence()

    /**
     * Override this field to provide insets up callback.
     */
    protected open val onApplyInsets: (WindowInsets) -> Unit = { }

    constructor() : super()

    constructor(@LayoutRes layoutId: Int) : super(layoutId)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener fires on every insets dispatch, so margins are recomputed each time rather
        // than accumulated once.
        view.doOnApplyWindowInsets { insets ->
            onApplyInsets(insets)
            // The custom callback runs before margins are applied to viewsToApplyInsets.
            viewsToApplyInsets.addSystemWindowMargins(insets)
        }
    }

    /**
     * Find fragment by it's [tag] in the current fragment's [childFragmentManager].
     * See [androidx.fragment.app.FragmentManager.findFragmentByTag]
     */
    protected fun findFragment(tag: String): Fragment? {
        // Searches only child fragments, not the activity's fragment manager.
        return childFragmentManager.findFragmentByTag(tag)
    }

    /**
     * Build an analytics screen open event for the current screen, or null if
     * [getScreenOpenAnalyticsName] returns null.
     */
    protected fun buildScreenOpenAnalyticsEvent(): CoreAnalyticsEvent.ScreenOpen? {
        // Layout direction is read from the current resources, so it reflects the locale at call
        // time.
        return getScreenOpenAnalyticsName()?.let { screenName ->
            CoreAnalyticsEvent.ScreenOpen(
                name = screenName,
                isLTR = resources.isLTR
            )
        }
    }

    /**
     * Shortcut for running block while the view is at least STARTED.
     */
    protected fun launchRepeatedStarted(block: suspend CoroutineScope.() -> Unit) =
        launchRepeatedOn(
            state = Lifecycle.State.STARTED,
            block = block
        )


    /**
     * Must be called after the view exists, since viewLifecycleOwner throws before onCreateView
     * and after onDestroyView.
     */
    protected fun launchRepeatedOn(state: Lifecycle.State, block: suspend CoroutineScope.() -> Unit) {
        // The outer job is tied to the view lifecycle, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // Block is cancelled when the lifecycle drops below state and restarted from scratch
            // on each return to it.
            lifecycle.repeatOnLifecycle(state) {
                block()
            }
        }
    }

    /**
     * Provide analytics screen name for the current screen. If it's null then not send analytics screen open event.
     */
    abstract fun getScreenOpenAnalyticsName(): String?

    /**
     * To do fragment's state reset.
     */
    open fun resetState() {}
}
