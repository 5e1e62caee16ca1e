/*
 * Carries one ad-wide integer setting, with no default or validation.
 */
package com.zendedex.spotlight.admob.dto

data class DTOAdGlobalConfig(
    val numberOfScrollToShowAds: Int
)
