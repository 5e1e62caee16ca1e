/*
 * A text-entry fragment that sends its text and foreground color to an injected TextOnMaskHandler
 * instead of acting on done. It turns off appearance parameters and reports no analytics screen
 * name. Its lifecycle overrides only add debug logging.
 */
package com.fenriro.sdk.veui.ui.text

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.fenriro.sdk.core.data.TextOnMaskHandler
import com.fenriro.sdk.core.ext.SdkLogger
import org.koin.android.ext.android.inject

internal class TextOnMaskFragment : AbstractTextFragment() {

    companion object {
        const val TAG = "TextOnMaskFragment"

        @JvmStatic
        fun newInstance() = TextOnMaskFragment()
    }

    /**
     * Resolved lazily from Koin on first access.
     */
    private val textOnMaskHandler: TextOnMaskHandler by inject()

    override fun getScreenOpenAnalyticsName(): String? = null

    override val supportsAppearanceParams = false

    /**
     * Nothing happens on done here; the text leaves through processText.
     */
    override fun onDone() {}

    /**
     * The color resource is resolved to a color int. Without an attached context the color falls
     * back to 0, which as an Android color int is fully transparent.
     */
    override fun processText() {
        textOnMaskHandler.applyText(
            getText(),
            context?.let { ContextCompat.getColor(it, currentForegroundTextColorRes) } ?: 0
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.debug(TAG, "onViewCreated")
    }

    override fun onResume() {
        super.onResume()
        SdkLogger.debug(TAG, "onResume")
    }

    override fun onPause() {
        super.onPause()
        SdkLogger.debug(TAG, "onPause")
    }
}
