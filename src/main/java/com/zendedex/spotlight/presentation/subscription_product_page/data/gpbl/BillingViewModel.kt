/*
 * Runs the Google Play purchase of the premium subscription for the signed-in user. A button tap
 * first checks the database connection through the injected use case, then buyPlan compares
 * server-registered subscriptions with device purchases and picks an offer token for the chosen
 * base plan. launchFlow builds either a plain purchase or a replacement request and hands it to
 * billingClientLifecycle. Purchases, subscriptions and product details are read as snapshots
 * through `.value` at call time. Every failure path posts an empty string to errorEvent.
 */
package com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl

import android.app.Activity
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.usecase.CheckDBConnectionUseCase
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner
import com.zendedex.spotlight.presentation.navigator.MainNavigator
import com.zendedex.spotlight.presentation.navigator.Navigator
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.disk.BillingLocalDataSource
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.disk.db.SubscriptionPurchasesDatabase
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.network.BillingRemoteDataSource
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.subscriptions.SubscriptionStatus
import com.zendedex.spotlight.service.AppEventLogger
import com.zendedex.spotlight.users.UserManager

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow

/**
 * Both dependencies are injected; repository is also what the remote billing data source is built
 * from.
 */
class BillingViewModel @Inject constructor(
    val repository: Repository,
    private val checkDBConnectionUseCase: CheckDBConnectionUseCase,
) : BaseViewModelWithCoroutineScopeOwner() {

    companion object {
        const val EXPECTED_SUBSCRIPTION_PURCHASE_LIST_SIZE = 1
        const val TAG = "BillingViewModel"
    }

    /**
     * Uses the application context of the SpotlightApp singleton, so the `!!` throws if the app
     * instance is not set yet.
     */
    private fun getSubscriptionsDatabase(): SubscriptionPurchasesDatabase {
        return SubscriptionPurchasesDatabase.getInstance(SpotlightApp.instance!!.applicationContext)
    }

    private fun getBillingLocalDataSource(): BillingLocalDataSource {
        val subscriptionPurchasesDatabase = getSubscriptionsDatabase()
        return BillingLocalDataSource.getInstance(subscriptionPurchasesDatabase.subscriptionStatusDao())
    }

    private fun getBillingRemoteDataSource(): BillingRemoteDataSource {
        return BillingRemoteDataSource.getInstance(repository)
    }

    /**
     * Called twice during construction, once for loading and once for subscriptions, and it reads
     * billingClientLifecycle each time.
     */
    private fun getBillingRepository(): BillingRepository {
        return BillingRepository.getInstance(
            getBillingLocalDataSource(),
            getBillingRemoteDataSource(),
            billingClientLifecycle
        )
    }

    /**
     * Kotlin runs property initializers in declaration order, so this must stay above loading and
     * subscriptions; otherwise getBillingRepository would read it before it is assigned.
     */
    val billingClientLifecycle = SpotlightApp.instance!!.billingClientLifecycle

    val loading = getBillingRepository().loading.asLiveData(context = Dispatchers.Main)
    /**
     * buyPlan and launchFlow read the latest held value, which is null until something has been
     * emitted; the `?.` and `?: 0` handling below covers that case.
     */
    val purchases: LiveData<List<Purchase>> = billingClientLifecycle
        .subscriptionPurchases
        .asLiveData(context = Dispatchers.Main)
    val premiumSubProductWithProductDetails =
        billingClientLifecycle.premiumSubProductWithProductDetails
    private val subscriptions: StateFlow<List<SubscriptionStatus>> = getBillingRepository().subscriptions
    /**
     * Failures post an empty string rather than a message; postValue may be called from any
     * thread.
     */
    val errorEvent = MutableLiveData<String?>()

    private fun billingFlowParamsBuilder(
        userId: Int,
        productDetails: ProductDetails,
        offerToken: String,
    ): BillingFlowParams {
        val productDetailsParamsList =
            listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken)
                    .build()
            )
        return BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .setObfuscatedAccountId(userId.toString())
            .build()
    }

    /**
     * Builds a replacement of an existing subscription identified by its old purchase token,
     * charging the full price of the new plan; no account id is set on this path.
     */
    private fun upDowngradeBillingFlowParamsBuilder(
        productDetails: ProductDetails,
        offerToken: String,
        purchaseToken: String
    ): BillingFlowParams {
        val productDetailsParamsList =
            listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken)
                    .build()
            )
        return BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(purchaseToken)
                    .setSubscriptionReplacementMode(
                        BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE
                    )
                    .build()
            )
            .build()
    }

    /**
     * Entry point for a purchase; upDowngrade selects the replacement flow instead of a fresh
     * purchase.
     */
    fun buyPlan(
        activity: Activity,
        userId: Int,
        productId: String,
        basePlanId: String,
        upDowngrade: Boolean = false
    ) {
        val isProductOnServer = serverHasSubscription(subscriptions.value, productId)
        val isProductOnDevice = deviceHasGooglePlaySubscription(purchases.value, productId)
        Log.d(
            "Billing",
            "$productId - isProductOnServer: $isProductOnServer, isProductOnDevice: $isProductOnDevice"
        )

        val text: String
        // Both on-device cases only log and continue to the purchase. Only the case where the
        // server has the subscription and the device does not aborts. When neither holds, no
        // branch runs.
        when {
            isProductOnDevice && isProductOnServer -> {
                text = "User is trying to top up prepaid subscription: $productId. "
                Log.d("Billing", text)
            }
            isProductOnDevice && !isProductOnServer -> {
                text =
                    "The Google Play Billing Library APIs indicate that" + "this Product is already owned, but the purchase token is not registered with the server. " +
                            "There might be an issue registering the purchase token, but it could also be " +
                            "that the user is converting the same product from one base plan to another. " +
                            "For example, converting from a monthly base plan to " +
                            "an annual base plan, or converting from a prepaid base plan to a monthly base plan. "
                Log.d("Billing", text)
            }
            !isProductOnDevice && isProductOnServer -> {
                text = "WHOA! The server says that the user already owns this item: $productId. " +
                        "This could be from another Google account. " +
                        "You should warn the user that they are trying to buy something " +
                        "from Google Play that they might already have access to from " +
                        "another purchase, possibly from a different Google account " +
                        "on another device.\n" +
                        "You can choose to block this purchase.\n" +
                        "If you are able to cancel the existing subscription on the " +
                        "server, you should allow the user to subscribe with Google Play, " +
                        "and then cancel the subscription after this new subscription is " +
                        "complete. This will allow the user to seamlessly transition their " +
                        "payment method from an existing payment method to this Google " +
                        "Play account."
                Log.w("Billing", text)
                // Returns before any product lookup, so no billing flow starts and errorEvent is
                // not posted.
                return
            }
        }
        // Null when the premium product details have not been loaded yet.
        val productWithProductDetails = premiumSubProductWithProductDetails.value
        if (productWithProductDetails == null) {
            Log.e(TAG, "Could not find Premium product details.")
            AppEventLogger.log(
                TAG,
                AppEventLogger.EventData(
                    message = "Could not find Premium product details.",
                    params =
                        mapOf(
                            "userId" to userId.toString(),
                            "product" to productId,
                            "basePlanId" to basePlanId
                        )
                )
            )
            errorEvent.postValue("")
            return
        }

        // Prefer an offer of the base plan, otherwise fall back to the base plan itself
        val offers = productWithProductDetails.subscriptionOfferDetails
        // For base plan "premium-monthly" with an entry carrying an offerId and a plain base
        // entry, the offer entry's token wins. If only the plain entry exists, its token is used.
        // If neither exists, the result is "".
        val selectedOfferToken =
            offers
                ?.filter { offer -> offer.basePlanId == basePlanId && offer.offerId != null }
                ?.firstOrNull()?.offerToken
                ?: offers
                    ?.filter { offer -> offer.basePlanId == basePlanId && offer.offerId == null }
                    ?.firstOrNull()?.offerToken ?: ""
        // An empty token means neither lookup matched the base plan, or the product has no offer
        // list at all.
        if (selectedOfferToken.isEmpty()) {
            AppEventLogger.log(
                TAG,
                AppEventLogger.EventData(
                    message = "Could not find offerToken",
                    params =
                        mapOf(
                            "userId" to
                                    userId.toString(),
                            "product" to productId,
                            "basePlanId" to basePlanId
                        )
                )
            )
            errorEvent.postValue("")
            return
        }

        launchFlow(activity, userId, upDowngrade, selectedOfferToken, productWithProductDetails)
    }

    /**
     * Guards against several premium purchases on the device before building the flow parameters.
     */
    private fun launchFlow(
        activity: Activity,
        userId: Int,
        upDowngrade: Boolean,
        selectedOfferToken: String,
        productWithProductDetails: ProductDetails,
    ) {
        // Counts device purchases whose product list contains the premium id; with no purchases
        // snapshot the count is 0.
        val numOfPaidSubscriptions =
            purchases.value?.count {
                it.products.contains("com.zendedex.subscription.premium")
            } ?: 0
        // Zero or one premium purchase proceeds; two or more abort with an error event.
        if (numOfPaidSubscriptions > 1) {
            Log.e(TAG, "There are more than one subscription purchases on the device.")
            AppEventLogger.log(
                TAG,
                AppEventLogger.EventData(
                    message = "There are more than one subscription purchases on the device",
                    params =
                        mapOf(
                            "userId" to userId.toString(),
                            "offerToken" to selectedOfferToken,
                            "product" to productWithProductDetails.productId
                        )
                )
            )
            errorEvent.postValue("")
            return
        }

        // Takes the first premium purchase with a non-empty token, or "" if none exists. Only the
        // replacement path uses it.
        val purchaseToken =
            purchases.value
                ?.filter {
                    it.products.contains("com.zendedex.subscription.premium") &&
                            it.purchaseToken.isNotEmpty()
                }
                ?.firstOrNull()
                ?.purchaseToken ?: ""
        val billingFlowParams =
            if (upDowngrade) upDowngradeBillingFlowParamsBuilder(
                productWithProductDetails,
                selectedOfferToken,
                purchaseToken
            )
            else billingFlowParamsBuilder(
                userId, productWithProductDetails, selectedOfferToken
            )
        billingClientLifecycle.launchBillingFlow(activity, billingFlowParams)
    }

    /**
     * Applies the same preference as buyPlan: an entry with an offerId under the given base plan
     * first, then the plain base plan entry. The offerId argument is compared with basePlanId.
     * Returns null when productDetails is null or nothing matches.
     */
    fun getOfferDetail(productDetails: ProductDetails?, offerId: String): ProductDetails.SubscriptionOfferDetails? {
        return productDetails?.subscriptionOfferDetails?.filter { offer -> offer.basePlanId == offerId }?.find { offer -> offer.offerId != null } ?: productDetails?.subscriptionOfferDetails?.filter { offer -> offer.basePlanId == offerId }?.find { offer -> offer.offerId == null }
    }

    /**
     * Skips pricing phases priced at zero micros; for phases priced 0 and 4990000 micros, the
     * second is returned. Returns null if every phase is zero or no offer matches.
     */
    fun getSubscriptionPrice(productDetails: ProductDetails?, offerId: String): ProductDetails.PricingPhase? {
        return getOfferDetail(productDetails, offerId)?.pricingPhases?.pricingPhaseList?.find {
            it.priceAmountMicros != 0L
        }
    }

    /**
     * Loading is shown when the use case starts and hidden on both success and error before
     * completion receives true or false.
     */
    private fun checkDBConnection(completion: (Boolean) -> Unit) {
        execute(
            checkDBConnectionUseCase, null
        ) {
            onStart {
                showLoading()
            }
            onSuccess {
                hideLoading()
                completion(true)
            }
            onError {
                hideLoading()
                completion(false)
            }
        }
    }

    /**
     * Does nothing when the current user has no userId. The base plan comes from isMonthlySelected
     * alone: "premium-monthly" when true, "premium-yearly" otherwise.
     */
    fun getPremiumButtonTapped(activity: Activity, isMonthlySelected: Boolean, isYearlySelected: Boolean) {
        UserManager.getInstance(activity).user.userId?.let { userId ->
            checkDBConnection { isConnected ->
                if (!isConnected) {
                    // A failed connection check only shows an error toast; no purchase is
                    // attempted.
                    MainNavigator(activity)
                        .present(Navigator.AlertRoute.ErrorToast("Something went wrong, please try again!", ""))
                } else {
                    // Always uses the default upDowngrade of false, so this path builds a fresh
                    // purchase rather than a replacement.
                    buyPlan(activity, userId, "com.zendedex.subscription.premium", basePlanId = if (isMonthlySelected) { "premium-monthly" } else {  "premium-yearly"})
                }
            }
        }
    }
}
