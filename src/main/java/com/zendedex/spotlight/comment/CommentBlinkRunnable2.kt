package com.zendedex.spotlight.comment

internal class CommentBlinkRunnable2(
        private val fragment: CommentDialogFragment,
        private val parentCommentIndex: Int) : Runnable {
    override fun run() {
        // A null paginator, adapter, or non-CommentAdapter skips the blink here on the UI
        // thread.
        val adapter = fragment.mPaginator?.paginationAdapter?.adapter
        (adapter as? CommentAdapter)?.blinkAt(parentCommentIndex)
    }
}
