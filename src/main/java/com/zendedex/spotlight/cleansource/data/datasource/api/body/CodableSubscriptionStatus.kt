/*
 * Subscription state for a user; every field is nullable, and the expiry time stays an unparsed
 * String.
 */
package com.zendedex.spotlight.cleansource.data.datasource.api.body

import java.io.Serializable

data class CodableSubscriptionStatus(
    val userId: Int?,
    val hasUserCancelledSubscription: Boolean?,
    val productId: String?,
    val subscriptionExpiresAt: String?,
    val originalTransactionId: String?
) : Serializable
