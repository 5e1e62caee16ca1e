/*
 * Serializable request carrying a single non-null clip URL string.
 */
package com.zendedex.spotlight.cleansource.data.datasource.api.body

import java.io.Serializable

data class ParentConsentClipBody(
    val clipUrl: String
) : Serializable
