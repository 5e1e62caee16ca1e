/*
 * Classifies a video as NSFW or not by running an on-device ONNX model over frames taken from the
 * video. detectNSFW checks a remote-config switch and asks initializeModel for a session.
 * initializeModel either reuses the cached ortSession or queues the caller in pendingCompletions
 * until an asset-pack download finishes. frameNSFWFlags then analyzes each extracted frame
 * concurrently, and analyze turns the model's two logits into softmax probabilities. The share of
 * frames flagged is compared with a remote-config ratio, and the result is handed back on the main
 * thread.
 */
package com.zendedex.spotlight.service.nsfw_detector

import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtSession
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import java.io.File
import java.nio.FloatBuffer
import java.util.Collections
import kotlin.math.exp
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object NSFWDetector {

    const val TAG: String = "NSFWDetector"

    /**
     * Read from remote config on every access. A frame counts as flagged when its softmaxed nsfw
     * probability is at least this value.
     */
    private val nsfwConfidenceThreshold: Double
        get() {
            return FirebaseRemoteConfigService.getInstance().getDouble(FirebaseRemoteConfigKey.nsfwConfidenceThreshold)
        }

    /**
     * Compared with a ratio of flagged frames in 0..1, so 0.5 means at least half of the analyzed
     * frames must be flagged.
     */
    private val nsfwFramesPercent: Double
        get() {
            return FirebaseRemoteConfigService.getInstance().getDouble(FirebaseRemoteConfigKey.nsfwFramesPercent)
        }

    /**
     * Non-null only while a download is in flight. Its own callback clears it, so a call after a
     * failure builds a new one.
     */
    private var onDemandAssetPackDownloader : OnDemandAssetPackDownloader? = null
    /**
     * Set once a model loads successfully. Every later call takes the fast path in
     * initializeModel.
     */
    private var ortSession : OrtSession? = null
    /**
     * Callers waiting for the model. Every access is synchronized on the list itself.
     */
    private val pendingCompletions = mutableListOf<suspend (OrtSession?) -> Unit>()

    val isEnabled get() = FirebaseRemoteConfigService.getInstance().getBool(FirebaseRemoteConfigKey.enableLocalNSFWDetectionFeature)

    /**
     * When the session is cached, completion runs inline before this returns. Otherwise this
     * returns right after starting the download, and completion runs later in the downloader's
     * coroutine.
     */
    private suspend fun initializeModel(completion: suspend (OrtSession?) -> Unit) {
        if (ortSession != null) {
            completion(ortSession)
            return
        }

        synchronized(pendingCompletions) { pendingCompletions.add(completion) }
        // Only a caller that finds no download in flight creates the downloader. Other callers
        // just join pendingCompletions.
        if (onDemandAssetPackDownloader == null) {
            onDemandAssetPackDownloader = OnDemandAssetPackDownloader("on_demand_asset_pack", "nsfw_model.onnx") { result ->
                GlobalScope.launch {
                    // This downloader answers the calls waiting on it: a later call (after a failure) makes its own.
                    val completions = synchronized(pendingCompletions) {
                        // Clearing the downloader under the same lock that drains the list means a
                        // caller arriving after the drain starts a fresh download instead of
                        // queueing on a finished one.
                        onDemandAssetPackDownloader = null
                        pendingCompletions.toList().also { pendingCompletions.clear() }
                    }
                    if (result.isFailure) {
                        completions.forEach { it(null) }
                    }

                    if (!result.isSuccess)
                        return@launch

                    try {
                        val file: File = File(result.getOrThrow())
                        val env: OrtEnvironment = OrtEnvironment.getEnvironment()
                        // The session is built from the whole model file read into memory.
                        ortSession = env.createSession(file.readBytes())
                        completions.forEach { it(ortSession) }
                    } catch (e: Exception) {
                        Log.e(TAG, "Failed to initialize model: ${e.message}")
                        // ortSession stays null here, so the next detectNSFW call tries the
                        // download again.
                        completions.forEach { it(null) }
                    }
                }
            }
        }

        onDemandAssetPackDownloader?.start()
    }

    /**
     * Returns (sfw, nsfw) probabilities. The bitmap is recycled in finally on every path, so
     * callers must not use it afterwards.
     */
    private suspend fun analyze(ortSession: OrtSession, bitmap: Bitmap): Result<Pair<Float, Float>> =
        withContext(Dispatchers.IO) {
            try {
                if (bitmap.isRecycled)
                    return@withContext Result.failure(Exception("Bitmap is already recycled"))

                // 384x384 must match the tensor shape below. An empty buffer is treated as a
                // preprocessing failure.
                val modelInput: FloatBuffer = NSFWDetectorUtil.preProcessImage(bitmap, 384, 384)
                if (modelInput.capacity() == 0)
                    return@withContext Result.failure(Exception("Failed to preprocess image"))

                // Only the model's first input is fed.
                val inputName = ortSession.inputNames.iterator().next()
                OrtEnvironment.getEnvironment().use { env ->
                    // Input shape: batch of 1, 3 channels, 384x384
                    val inputTensor = OnnxTensor.createTensor(env, modelInput, longArrayOf(1, 3, 384, 384))
                    inputTensor.use {
                        ortSession.run(Collections.singletonMap(inputName, it)).use { output ->
                            @Suppress("UNCHECKED_CAST")
                            val outputData = output?.get(0)?.value as Array<FloatArray>
                            val probs = outputData[0]

                            if (probs.size < 2)
                                return@withContext Result.failure(Exception("Invalid model output size"))

                            // Index 0 is read as sfw and index 1 as nsfw.
                            val softMaxProbs = softMax(probs)
                            val swf: Float = softMaxProbs[0]
                            val nsfw: Float = softMaxProbs[1]

                            Log.i(TAG, "probabilities: swf = $swf, nsfw = $nsfw")

                            return@withContext Result.success(Pair(swf, nsfw))
                        }
                    }
                }
            } catch (e: Exception) {
                return@withContext Result.failure(e)
            } finally {
                bitmap.recycle()
            }
        }

    /**
     * Returns one flag per frame that analyzed successfully. Failed frames are dropped, so they
     * don't count toward the ratio. Returns an empty list when no frames are extracted or an
     * exception escapes.
     */
    private suspend fun frameNSFWFlags(context: Context, ortSession: OrtSession, videoUri: Uri): List<Boolean> =
        withContext(Dispatchers.IO) {
            val retriever = MediaMetadataRetriever()
            val nsfwFlags = mutableListOf<Boolean>()

            try {
                retriever.setDataSource(context, videoUri)
                val extractedFrames = NSFWDetectorUtil.extractSignificantFrames(context, videoUri)
                if (extractedFrames.isEmpty()) {
                    Log.e(TAG, "No frames extracted from video")
                    return@withContext emptyList()
                }

                // async inside this withContext scope analyzes all frames concurrently, and
                // awaitAll keeps them in frame order.
                val deferredResults: List<Deferred<Boolean?>> = extractedFrames.map { bitmap ->
                    async {
                        if (bitmap.isRecycled) {
                            Log.e(TAG, "Frame bitmap is already recycled")
                            return@async null
                        }

                        return@async try {
                            val result = analyze(ortSession, bitmap)
                            val probabilities = if (result.isFailure) null else result.getOrNull()
                            // For example, with a threshold of 0.8, an nsfw probability of 0.85
                            // gives true and 0.79 gives false.
                            probabilities?.let { it.second >= nsfwConfidenceThreshold }
                        } catch (e: Exception) {
                            Log.e(TAG, "Error extracting frame: ${e.message}")
                            return@async null
                        }
                    }
                }

                nsfwFlags.addAll(deferredResults.awaitAll().filterNotNull())
            } catch (e: Exception) {
                Log.e(TAG, "Error processing video: ${e.message}")
            } finally {
                retriever.release()
            }
            return@withContext nsfwFlags
        }

    /**
     * Always calls completion on Main with (isNSFW, flagged ratio). It reports (false, 0.0) when
     * the feature is disabled, the model is unavailable, no frames were analyzed, or an error is
     * caught.
     */
    fun detectNSFW(context: Context, videoUrl: String, completion: (Pair<Boolean, Double>) -> Unit) {
        GlobalScope.launch {
            if (isEnabled.not()) {
                withContext(Dispatchers.Main) {
                    completion(Pair(false, 0.0))
                }
                return@launch
            }

            try {
                val videoUri = Uri.parse(videoUrl)
                initializeModel { session ->
                    if (session == null) {
                        withContext(Dispatchers.Main) {
                            completion(Pair(false, 0.0))
                        }
                        return@initializeModel
                    }

                    val nsfwFlags = frameNSFWFlags(context, session, videoUri)
                    Log.i(TAG, "nsfwFlags: $nsfwFlags")
                    if (nsfwFlags.isEmpty()) {
                        withContext(Dispatchers.Main) {
                            completion(Pair(false, 0.0))
                        }
                        return@initializeModel
                    }

                    // For example, 3 true out of 10 flags gives 0.3. With nsfwFramesPercent at
                    // 0.25 the video is reported NSFW.
                    val nsfwPercent : Double = nsfwFlags.count { it == true }.toDouble() / nsfwFlags.count().toDouble()
                    Log.i(TAG, "nsfw percent: $nsfwPercent")
                    withContext(Dispatchers.Main) {
                        completion(Pair(nsfwPercent >= nsfwFramesPercent, nsfwPercent))
                    }
                }
            } catch (e: Exception) {
                // Covers only code that runs before initializeModel returns. That includes the
                // completion when a session was already cached.
                Log.e(TAG, "Error occurred: ${e.message}")
                withContext(Dispatchers.Main) {
                    completion(Pair(false, 0.0))
                }
            }
        }
    }

    /**
     * Subtracting the maximum before exp keeps values at or below 1, avoiding overflow. For
     * example, [2, 0] becomes exp(0)=1 and exp(-2)≈0.135, with a sum of ≈1.135, giving [0.881,
     * 0.119]. An empty array comes back empty.
     */
    private fun softMax(modelResult: FloatArray): FloatArray {
        val adjResults: FloatArray = modelResult.copyOf()
        var sum = 0f
        val largestNum: Float? = adjResults.maxOrNull()
        if (largestNum != null) {
            for (i in adjResults.indices) {
                adjResults[i] = exp((adjResults[i] - largestNum).toDouble()).toFloat()
                sum += adjResults[i]
            }
            if (sum != 0f) {
                for (i in adjResults.indices) {
                    adjResults[i] /= sum
                }
            }
        }
        return adjResults
    }
}
