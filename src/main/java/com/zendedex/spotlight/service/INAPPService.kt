/*
 * Runs one consumable in-app purchase from start to finish. launchBilling replaces both fields
 * with a new listener and a new BillingClient, then connects. On connect it queries details for
 * productId and launches the purchase flow on the UI thread. The listener hears how the flow
 * ended, consumes completed purchases through consumePurchase, ends the connection, and reports
 * success or failure. Every caller callback runs through activity.runOnUiThread, because billing
 * and coroutine callbacks may arrive on other threads.
 */
package com.zendedex.spotlight.service

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.consumePurchase
import com.google.common.collect.ImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class INAPPService constructor(val activity: Activity) {
    companion object {
        /**
         * Builds a new instance on every call and caches nothing, so each caller owns its own
         * client state.
         */
        fun getInstance(activity: Activity): INAPPService {
            return INAPPService(activity)
        }
    }

    /**
     * Replaced by each launchBilling call, and its connection is ended by the listener once a flow
     * finishes.
     */
    var billingClient: BillingClient? = null

    private var purchasesUpdatedListener: PurchasesUpdatedListener? = null

    /**
     * The caller callbacks run in this order: onConfig first, then onBillingLaunched just before
     * the flow opens, then one of onBillingSuccess or onBillingFailure.
     */
    fun launchBilling(
        userId: String,
        productId: String,
        onConfig: () -> Unit,
        onBillingLaunched: () -> Unit,
        onBillingSuccess: () -> Unit,
        onBillingFailure: () -> Unit,
    ) {
        activity.runOnUiThread {
            onConfig()
        }
        purchasesUpdatedListener = null
        // Must be assigned before the builder below, which reads this field to attach it.
        purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult, purchases ->
                val responseCode = billingResult.responseCode
                // Pending purchases are left out, so a result of OK with only a PENDING purchase
                // gives an empty list and ends in failure.
                val completedPurchases = purchases?.filter {
                    it.purchaseState == Purchase.PurchaseState.PURCHASED
                }
                // 0 is BillingResponseCode.OK. Cancellation, errors, a null list or no completed
                // purchase all go to the failure branch.
                if (responseCode == 0 && !completedPurchases.isNullOrEmpty()) {
                    // Consuming lets the same product be bought again. Success is reported only
                    // after every consume call has returned.
                    consumePurchase(completedPurchases) {
                        billingClient?.endConnection()
                        activity.runOnUiThread {
                            onBillingSuccess()
                        }
                    }
                } else {
                    billingClient?.endConnection()
                    activity.runOnUiThread {
                        onBillingFailure()
                    }
                }
            }
        billingClient = null
        billingClient = BillingClient.newBuilder(activity)
            .apply {
                purchasesUpdatedListener?.let {
                    this.setListener(it)
                }
            }.enablePendingPurchases().build()
        billingClient?.startConnection(object : BillingClientStateListener {
            // No reconnect is tried, so losing the service ends the attempt as a failure.
            override fun onBillingServiceDisconnected() {
                activity.runOnUiThread {
                    onBillingFailure()
                }
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val queryProductDetailsParams = when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        QueryProductDetailsParams.newBuilder()
                            .setProductList(
                                ImmutableList.of(
                                    QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(productId)
                                        .setProductType(BillingClient.ProductType.INAPP)
                                        .build()
                                )
                            ).build()
                    }
                    else -> {
                        activity.runOnUiThread {
                            onBillingFailure()
                        }
                        // Leaves onBillingSetupFinished, so no product query is made after a
                        // failed setup.
                        return
                    }
                }

                // The result code of the query is not checked. Only whether any product details
                // came back decides the path.
                billingClient?.queryProductDetailsAsync(
                    queryProductDetailsParams
                ) { _, productDetailsList ->
                    productDetailsList.firstOrNull()?.apply {
                        val billingProductParams = listOf(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(this)
                                .build()
                        )
                        val billingFlowParams =
                            BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(billingProductParams)
                                .setObfuscatedAccountId(userId)
                                .build()
                        activity.runOnUiThread {
                            // Called before launchBillingFlow, and on the same UI-thread pass.
                            onBillingLaunched()
                            billingClient?.launchBillingFlow(
                                activity, billingFlowParams
                            )
                        }
                        // Skips the failure report below. It is reached only when no product
                        // details came back.
                        return@queryProductDetailsAsync
                    }
                    activity.runOnUiThread {
                        onBillingFailure()
                    }
                }
            }
        })
    }

    /**
     * Consumes the purchases one after another, each on Dispatchers.IO. The returned result is not
     * inspected, so completion runs once all calls have returned. completion runs off the main
     * thread, which is why the caller wraps its UI work in runOnUiThread.
     */
    private fun consumePurchase(purchase: List<Purchase>, completion: (() -> Unit)? = null) {
        GlobalScope.launch {
            purchase.forEach {
                val params =
                    ConsumeParams.newBuilder().setPurchaseToken(it.purchaseToken).build()
                withContext(Dispatchers.IO) {
                    billingClient?.consumePurchase(params)
                }
            }
            completion?.invoke()
        }
    }
}
