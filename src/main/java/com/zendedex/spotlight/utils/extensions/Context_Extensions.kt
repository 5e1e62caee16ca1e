/*
 * Context helpers that report whether the active network looks usable and convert between dp and
 * pixels using the display density.
 */
package com.zendedex.spotlight.utils.extensions

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

fun Context.isNetworkAvailable() : Boolean {
    // Before API 29 the older NetworkInfo lookup is used, and a missing active network gives
    // false.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        val networkInfo = (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo

        return networkInfo != null && networkInfo.isConnected
    } else {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

        // A null capabilities object makes every check below false, so no active network returns
        // false.
        if (networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
            return true
        }

        if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) {
            return true
        }

        if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true) {
            return true
        }

        return networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
    }
}

/**
 * The result is truncated, not rounded: 10 dp at density 2.75 gives 27.5, returned as 27.
 */
fun Context.dpToPx(dp: Int) : Int {
    val density = resources.displayMetrics.density
    return (dp.toFloat() * density).toInt()
}

/**
 * Also truncates: 27 px at density 2.75 gives 9.8, returned as 9.
 */
fun Context.pxToDp(px: Int) : Int {
    val density = resources.displayMetrics.density
    return (px.toFloat() / density).toInt()
}
