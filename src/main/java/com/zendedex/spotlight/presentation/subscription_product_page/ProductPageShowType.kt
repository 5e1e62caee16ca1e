/*
 * Defines three stepped intervals for showing the subscription product page. Each type maps to a
 * CacheManager.DateTime span, builds a fresh popup trigger that carries that type's limits, and
 * names the type after it. SubscriptionProductPagePopupTrigger calls next() to move from week to
 * week3 to month once the current type's count is used up.
 */
package com.zendedex.spotlight.presentation.subscription_product_page

import com.zendedex.spotlight.service.cache_manager.CacheManager

enum class ProductPageShowType {
    week, week3, month;

    fun getDateTime(): CacheManager.DateTime {
        return when (this) {
            week -> {
                CacheManager.DateTime.Week(1)
            }
            week3 -> {
                CacheManager.DateTime.Week(3)
            }
            month -> {
                CacheManager.DateTime.Month(1)
            }
        }
    }

    /**
     * Only showDateType and dateTypeTimes differ between the types; the counters and timestamp
     * passed in are copied unchanged, so every cached trigger gets its limits from this enum.
     */
    fun getPopupTrigger(showingTimes: Int, showingDateTypeTimes: Int, showTimestamp: Long): SubscriptionProductPagePopupTrigger {
        return when (this) {
            week -> {
                SubscriptionProductPagePopupTrigger(
                        showingTimes = showingTimes,
                        showingDateTypeTimes = showingDateTypeTimes,
                        lastShowTimestamp = showTimestamp,
                        showTimesPerDateType = 1,
                        showDateType = this,
                        dateTypeTimes = 3)
            }
            week3 -> {
                SubscriptionProductPagePopupTrigger(
                        showingTimes = showingTimes,
                        showingDateTypeTimes = showingDateTypeTimes,
                        lastShowTimestamp = showTimestamp,
                        showTimesPerDateType = 1,
                        showDateType = this,
                        dateTypeTimes = 3)
            }
            month -> {
                SubscriptionProductPagePopupTrigger(
                        showingTimes = showingTimes,
                        showingDateTypeTimes = showingDateTypeTimes,
                        lastShowTimestamp = showTimestamp,
                        showTimesPerDateType = 1,
                        showDateType = this,
                        dateTypeTimes = 999)
            }
        }
    }

    fun next(): ProductPageShowType {
        return when (this) {
            week -> week3
            week3 -> month
            // month leads back to month, so a trigger that reaches it stays there.
            month -> month
        }
    }
}
