/*
 * Decides when to pop up the subscription product page for a registered, non-premium user, and
 * records each showing. A per-user trigger is read from CacheManager, or a week default is used.
 * canShow checks it against a remote-config switch, billing availability, a window after the
 * feature's first-seen timestamp and the type's interval, and updateShowingTimes then advances it.
 * updateVersionContainSubscriptionFeatureTimestampIfNeeded stores that first-seen timestamp in
 * shared preferences. All timestamps here are Unix seconds.
 */
package com.zendedex.spotlight.presentation.subscription_product_page

import android.content.Context

import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.service.cache_manager.CacheManager
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.utils.SharedPreferenceUtils

import java.util.Date

/**
 * When showingTimes goes past showTimesPerDateType, showingDateTypeTimes is incremented; when that
 * goes past dateTypeTimes, the trigger moves on to the next show type.
 */
data class SubscriptionProductPagePopupTrigger(
        val showingTimes: Int,
        val showingDateTypeTimes: Int,
        val lastShowTimestamp: Long,
        val showTimesPerDateType: Int,
        val showDateType: ProductPageShowType,
        val dateTypeTimes: Int) {

    companion object {
        const val versionContainSubscriptionFeatureTimestampKey = "versionContainSubscriptionFeatureTimestamp"

        fun getDefault(): SubscriptionProductPagePopupTrigger {
            // A week trigger that has never been shown (showingTimes 0), stamped with the current
            // time in seconds; it is returned but not cached here.
            return ProductPageShowType.week.getPopupTrigger(0, 1, Date().time.div(1000))
        }

        fun get(context: Context, userId: Int): SubscriptionProductPagePopupTrigger {

            val trigger: SubscriptionProductPagePopupTrigger? = CacheManager.getInstance(context)
                    .getCodableObject<SubscriptionProductPagePopupTrigger>(CacheManager.Key.PremiumProductPage(userId))

            return trigger ?: getDefault()
        }

        fun updateVersionContainSubscriptionFeatureTimestampIfNeeded(context: Context) {
            val savedTimestamp =
                    SharedPreferenceUtils.getLong(context, versionContainSubscriptionFeatureTimestampKey)
            // Zero means nothing has been stored yet, so the first call sets the value and later
            // calls keep it.
            if (savedTimestamp == 0L) {
                // only update once
                SharedPreferenceUtils.saveLong(
                        context,
                        versionContainSubscriptionFeatureTimestampKey,
                        Date().time.div(1000))
            }
        }

        fun triggerSubscriptionProductPageIfNeeded(context: Context, canShowCallBack: () -> Unit) {
            // Unregistered users, premium users and users with a null userId never reach the
            // callback.
            UserManager.getInstance(context).user?.let { user ->
                if (!user.isUnregisterUser && !(user.isPremiumUser)) {

                    user.userId?.let { userId ->
                        SubscriptionProductPagePopupTrigger.get(context, userId).apply {
                            if (canShow(context)) {
                                // The showing is cached before the callback runs, so the next
                                // canShow measures its interval from this showing.
                                updateShowingTimes(context)
                                canShowCallBack.invoke()
                            }
                        }
                    }
                }
            }
        }
    }

    fun canShow(context: Context): Boolean {

        // A disabled remote flag blocks the page whatever the cached counters say.
        if (!FirebaseRemoteConfigService.getInstance().getBool(FirebaseRemoteConfigKey.enableSubscriptionFeature)) {
            return false
        }

        // 新版本之前忽略付費功能
        val currentTimeStamp = Date().time.div(1000)
        val savedTimestamp =
                SharedPreferenceUtils.getLong(context, versionContainSubscriptionFeatureTimestampKey)
        val diffDuration =
                if (currentTimeStamp.minus(savedTimestamp) == 0L) {
                    currentTimeStamp
                } else {
                    // 統計開始時間
                    currentTimeStamp.minus(savedTimestamp)
                }

        // 判斷是否能付費之後再說
        val isCanPayment = SpotlightApp.getInstance()?.billingClientLifecycle?.canShowBillingFlow() ?: false

        // div(3600) truncates, so the elapsed span must reach 90000 s: 89999 s gives 24 and fails,
        // while 90000 s gives 25 and passes. A null app or billing client makes isCanPayment
        // false.
        return if (isCanPayment && diffDuration.div(3600) > 24) {
            // 新加入訂閱功能需要統計 24 h
            if (showingTimes == 0) {
                // A trigger that has never been shown, such as the default, shows as soon as the
                // checks above pass.
                return true
            }
            val currentTimeStamp = Date().time.div(1000)
            // Otherwise, the seconds since the last showing must reach the value that the type's
            // CacheManager.DateTime returns from getTimestamp.
            return currentTimeStamp - lastShowTimestamp >= showDateType.getDateTime().getTimestamp()
        } else {
            false
        }
    }

    /**
     * Builds and caches a new trigger stamped with the current time instead of changing this one.
     * Tracing from the default week(0,1), the showings save week(1,1), week(1,2), week(1,3), and
     * then, since 1+1 exceeds 1 and 3+1 exceeds 3, week3(1,1). week3 moves on to month the same
     * way.
     */
    fun updateShowingTimes(context: Context) {
        UserManager.getInstance(context).user?.let { user ->
            if (!user.isUnregisterUser) {
                user.userId?.let { userId ->
                    showingTimes
                            .plus(1)
                            .let { showingTimes ->
                                if (showingTimes > showTimesPerDateType) {
                                    showingDateTypeTimes
                                            .plus(1)
                                            .let { showingDateTypeTimes ->
                                                if (showingDateTypeTimes > dateTypeTimes) {
                                                    // Moving on resets both counters to 1 under the next
                                                    // type, and its limits come from that type's
                                                    // getPopupTrigger.
                                                    CacheManager.getInstance(context).saveCodableObject(
                                                            showDateType.next().getPopupTrigger(1, 1, Date().time.div(1000)),
                                                            CacheManager.Key.PremiumProductPage(userId),
                                                            CacheManager.CacheExpireTimeInterval.Days(999))
                                                } else {
                                                    CacheManager.getInstance(context).saveCodableObject(
                                                            showDateType.getPopupTrigger(1, showingDateTypeTimes, Date().time.div(1000)),
                                                            CacheManager.Key.PremiumProductPage(userId),
                                                            CacheManager.CacheExpireTimeInterval.Days(999))
                                                }
                                            }
                                } else {
                                    // With showTimesPerDateType at 1, this branch is reached only
                                    // when showingTimes was 0 or less, as on the first showing of
                                    // a default trigger.
                                    CacheManager.getInstance(context).saveCodableObject(
                                            showDateType.getPopupTrigger(showingTimes, showingDateTypeTimes, Date().time.div(1000)),
                                            CacheManager.Key.PremiumProductPage(userId),
                                            CacheManager.CacheExpireTimeInterval.Days(999))
                                }
                            }
                }
            }
        }
    }
}
