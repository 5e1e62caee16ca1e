package com.fenriro.sdk.ve.thumbs

import android.os.Message
import com.fenriro.sdk.core.ext.getExhaustive
import com.fenriro.sdk.core.threads.WeakHandler

/**
 * Simple handler class that sends messages to handler's HandlerThread.
 *
 * You can initialize [resetAction] callback before preparing next collection requests
 */
class ThumbCollectorHandler(thread: ThumbCollectorThread): WeakHandler<ThumbCollectorThread>(thread) {

    private var resetAction: (() -> Unit)? = null

    /**
     * Sends request parameters if the thread needs to update them
     *
     * @param params - new request parameters
     * @return false if the parameters don't need to be updated
     */
    @Suppress("ReturnCount")
    fun sendRequestParams(params: ThumbRequestParams): Boolean {
        val thread = thread
        // A null thread still lets the params be sent; only a live thread can say that an update
        // is unnecessary.
        if (thread != null && !thread.shouldUpdateParams(params)) return false

        // Stops the running collection first, so thumbs for the old params stop arriving before
        // the new params are queued.
        this.thread?.stopCollection()

        // Drops every pending message, since collect requests queued for the old params no longer
        // apply.
        removeCallbacksAndMessages(null)
        sendMessage(MsgContent.RequestParams(params))

        return true
    }

    /**
     * Stores the action invoked by [resetData]
     *
     * @param action - reset action
     */
    fun setupResetAction(action: (() -> Unit)?) {
        resetAction = action
    }

    /**
     * Invokes the stored reset action, if any
     */
    fun resetData() {
        resetAction?.invoke()
    }

    /**
     * Send collecting with default [shouldCollectFirstFrames] true
     *
     * @param shouldCollectFirstFrames if true, first frames are collected before all thumbs
     */
    fun sendCollectAll(shouldCollectFirstFrames: Boolean = true) {
        thread?.stopCollection()
        sendMessage(MsgContent.CollectAll(shouldCollectFirstFrames))
    }

    /**
     * Sends a request to collect first frames only
     */
    fun sendCollectFirstFrames() {
        thread?.stopCollection()
        sendMessage(MsgContent.CollectFirstFrames)
    }

    /**
     * Replaces pending collect messages with collecting frames from the specified ranges (in millis)
     *
     * @param ranges - video's start & end time
     */
    fun sendCollectVideoRangeMs(ranges: List<LongRange>) {
        // Only pending collect messages are dropped; queued params, first-frame and shutdown
        // messages stay in order ahead of this range request.
        removeMessages(MSG_COLLECT)
        sendMessage(MsgContent.CollectRange(ranges))
    }

    /**
     * Clears the queue, interrupts the thread and sends the shutdown message
     */
    fun sendShutdown() {
        // Cleared first, so a reset requested during shutdown does nothing.
        resetAction = null
        removeCallbacksAndMessages(null)
        // Interrupts the thread before queuing shutdown, so a blocking task returns and the
        // shutdown message can be handled.
        thread?.interrupt()
        sendMessage(MsgContent.Shutdown)
    }

    /**
     * Remove messages queue & try to abort current thumb collecting task
     */
    fun stopCollection() {
        removeCallbacksAndMessages(null)
        thread?.stopCollection()
    }

    @Suppress("ReturnCount")
    private fun sendMessage(content: MsgContent) {
        // CollectAll and CollectRange share MSG_COLLECT, which is why removeMessages(MSG_COLLECT)
        // drops both.
        val what = when {
            content is MsgContent.RequestParams -> MSG_REQUEST_PARAMS
            content is MsgContent.CollectFirstFrames -> MSG_COLLECT_FIRST_FRAMES
            content is MsgContent.Shutdown -> MSG_SHUTDOWN
            else -> MSG_COLLECT
        }

        sendMessage(obtainMessage(what, content))
    }

    override fun handleMessage(msg: Message) {
        // Messages are dropped once the weakly held thread is gone or the payload is not a
        // MsgContent.
        val thread = thread ?: return
        val content = msg.obj as? MsgContent ?: return

        return when(content) {
            is MsgContent.RequestParams -> thread.setRequestParams(content.params)

            is MsgContent.CollectAll -> {
                // First frames are collected before the full pass, so previews appear before the
                // remaining thumbs.
                if (content.shouldCollectFirstFrames) thread.collectFirstFrames()
                thread.collectAll()
            }

            is MsgContent.CollectFirstFrames -> thread.collectFirstFrames()

            is MsgContent.CollectRange -> thread.collectVideoRangeMs(content.ranges)

            is MsgContent.Shutdown -> thread.shutdown()
        }.getExhaustive()
    }

    @Suppress("unused")
    private sealed class MsgContent {
        data class RequestParams(val params: ThumbRequestParams): MsgContent()
        data class CollectAll(val shouldCollectFirstFrames: Boolean): MsgContent()
        object CollectFirstFrames: MsgContent()
        data class CollectRange(val ranges: List<LongRange>): MsgContent()
        object Shutdown: MsgContent()
    }

    companion object {
        private const val MSG_COLLECT_FIRST_FRAMES = 1
        private const val MSG_COLLECT = 2
        private const val MSG_SHUTDOWN = 3
        private const val MSG_REQUEST_PARAMS = 4
    }

}
