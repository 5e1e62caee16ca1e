/*
 * Reads and writes one private preferences file through the app-wide context held by SpotlightApp.
 * When that context is null, every getter returns its default and every write, remove or clear is
 * skipped without notice. Writes use apply, so they return before the data reaches disk.
 */
package com.zendedex.spotlight.utils

import android.content.Context
import android.content.SharedPreferences
import com.zendedex.spotlight.SpotlightApp

object SharedPreferenceHelper {
    private const val PREF_NAME = "spotlight_prefs"
    
    /**
     * The file is fetched again on each call rather than cached in a field.
     */
    private fun getPreferences(): SharedPreferences? = SpotlightApp.context?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    
    fun getString(key: String, defaultValue: String = ""): String {
        return getPreferences()?.getString(key, defaultValue) ?: defaultValue
    }
    
    fun putString(key: String, value: String) {
        getPreferences()?.edit()?.putString(key, value)?.apply()
    }
    
    fun getInt(key: String, defaultValue: Int = 0): Int {
        return getPreferences()?.getInt(key, defaultValue) ?: defaultValue
    }
    
    fun putInt(key: String, value: Int) {
        getPreferences()?.edit()?.putInt(key, value)?.apply()
    }
    
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return getPreferences()?.getBoolean(key, defaultValue) ?: defaultValue
    }
    
    fun putBoolean(key: String, value: Boolean) {
        getPreferences()?.edit()?.putBoolean(key, value)?.apply()
    }
    
    fun remove(key: String) {
        getPreferences()?.edit()?.remove(key)?.apply()
    }
    
    fun clear() {
        getPreferences()?.edit()?.clear()?.apply()
    }
}
