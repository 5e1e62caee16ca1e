/*
 * Replaces all registered analytics reporters with one FenriroAnalyticsReporter that sends through
 * the license manager and gets its event converter from the Koin scope. Clearing first keeps
 * repeated calls from piling up reporters.
 */
package com.fenriro.sdk.ve.flow.di

import com.fenriro.sdk.core.analytics.InternalSdkAnalytics
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.ve.flow.analytics.FenriroAnalyticsReporter
import org.koin.core.scope.Scope

internal suspend fun registerFenriroAnalyticsReporter(scope: Scope) {
    InternalSdkAnalytics.clearReporters()
    InternalSdkAnalytics.add(
        FenriroAnalyticsReporter(
            sender = FenriroLicenseManager,
            analyticConverter = scope.get(),
        )
    )
}
