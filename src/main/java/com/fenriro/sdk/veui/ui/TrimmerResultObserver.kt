/*
 * Turns trimmer result events into calls on three overridable hooks for success, progress and
 * failure. Each event's content is taken with getContentIfNotHandled, and a null result is only
 * logged. Failures are first mapped to a Failure whose message is a localized string, built from
 * the weakly held Context and the configured minimum and maximum durations. Subclasses override
 * the hooks they need, and any hook left alone does nothing.
 */
package com.fenriro.sdk.veui.ui

import android.content.Context

import androidx.lifecycle.Observer

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.R as CoreUiR
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.NoSpaceLeftException
import com.fenriro.sdk.veui.data.NotEnoughDurationException
import com.fenriro.sdk.veui.data.OutOfRangeDurationException
import com.fenriro.sdk.veui.data.StoppedTrimmerTaskException
import com.fenriro.sdk.veui.ui.trimmer.VideoTrimmerViewModel

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

internal open class TrimmerResultObserver(
    context: Context,
    private val minVideoDurationMs: Long,
    private val maxVideoDurationMs: Long
) : Observer<Event<VideoTrimmerViewModel.TrimmerResult?>> {

    /**
     * Held weakly so the observer does not keep the Context alive; once it is collected, every
     * getString call yields null and the Failure carries no message.
     */
    private val contextWrapper = WeakReference(context)

    override fun onChanged(result: Event<VideoTrimmerViewModel.TrimmerResult?>) {
        when (val trimmerResult = result.getContentIfNotHandled()) {
            is VideoTrimmerViewModel.TrimmerResult.Success -> doOnSuccess(trimmerResult)
            is VideoTrimmerViewModel.TrimmerResult.Progress -> doOnProgress()
            is VideoTrimmerViewModel.TrimmerResult.Failure -> doOnFailure(parseFailureException(trimmerResult.reason))
            null -> SdkLogger.warning(TAG, "Unhandled state - null")
        }
    }

    /**
     * Analyze [Exception] for more details and return [Failure] object
     */
    private fun parseFailureException(exc: Exception? = null): Failure {
        // Durations are truncated to whole seconds, so a minimum of 2500 ms appears as 2. A
        // stopped task deliberately gives a null message, and any other exception, or a null
        // reason, falls through to the internal-error text.
        return when (exc) {
            is NoSpaceLeftException -> Failure(contextWrapper.get()?.getString(CoreUiR.string.err_no_space_left))
            is OutOfRangeDurationException -> Failure(
                contextWrapper.get()?.getString(
                    R.string.err_trimmer_invalid_duration,
                    TimeUnit.MILLISECONDS.toSeconds(minVideoDurationMs),
                    TimeUnit.MILLISECONDS.toSeconds(maxVideoDurationMs)
                )
            )
            is NotEnoughDurationException -> Failure(
                contextWrapper.get()?.getString(
                    R.string.err_trimmer_invalid_duration_not_enough,
                    TimeUnit.MILLISECONDS.toSeconds(minVideoDurationMs)
                )
            )
            is StoppedTrimmerTaskException -> Failure(null)
            else -> Failure(contextWrapper.get()?.getString(R.string.err_trimmer_internal))
        }
    }

    /**
     * Called when the trimming operation succeeded.
     */
    open fun doOnSuccess(success: VideoTrimmerViewModel.TrimmerResult.Success) {}

    /**
     * Called if operation was failed for [Exception] reason.
     */
    open fun doOnFailure(failure: Failure) {}

    /**
     * Called when the trimming operation reports progress.
     */
    open fun doOnProgress() {}

    /**
     * message is null for a stopped task or when the Context is no longer available.
     */
    data class Failure(val message: String?)

    companion object {
        private const val TAG = "TrimmerResultObserver"
    }
}
