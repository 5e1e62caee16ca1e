/*
 * Keeps a shared list of analytics reporters and fans each reported event out to all of them on an
 * IO coroutine. report launches a coroutine that calls ROOT_REPORTER, which walks the current list
 * in order. add appends under a mutex and refuses ROOT_REPORTER itself, so the root cannot end up
 * calling itself.
 */
package com.fenriro.sdk.core.analytics

import com.fenriro.sdk.core.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Stores receivers which reports Fenriro SDK analytics.
 */
object InternalSdkAnalytics {

    private val reportersMutex = Mutex()

    @Volatile
    private var reporters = mutableListOf<InternalAnalyticsReporter>()

    internal val ROOT_REPORTER = object : InternalAnalyticsReporter {
        override fun report(event: InternalAnalyticsEvent) {
            reporters.forEach { it.report(event) }
        }
    }

    private val scope = CoroutineScope(CoroutineDispatcherProvider.IO)

    suspend fun add(
        reporter: InternalAnalyticsReporter
    ) {
        reportersMutex.withLock {
            require(reporter !== ROOT_REPORTER) { "Cannot add reporter into itself." }
            reporters.add(reporter)
        }
    }

    fun remove(
        reporter: InternalAnalyticsReporter
    ) {
        reporters.remove(reporter)
    }

    fun clearReporters() {
        // Keeps only entries equal to ROOT_REPORTER, and add refuses the root, so this leaves a
        // new empty list.
        reporters = reporters.filter { it == ROOT_REPORTER }.toMutableList()
    }

    fun report(event: InternalAnalyticsEvent) {
        // Returns at once, and the reporters run later on the IO dispatcher, so the caller does
        // not wait for them.
        scope.launch { ROOT_REPORTER.report(event) }
    }

    /**
      Returns a reporter that ignores every event.
     */
    fun InternalSdkReporter(): InternalAnalyticsReporter {
        return object : InternalAnalyticsReporter {
            override fun report(event: InternalAnalyticsEvent) {
                // no op
            }
        }
    }

    interface InternalAnalyticsReporter {
        fun report(event: InternalAnalyticsEvent)
    }

    interface InternalAnalyticsEventConverter {
        fun convert(event: InternalAnalyticsEvent): Map<String, Any>
    }

}
