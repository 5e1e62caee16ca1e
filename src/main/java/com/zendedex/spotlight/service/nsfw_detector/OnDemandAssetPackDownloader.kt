/*
 * Gets the absolute path of a file inside a Play on-demand asset pack, downloading the pack first
 * when needed, and delivers the outcome once through onAssetPackDownloadCompleted as a Result.
 * start reads the pack's current state. An installed pack is reported at once, while an unknown,
 * missing, canceled or failed pack causes the state listener to be registered and a fetch to be
 * requested. The listener later reports completion or failure. Each reporting path clears the
 * manager's listeners before invoking the callback, so the callback may run on the IO dispatcher
 * or on the listener's thread.
 */
package com.zendedex.spotlight.service.nsfw_detector

import android.util.Log
import com.google.android.play.core.assetpacks.AssetPackManager
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener
import com.google.android.play.core.assetpacks.model.AssetPackStatus
import com.google.android.play.core.ktx.requestFetch
import com.google.android.play.core.ktx.requestPackStates
import com.zendedex.spotlight.SpotlightApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OnDemandAssetPackDownloader(
    val assetPackName: String,
    val assetFileName: String,
    val onAssetPackDownloadCompleted: (Result<String>) -> Unit
) {

    /**
     * The !! throws at construction if SpotlightApp.context is still null.
     */
    private val assetPackManager: AssetPackManager = AssetPackManagerFactory.getInstance(SpotlightApp.context!!)

    /**
     * Registered only by start's fetch branch. PENDING, DOWNLOADING and unlisted statuses are just
     * logged.
     */
    private val assetPackManagerListener = AssetPackStateUpdateListener { assetPackState ->
        when (assetPackState.status()) {
            AssetPackStatus.PENDING -> Log.i(TAG, "Pending downloading the asset pack")
            AssetPackStatus.DOWNLOADING -> {
                // Example: 5 of 20 MB gives "25.00". A zero total makes the Double division
                // produce NaN or Infinity rather than throw.
                val percentDone = String.format(
                    "%.2f", 100.00 * assetPackState.bytesDownloaded() /
                            assetPackState.totalBytesToDownload()
                )

                Log.i(TAG, "PercentDone=$percentDone")
            }
            AssetPackStatus.COMPLETED -> onDownloadAssetPackCompleted()
            AssetPackStatus.CANCELED,
            AssetPackStatus.FAILED -> onDownloadAssetPackFailed(
                Exception(
                    "Unable to download asset pack: status CANCELED/FAILED - ${assetPackState.status()}"
                )
            )
            else -> Log.i(TAG, "downloading asset pack: status - ${assetPackState.status()}")
        }
    }

    private fun onDownloadAssetPackCompleted() {
        // Listeners are removed first, so no further state updates reach this object after the
        // result is delivered.
        assetPackManager.clearListeners()

        onAssetPackDownloadCompleted(
            assetPackManager.getAbsoluteAssetPath(assetPackName, assetFileName)?.let {
                Result.success(it)
            } ?: Result.failure(Exception("Failed to get asset pack"))
        )
    }

    private fun onDownloadAssetPackFailed(error: Exception) {
        Log.e(TAG, error.localizedMessage ?: "")

        assetPackManager.clearListeners()

        onAssetPackDownloadCompleted(Result.failure(error))
    }

    /**
     * The suspend call returns once the state check and any fetch request are made, not when a
     * download finishes.
     */
    suspend fun start() {
        withContext(Dispatchers.IO) {
            val assetPackStates = assetPackManager.requestPackStates(listOf(assetPackName))

            // Yields null when the returned state map has no entry for this pack name.
            when (assetPackStates.packStates()[assetPackName]?.status()) {
                AssetPackStatus.UNKNOWN, AssetPackStatus.NOT_INSTALLED,
                AssetPackStatus.CANCELED, AssetPackStatus.FAILED -> {
                    assetPackManager.registerListener(assetPackManagerListener)
                    assetPackManager.requestFetch(listOf(assetPackName))
                }
                AssetPackStatus.COMPLETED -> onDownloadAssetPackCompleted()
                null -> onDownloadAssetPackFailed(
                    Exception("Asset pack not found")
                )
                else -> {
                    // Any other status, including one where a download is already underway, is
                    // reported as a failure without registering the listener.
                    onDownloadAssetPackFailed(
                        Exception("Unknown error on retrieving asset pack status: ${assetPackStates.packStates()[assetPackName]?.status()}")
                    )
                }
            }
        }
    }

    companion object {

        val TAG = "OnDemandAssetPackDownloader"

    }

}
