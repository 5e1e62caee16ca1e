/*
 * Keeps one thumbnail collector handler per name. A collector thread is started only on the first
 * request for a name, and later requests reuse its handler. Each request sets the given reset
 * action again, even when it is null. remove() only drops the map entry. clearCache() resets and
 * shuts down every handler before emptying the map.
 */
package com.fenriro.sdk.veui.domain

import android.content.Context
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageSender

internal class ThumbCollectorsCache(private val context: Context) {
    private val collectorHandlers = mutableMapOf<String, ThumbCollectorHandler>()

    fun getCollectorHandler(
        name: String,
        messageHandler: VideoThumbsMessageSender,
        resetAction: (() -> Unit)? = null
    ): ThumbCollectorHandler {
        return collectorHandlers.getOrPut(name) {
            ThumbCollectorThread(context, messageHandler).startAndGetHandler() as ThumbCollectorHandler
        }.apply { setupResetAction(resetAction) }
    }

    fun remove(name: String) {
        collectorHandlers.remove(name)
    }

    fun clearCache() {
        collectorHandlers.values.forEach { handler ->
            handler.resetData()
            handler.sendShutdown()
        }
        collectorHandlers.clear()
    }
}
