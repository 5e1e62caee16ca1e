/*
 * Turns metadata, bitmap and error sends into Handler messages and runs each one on the looper of
 * the constructing thread, so that thread needs a prepared Looper. handleMessage casts obj back by
 * its what code and forwards it to the consumer.
 */
package com.fenriro.sdk.ve.thumbs

import android.graphics.Bitmap
import android.os.Handler
import android.os.Message
import android.os.ParcelUuid
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import java.lang.ref.WeakReference

class VideoThumbsMessageHandler(consumer: VideoThumbsMessageConsumer) : Handler(), VideoThumbsMessageSender {

    /**
     * Held weakly so that queued messages do not keep the consumer alive; once it is collected,
     * handleMessage drops every message.
     */
    private val consumerReference = WeakReference(consumer)

    override fun sendVideoThumbsMeta(result: ResultVideoThumbsMeta) {
        sendMessage(obtainMessage(MSG_SEND_VIDEO_THUMBS_DATA, result))
    }

    override fun sendThumbnails(data: Map<ParcelUuid, List<Bitmap?>>) {
        sendMessage(obtainMessage(MSG_BITMAP, data))
    }

    override fun sendError(error: Throwable) {
        sendMessage(obtainMessage(MSG_ERROR, error))
    }

    override fun dispose() {
        // A null token removes every pending message and callback.
        removeCallbacksAndMessages(null)
    }

    override fun handleMessage(msg: Message) {
        val consumer = consumerReference.get() ?: return
        when (msg.what) {
            MSG_SEND_VIDEO_THUMBS_DATA -> consumer.handleVideoThumbsMeta(msg.obj as ResultVideoThumbsMeta)
            MSG_BITMAP -> consumer.handleThumbnails(msg.obj as Map<ParcelUuid, List<Bitmap>>)
            MSG_ERROR -> consumer.handleVideoThumbsCollectionError(msg.obj as Throwable)
        }
    }

    companion object {
        private const val MSG_SEND_VIDEO_THUMBS_DATA: Int = 1
        private const val MSG_BITMAP = 2
        private const val MSG_ERROR = 3
    }
}
