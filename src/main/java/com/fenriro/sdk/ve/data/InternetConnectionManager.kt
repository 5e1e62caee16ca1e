/*
 * Tracks whether any network with the internet capability really reaches the internet, and
 * publishes the result as a StateFlow. startListenConnectionChanges registers a NetworkCallback.
 * onAvailable marks a network as probing and runs an HTTP probe on Dispatchers.IO, and only a
 * successful probe moves the network into validNetworks. onLost drops the network from both sets,
 * and each change to validNetworks recomputes the state: CONNECTED when the set is non-empty, else
 * DISCONNECTED. The state stays UNDEFINED until the first such change, and
 * stopListenConnectionChanges unregisters the callback that start created.
 */
package com.fenriro.sdk.ve.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.fenriro.sdk.core.data.ConnectionManager
import com.fenriro.sdk.core.data.ConnectionState
import com.fenriro.sdk.core.ext.SdkLogger
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

internal class InternetConnectionManager(private val context: Context) : ConnectionManager {

    /**
     * Safe cast, so this can be null; then no callback is registered, no probe runs and the state
     * stays UNDEFINED.
     */
    private val connectivityManager: ConnectivityManager? =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    internal object DoesNetworkHaveInternet {
        /**
         * One client is shared by all probes; callTimeout bounds the whole request, so a probe
         * gives up after about 1.5 s at most.
         */
        private val client = OkHttpClient.Builder().apply {
            connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
            writeTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
            readTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
            callTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
        }.build()

        // Probes a public host to confirm the network really reaches the internet
        fun execute(): Boolean {
            return try {
                // Any IOException, including a timeout, counts as no internet; a non-2xx reply is
                // turned into an IOException so it is caught the same way.
                // The probed address is a setting (fenriro.internet.probe.url), so a run can point it at this machine.
                val request = Request.Builder().url(System.getProperty("fenriro.internet.probe.url", "https://8.8.8.8")).build()
                // use closes the response, so the connection is released whether or not the code
                // check throws.
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("Unexpected code $response")
                }
                true
            } catch (e: IOException) {
                SdkLogger.warning(TAG, "No internet connection", e)
                false
            }
        }
    }

    /**
     * Kept so that stop can unregister the same instance that start registered; null while not
     * listening.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private val _hasConnection = MutableStateFlow(ConnectionState.UNDEFINED)
    override val hasConnection: StateFlow<ConnectionState> = _hasConnection

    override fun startListenConnectionChanges() {
        SdkLogger.debug(TAG, "startListenConnectionChanges()")

        // Each start builds a fresh callback object and stores it here for stop.
        networkCallback = createNetworkCallback()

        // Listen only networks with internet capability
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        networkCallback?.let {
            connectivityManager?.let { cm ->
                cm.registerNetworkCallback(request, it)
            }
        }
    }

    override fun stopListenConnectionChanges() {
        SdkLogger.debug(TAG, "stopListenConnectionChanges()")

        networkCallback?.let {
            connectivityManager?.let { cm ->
                cm.unregisterNetworkCallback(it)
            }
        }
        // Cleared so that a second stop does nothing; the network sets are not cleared, so
        // hasConnection keeps its last value.
        networkCallback = null
    }

    /**
     * This set is also the lock for both sets and for checkValidNetworks, because callbacks and
     * probe coroutines run on different threads.
     */
    private val validNetworks = mutableSetOf<Network>()
    /**
     * Networks seen as available and not lost since; a probe result counts only while its network
     * is still here.
     */
    private val probingNetworks = mutableSetOf<Network>()

    /**
     * Called only while holding the validNetworks lock. For example, with two valid networks,
     * losing one leaves a size of 1, so the state stays CONNECTED.
     */
    private fun checkValidNetworks() {
        val connectionsCount = validNetworks.size
        SdkLogger.debug(TAG, "checkValidNetworks(); connections = $connectionsCount")

        _hasConnection.value =
            when (connectionsCount > 0) {
                true -> ConnectionState.CONNECTED
                false -> ConnectionState.DISCONNECTED
            }
    }

    private fun createNetworkCallback() = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            val networkCapabilities =
                connectivityManager?.getNetworkCapabilities(network)
            val hasNetworkConnection =
                networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
            if (hasNetworkConnection) {
                // Added before the probe starts, so an onLost during the probe removes the network
                // and the check at the membership test discards the late result.
                synchronized(validNetworks) { probingNetworks += network }
                // A probe that fails leaves the state unchanged, so a network without real
                // internet never counts as connected.
                CoroutineScope(Dispatchers.IO).launch {
                    if (DoesNetworkHaveInternet.execute()) {
                        synchronized(validNetworks) {
                            if (network in probingNetworks) {
                                validNetworks += network
                                checkValidNetworks()
                            }
                        }
                    }
                }
            }
        }

        // This also runs for networks that were never validated, so a loss can turn UNDEFINED into
        // DISCONNECTED.
        override fun onLost(network: Network) {
            synchronized(validNetworks) {
                probingNetworks -= network
                validNetworks -= network
                checkValidNetworks()
            }
        }
    }

    private companion object {
        private const val CONNECT_TIMEOUT = 1500L
        private const val TAG = "ConnectionManager"
    }
}
