/*
 * Creates threads that first set their own OS scheduling priority and then run the supplied task.
 */
package com.fenriro.sdk.playback.internal.utils

import android.os.Process
import java.util.concurrent.ThreadFactory

internal class PrioritizedThreadFactory(private val priority: Int) : ThreadFactory {

    override fun newThread(r: Runnable?): Thread =
        Thread {
            // Runs inside the new thread, so myTid is the worker, and the priority is clamped to
            // -19..19, so 25 becomes 19.
            Process.setThreadPriority(
                Process.myTid(),
                priority.coerceIn(
                    -19,
                    Process.THREAD_PRIORITY_LOWEST
                )
            )
            r?.run()
        }
}
