package com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl

import com.android.billingclient.api.Purchase
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.subscriptions.SubscriptionStatus

/** True when the backend's statuses hold a subscription to the product. */
fun serverHasSubscription(subscriptions: List<SubscriptionStatus>?, productId: String): Boolean =
    subscriptions?.any { it.product == productId } ?: false

/** True when Play reports a purchase of the product on this device. */
fun deviceHasGooglePlaySubscription(purchases: List<Purchase>?, productId: String): Boolean =
    purchases?.any { it.products.contains(productId) } ?: false
