package com.zendedex.spotlight.comment

import java.util.TimerTask

internal class CommentBlinkTimerTask2(
        private val fragment: CommentDialogFragment,
        private val parentCommentIndex: Int) : TimerTask() {
    /**
     * Runs on the Timer thread, so the adapter update is posted to the UI thread.
     */
    override fun run() {
        fragment.activity?.runOnUiThread(CommentBlinkRunnable2(fragment, parentCommentIndex))
    }
}
