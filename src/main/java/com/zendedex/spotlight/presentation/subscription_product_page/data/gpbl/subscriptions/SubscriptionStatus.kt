/*
 * Holds one subscription record with its purchase details and status flags, and converts the
 * stored expiry text into a Date.
 */
package com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.subscriptions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * userId and hasUserCancelledSubscription have no defaults, so every construction must pass them,
 * even as null.
 */
data class SubscriptionStatus(
    var primaryKey: Int = 0,
    // 訂閱狀態的原始 JSON 字串
    var subscriptionStatusJson: String? = null,
    // 指示用戶是否已有訂閱的標誌
    var subAlreadyOwned: Boolean = false,
    // 判斷是否為本地有效的購買
    var isLocalPurchase: Boolean = false,
    // 用戶的唯一識別碼（ID）
    var userId: Int?,
    // 訂閱的產品名稱或編號
    var product: String? = null,
    // 購買憑證
    var purchaseToken: String? = null,
    // 用戶是否已經取消該訂閱
    var hasUserCancelledSubscription: Boolean?,
    // 訂閱過期日
    var subscriptionExpiresAt: String? = null
) {

    /** 解析 [subscriptionExpiresAt] 為日期 */
    fun getSubscriptionExpireDate(): Date {
        // Text that does not match the pattern makes parse throw ParseException instead of falling
        // back. Only a null expiry reaches the current-time default.
        val formatter = subscriptionExpiresAt?.let {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).parse(it)
        }
        return formatter ?: Date() // 如果沒有到期日, 把他當成現在
    }

    /** 最近一次 popup: 訂閱服務到期 時間戳 */
    companion object {
        const val latestShowExpireSubscriptionPopupTimestampKey = "latestShowExpireSubscriptionPopupTimestamp"
    }

}
