/*
 * Billing's client, products, purchases and parameters, kept in this process: each BillingClient
 * reads and changes the shared PlayStore, so its products, pending payments and owned purchases
 * outlive any one client, and the builders keep only the fields the client reads.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.text.NumberFormat
import java.util.Currency
import java.util.UUID

/*
 * Stand-in for Google Play Billing (com.android.billingclient billing/billing-ktx): there is no Play Store on this
 * machine, so no billing service to bind. The client connects to [PlayStore] instead, which lists only the products
 * a test has put on sale and answers every purchase flow unpaid (cancelled); only a test's own [PlayStore.pay] lets
 * one flow of a product be paid. Answers reach the listeners on the main thread, as Play's do.
 */

/** Play's side, as a test sets it: the products on sale (Play Console) and the flows the tester pays. */
object PlayStore {
    /** The products on sale; a query answers those of them it asks for. */
    val products = mutableListOf<ProductDetails>()
    private val paying = mutableListOf<String>()
    private val owned = mutableListOf<Pair<String, Purchase>>()

    /** The tester pays the next purchase flow of [productId]; every other flow ends unpaid. */
    @Synchronized
    fun pay(productId: String) {
        paying += productId
    }

    @Synchronized
    internal fun buy(product: ProductDetails, accountId: String?): Purchase? {
        if (!paying.remove(product.productId)) return null
        // Purchases here are PURCHASED at once, never PENDING as Play's can be.
        val purchase = Purchase(listOf(product.productId), UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED,
            AccountIdentifiers(accountId))
        owned += product.productType to purchase
        return purchase
    }

    @Synchronized
    internal fun owned(productType: String): List<Purchase> = owned.filter { it.first == productType }.map { it.second }

    /** Play's answer to a server checking a purchase token: bought through Play and not consumed. */
    @Synchronized
    fun holds(purchaseToken: String?): Boolean = owned.any { it.second.purchaseToken == purchaseToken }

    @Synchronized
    internal fun consume(purchaseToken: String): Boolean = owned.removeIf { it.second.purchaseToken == purchaseToken }
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {
    private val main = Handler(Looper.getMainLooper())

    var isReady = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        isReady = true
        // Setup always reports OK here and the service never disconnects, unlike Play's, which can
        // fail to bind.
        main.post { listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK)) }
    }

    fun endConnection() {
        isReady = false
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val listed = synchronized(PlayStore) {
            PlayStore.products.filter { p -> params.productList.any { it.productId == p.productId && it.productType == p.productType } }
        }
        main.post { listener.onProductDetailsResponse(result(), if (isReady) listed else emptyList()) }
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val owned = PlayStore.owned(params.productType)
        main.post { listener.onQueryPurchasesResponse(result(), if (isReady) owned else emptyList()) }
    }

    /** Play's purchase screen, answered at once: paid only where the test paid for the product. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return result()
        val purchase = PlayStore.buy(params.productDetailsParamsList.first().productDetails, params.obfuscatedAccountId)
        main.post {
            if (purchase == null) listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
            else listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), mutableListOf(purchase))
        }
        return BillingResult(BillingResponseCode.OK)
    }

    internal fun result() = BillingResult(if (isReady) BillingResponseCode.OK else BillingResponseCode.SERVICE_DISCONNECTED)

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun enablePendingPurchases(params: PendingPurchasesParams) = this
        // Play's build throws without a listener or without pending purchases enabled; this one
        // builds either way.
        fun build() = BillingClient(listener)
    }

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    companion object {
        /**
         * The context is ignored here; Play's client uses it to bind the billing service.
         */
        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}

/** Consumes a one-time purchase: the product can be bought again. */
suspend fun BillingClient.consumePurchase(params: ConsumeParams): BillingResult = if (!isReady) result()
    else BillingResult(if (PlayStore.consume(params.purchaseToken)) BillingClient.BillingResponseCode.OK
        else BillingClient.BillingResponseCode.ITEM_NOT_OWNED)

class BillingResult(val responseCode: Int, val debugMessage: String = "")

fun interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected() {}
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

/** A product on sale; a subscription's offers are its base plans and their offers. */
class ProductDetails(val productId: String, val productType: String,
                     val subscriptionOfferDetails: List<SubscriptionOfferDetails>? = null) {
    class SubscriptionOfferDetails(val basePlanId: String, val offerId: String?, phases: List<PricingPhase>) {
        /**
         * Play hands an opaque token; here it is made from the base plan and offer ids, so equal
         * ids give equal tokens.
         */
        val offerToken = "$basePlanId:${offerId.orEmpty()}"
        val pricingPhases = PricingPhases(phases)
    }

    class PricingPhases(val pricingPhaseList: List<PricingPhase>)

    class PricingPhase(val priceAmountMicros: Long, val priceCurrencyCode: String) {
        val formattedPrice: String = NumberFormat.getCurrencyInstance()
            .apply { currency = Currency.getInstance(priceCurrencyCode) }.format(priceAmountMicros / 1_000_000.0)
    }
}

class AccountIdentifiers(val obfuscatedAccountId: String?)

class Purchase(val products: List<String>, val purchaseToken: String, val purchaseState: Int,
               val accountIdentifiers: AccountIdentifiers?) {
    object PurchaseState {
        const val PURCHASED = 1
    }
}

class BillingFlowParams private constructor(val productDetailsParamsList: List<ProductDetailsParams>,
                                            val obfuscatedAccountId: String?) {
    class Builder internal constructor() {
        private var products = emptyList<ProductDetailsParams>()
        private var accountId: String? = null

        fun setProductDetailsParamsList(list: List<ProductDetailsParams>) = apply { products = list }
        fun setObfuscatedAccountId(id: String) = apply { accountId = id }
        /**
         * Ignored here, so no old subscription is replaced, unlike Play.
         */
        fun setSubscriptionUpdateParams(params: SubscriptionUpdateParams) = this
        fun build() = BillingFlowParams(products, accountId)
    }

    class ProductDetailsParams private constructor(val productDetails: ProductDetails) {
        class Builder internal constructor() {
            private var details: ProductDetails? = null

            fun setProductDetails(details: ProductDetails) = apply { this.details = details }
            /**
             * Ignored here, unlike Play, which uses the token to pick the subscription offer
             * bought.
             */
            fun setOfferToken(token: String) = this
            fun build() = ProductDetailsParams(details!!)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    class SubscriptionUpdateParams private constructor() {
        class Builder internal constructor() {
            fun setOldPurchaseToken(token: String) = this
            fun setSubscriptionReplacementMode(mode: Int) = this
            fun build() = SubscriptionUpdateParams()
        }

        object ReplacementMode {
            const val CHARGE_FULL_PRICE = 5
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class QueryProductDetailsParams private constructor(val productList: List<Product>) {
    class Builder internal constructor() {
        private var list = emptyList<Product>()

        fun setProductList(list: List<Product>) = apply { this.list = list }
        fun build() = QueryProductDetailsParams(list)
    }

    class Product private constructor(val productId: String, val productType: String) {
        class Builder internal constructor() {
            private var id = ""
            private var type = ""

            fun setProductId(id: String) = apply { this.id = id }
            fun setProductType(type: String) = apply { this.type = type }
            fun build() = Product(id, type)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder internal constructor() {
        private var type = ""

        fun setProductType(type: String) = apply { this.type = type }
        fun build() = QueryPurchasesParams(type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var token = ""

        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = ConsumeParams(token)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class PendingPurchasesParams private constructor() {
    class Builder internal constructor() {
        fun enableOneTimeProducts() = this
        fun build() = PendingPurchasesParams()
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
