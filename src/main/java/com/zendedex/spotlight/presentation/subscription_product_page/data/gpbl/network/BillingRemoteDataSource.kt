/*
 * Wraps the Repository's subscription calls. It reports registration progress through the loading
 * StateFlow and results through RxBus events. On registration, a non-empty result list first
 * refreshes the user. That refresh stores the profile through SharedPreferenceUtils when an app
 * context is present and posts the user on the bus, all before the completion event. An empty list
 * instead posts a failure event that carries the original request arguments. Instances come either
 * from injection or from the companion's lazily created shared instance.
 */
package com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.network

import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.subscriptions.SubscriptionStatus
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class BillingRemoteDataSource @Inject constructor(val repository: Repository) {

    // 載入狀態流
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    // 取得訂閱狀態列表
    suspend fun fetchSubscriptionStatus(userId: Int): List<SubscriptionStatus> {
        // Passes straight through to the repository, without touching loading or posting events.
        return repository.getSubscriptions(userId)
    }

    // 註冊訂閱
    suspend fun registerSubscription(
        userId: Int,
        product: String?,
        purchaseToken: String?
    ): List<SubscriptionStatus> {

        _loading.emit(true)

        // Null product or token is sent as an empty string. A non-empty returned list is the only
        // sign of success here.
        val subscriptions = repository.postSubscription(userId, product.orEmpty(), purchaseToken.orEmpty())
        if (subscriptions.isNotEmpty()) {

            // When getUser returns null, the profile save and user event are skipped, but the
            // completion event below is still posted.
            repository.getUser(userId)?.let { user ->
                SpotlightApp.context?.let { ctx ->
                    SharedPreferenceUtils.saveUserProfile(ctx, user)
                }
                RxBus.getInstance().post(
                    BusEvent(64, user)
                )
            }

            // Loading is cleared only after the user refresh, so observers see it true for both
            // network calls.
            _loading.emit(false)

            // 訂閱註冊完成
            RxBus.getInstance().post(BusEvent(105, null))
        } else {
            _loading.emit(false)

            // 訂閱註冊失敗，附上請求參數
            RxBus.getInstance().post(
                BusEvent(
                    106,
                    mapOf(
                        "userId" to userId,
                        "product" to product,
                        "purchaseToken" to purchaseToken
                    )
                )
            )

        }
        // The failure branch returns the empty list from postSubscription.
        return subscriptions
    }

    companion object {
        @Volatile
        private var instance: BillingRemoteDataSource? = null

        fun getInstance(
            repository: Repository
        ): BillingRemoteDataSource {
            return instance ?: synchronized(this) {
                // The second null check inside the lock keeps racing threads from creating two
                // instances. Later callers get the first instance and their repository argument is
                // ignored.
                instance ?: BillingRemoteDataSource(repository).also { instance = it }
            }
        }
    }
}
