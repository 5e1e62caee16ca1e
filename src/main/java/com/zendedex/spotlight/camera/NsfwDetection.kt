package com.zendedex.spotlight.camera

import com.zendedex.spotlight.service.nsfw_detector.NSFWDetector
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Extension function to perform NSFW content detection on the video file.
 *
 * Uses the NSFWDetector service to analyze video content and determine if it
 * contains inappropriate material. Returns detection results asynchronously
 * using coroutines with callback-based service integration.
 *
 * @return Pair<Boolean, Double> where first value indicates NSFW detection result
 *         and second value is the detection percentage
 */
internal suspend fun PostReviewFragment.detectNsfw(): Pair<Boolean, Double> = suspendCancellableCoroutine { continuation ->
    val hasResumed = AtomicBoolean(false)

    // Call NSFW detection service with video file path
    NSFWDetector.detectNSFW(
        requireContext(),
        videoPath!!,
        NsfwResultCallback(continuation, hasResumed)
    )
}
