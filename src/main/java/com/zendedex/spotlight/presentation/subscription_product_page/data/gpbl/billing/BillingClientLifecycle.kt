package com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's connection to Google Play Billing, opened and closed with the screens that observe it:
 * it loads the premium subscription's product details and keeps the device's subscription
 * purchases. Where Play Billing is not there, it never becomes ready and nothing can be bought.
 */
class BillingClientLifecycle private constructor(
    private val applicationContext: Context
) : DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    private val _subscriptionPurchases = MutableStateFlow<List<Purchase>>(emptyList())

    /** The subscription purchases that Play reports for this device. */
    val subscriptionPurchases: StateFlow<List<Purchase>> = _subscriptionPurchases

    /** The premium subscription's details, null until Play has answered. */
    val premiumSubProductWithProductDetails = MutableLiveData<ProductDetails?>()

    private var billingClient: BillingClient? = null

    override fun onCreate(owner: LifecycleOwner) {
        val client = billingClient ?: BillingClient.newBuilder(applicationContext)
            .setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
            .also { billingClient = it }
        if (!client.isReady) {
            client.startConnection(this)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        billingClient?.takeIf { it.isReady }?.endConnection()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.d(TAG, "onBillingSetupFinished: ${billingResult.responseCode} ${billingResult.debugMessage}")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            queryProductDetails()
            querySubscriptionPurchases()
        }
    }

    override fun onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected")
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Log.d(TAG, "onPurchasesUpdated: ${billingResult.responseCode} ${billingResult.debugMessage}")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            _subscriptionPurchases.value = purchases
        }
    }

    /** True when Play Billing is connected and the premium subscription can be offered. */
    fun canShowBillingFlow(): Boolean =
        billingClient?.isReady == true && premiumSubProductWithProductDetails.value != null

    /** Opens Play's purchase screen; returns Play's response code, or an error code when not connected. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        val client = billingClient
        if (client == null || !client.isReady) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready")
            return BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
        }
        return client.launchBillingFlow(activity, params).responseCode
    }

    private fun queryProductDetails() {
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PREMIUM_PRODUCT)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                )
            ).build()
        billingClient?.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                premiumSubProductWithProductDetails.postValue(
                    productDetailsList.firstOrNull { it.productId == PREMIUM_PRODUCT }
                )
            }
        }
    }

    private fun querySubscriptionPurchases() {
        billingClient?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        ) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                _subscriptionPurchases.value = purchases
            }
        }
    }

    companion object {
        private const val TAG = "BillingClientLifecycle"
        const val PREMIUM_PRODUCT = "com.zendedex.subscription.premium"

        @Volatile
        private var instance: BillingClientLifecycle? = null

        fun getInstance(context: Context): BillingClientLifecycle =
            instance ?: synchronized(this) {
                instance ?: BillingClientLifecycle(context.applicationContext).also { instance = it }
            }
    }
}
