/*
 * Serializable request carrying a single non-null purchase token string.
 */
package com.zendedex.spotlight.cleansource.data.datasource.api.body

import java.io.Serializable

data class GooglePaySubRequestBody(
    val purchaseToken: String
) : Serializable
