/*
 * Converts decoded global ad settings to a DTO, turning a missing scroll count into 0.
 */
package com.zendedex.spotlight.admob.codable

import com.zendedex.spotlight.admob.dto.DTOAdGlobalConfig

data class CodableAdGlobalConfig(
    val numberOfScrollToShowAds: Int?,
) {
    fun asDTO(): DTOAdGlobalConfig = DTOAdGlobalConfig(numberOfScrollToShowAds ?: 0)
}
