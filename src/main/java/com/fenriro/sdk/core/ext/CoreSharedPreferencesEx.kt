package com.fenriro.sdk.core.ext

import android.content.SharedPreferences

/**
 * Reads the value stored under [key] in the type of [defValue], or [defValue] when none is stored.
 */
@Suppress("UNCHECKED_CAST")
fun <T> SharedPreferences.get(key: String, defValue: T): T = when (defValue) {
    is Boolean -> getBoolean(key, defValue)
    is Int -> getInt(key, defValue)
    is Long -> getLong(key, defValue)
    is Float -> getFloat(key, defValue)
    is String -> getString(key, defValue)
    else -> throw IllegalArgumentException("Unsupported preference type for $key")
} as T

/**
 * Stores [value] under [key] in its own type.
 */
fun <T> SharedPreferences.put(key: String, value: T) {
    edit().apply {
        when (value) {
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            is String -> putString(key, value)
            else -> throw IllegalArgumentException("Unsupported preference type for $key")
        }
    }.apply()
}
