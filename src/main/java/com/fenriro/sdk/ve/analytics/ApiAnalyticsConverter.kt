/*
 * Concrete analytics converter that reuses the base conversion unchanged with the given aspects
 * provider.
 */
package com.fenriro.sdk.ve.analytics

import com.fenriro.sdk.ve.data.aspect.AspectsProvider

internal class ApiAnalyticsConverter(aspectsProvider: AspectsProvider): BaseInternalAnalyticsConverter(aspectsProvider)
