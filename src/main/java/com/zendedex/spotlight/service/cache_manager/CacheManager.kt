/*
 * Stores values as JSON strings in a private SharedPreferences file named "CacheManager", under
 * the string each Key variant produces. saveCodableObject wraps an item in a CacheableObject with
 * its lifetime and save time, both in seconds. getCodableObject reads that wrapper back with the
 * caller's reified type, returns the payload, and deletes the entry once it has expired.
 * objectForKey reads a plain JSON value with no expiry check. All callers share one instance from
 * getInstance, and writes use apply, so they are committed asynchronously.
 */
package com.zendedex.spotlight.service.cache_manager

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

/**
 * The constructor is private, so instances come only from getInstance.
 */
class CacheManager private constructor(context: Context) {
    /**
     * This and gson are public because the public inline readers below reference them, and inline
     * bodies cannot use private members.
     */
    val sharedPreferences: SharedPreferences = context.getSharedPreferences("CacheManager", Context.MODE_PRIVATE)
    val gson = Gson()

    private fun saveObject(`object`: Any?, key: Key) {
        val json = gson.toJson(`object`)
        sharedPreferences.edit().putString(key.getCacheKey(), json).apply()
    }

    /**
     * Reified T lets the TypeToken keep generic arguments such as List<String>. Returns null when
     * the key has no entry.
     */
    inline fun <reified T> objectForKey(key: Key): T? {
        val json = sharedPreferences.getString(key.getCacheKey(), null) ?: return null
        val type = object : TypeToken<T>() {}.type
        return gson.fromJson(json, type)
    }

    fun removeObjectForKey(key: Key) {
        sharedPreferences.edit().remove(key.getCacheKey()).apply()
    }

    data class CacheableObject<T>(val `object`: T, val expireSeconds: Long, val cachedTimeInterval: Long) {
        val isExpired: Boolean get() {
            // Zero or a negative lifetime, as CacheExpireTimeInterval.None gives, means the entry
            // never expires.
            if (expireSeconds <= 0) return false
            val now = Date()
            val cachedDate = Date(cachedTimeInterval * 1000)
            val diff = now.time - cachedDate.time
            // Integer division truncates. Saved at 1000 s with a 60 s lifetime, the entry is still
            // valid at 1060.9 s and expired at 1061 s.
            return diff / 1000 > expireSeconds
        }
    }

    fun <T : Any> saveCodableObject(item: T, key: Key, expireTimeInterval: CacheExpireTimeInterval) {
        // Epoch milliseconds are divided down to seconds here, which isExpired multiplies back by
        // 1000.
        val cacheableObject = CacheableObject(item, expireTimeInterval.seconds, Date().time / 1000)
        saveObject(cacheableObject, key)
    }

    sealed class CacheExpireTimeInterval {
        data object None : CacheExpireTimeInterval()
        data class Seconds(val s: Long) : CacheExpireTimeInterval()
        data class Minutes(val m: Long) : CacheExpireTimeInterval()
        data class Hours(val h: Long) : CacheExpireTimeInterval()
        data class Days(val d: Long) : CacheExpireTimeInterval()

        /**
         * Hours(2) gives 7200 and Days(1) gives 86400.
         */
        val seconds: Long get() = when (this) {
            is None -> 0
            is Seconds -> s
            is Minutes -> m * 60
            is Hours -> h * 60 * 60
            is Days -> d * 24 * 60 * 60
        }
    }

    inline fun <reified T> getCodableObject(key: Key): T? {
        val json = sharedPreferences.getString(key.getCacheKey(), null) ?: return null
        // The type must match the wrapper written by saveCodableObject, so Gson can rebuild the
        // nested T.
        val type = object : TypeToken<CacheableObject<T>>() {}.type
        val cacheableObject: CacheableObject<T>? = gson.fromJson(json, type)

        return cacheableObject?.let {
            // An expired entry is removed on read, so later reads find nothing stored.
            if (it.isExpired) {
                removeObjectForKey(key)
                null
            } else {
                it.`object`
            }
        }
    }

    /**
     * Removes every entry in this preferences file, including entries that have not expired.
     */
    fun clearCache() {
        sharedPreferences.edit().clear().apply()
    }

    sealed class DateTime {
        data object None : DateTime()
        data class Hour(val h: Long) : DateTime()
        data class Day(val d: Long) : DateTime()
        data class Week(val w: Long) : DateTime()
        data class Month(val m: Long) : DateTime()
        data class Year(val y: Long) : DateTime()

        /**
         * Returns seconds, with a month fixed at 30 days and a year at 365, so Week(1) gives
         * 604800.
         */
        fun getTimestamp(): Long = when (this) {
            is None -> 0
            is Hour -> h * 60 * 60
            is Day -> d * 24 * 60 * 60
            is Week -> w * 7 * 24 * 60 * 60
            is Month -> m * 30 * 24 * 60 * 60
            is Year -> y * 365 * 24 * 60 * 60
        }
    }

    sealed class Key {
        data class ConsentOption(val type: String) : Key()
        data class PostLabels(val dummy: String? = null) : Key()
        data class UserPostCount(val dummy: String? = null) : Key()
        data class UserFeedItemViewCount(val userId: Int) : Key()
        data class UserBirthday(val userId: Int) : Key()
        data class AdUnitCountingFirstShowInterval(val key: String) : Key()
        data class AdUnitCountingAfterInterval(val key: String) : Key()
        data class PremiumProductPage(val userId: Int) : Key()

        /**
         * PostLabels and UserPostCount ignore their field, so all their instances share one entry.
         */
        fun getCacheKey(): String = when (this) {
            is ConsentOption -> "ConsentOption-$type"
            is PostLabels -> "PostLabels"
            is UserPostCount -> "UserPostCount"
            is AdUnitCountingFirstShowInterval -> "AdUnitCountingFirstShowInterval-$key"
            is AdUnitCountingAfterInterval -> "AdUnitCountingAfterInterval-$key"
            is PremiumProductPage -> "PremiumProductPage-$userId"
            is UserBirthday -> "UserBirthday-$userId"
            is UserFeedItemViewCount -> "UserFeedItemViewCount-$userId"
        }
    }

    companion object {
        @Volatile
        private var instance: CacheManager? = null

        fun getInstance(context: Context): CacheManager {
            // Double-checked locking: @Volatile makes the assigned instance visible to other
            // threads, and the second check inside synchronized stops two threads from each
            // creating one.
            return instance ?: synchronized(this) {
                instance ?: CacheManager(context).also { instance = it }
            }
        }
    }
}
