/*
 * Turns a captured bitmap into a video and saves it as a recording with the current effects. It
 * also writes the bitmap as a PNG file derived from the video URI and publishes the video details.
 * Capture state goes back to Idle whether or not a video was made.
 */
package com.fenriro.sdk.cameraui.ui

import android.graphics.Bitmap
import android.net.Uri
import com.fenriro.sdk.core.domain.analytics.CoreAnalyticsEvent
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.core.ui.Event
import java.io.FileOutputStream
import java.io.IOException

internal suspend fun CameraViewModel.runMakeVideoFromBitmap(bitmap: Bitmap) {
    reportEvent(CoreAnalyticsEvent.CreateSlideshow("camera"))

    val videoDetails = imageToVideoMaker.createFromBitmap(bitmap)
    if (videoDetails != null) {
        // PiP counts as present only when its params carry a URI; this flag drives both the save
        // and the video type.
        val hasPip = pipSourceParams?.params?.uri != null
        cameraSessionHelper.saveRecording(
            videoDetails.sourceUri,
            prepareEffectsForSerialization(),
            hasPip,
            getVideoType(hasPip, true),
            true,
            Uri.EMPTY
        )
        try {
            val imageFile = MediaFileNameHelper.convertVideoUriToImageFile(videoDetails.sourceUri, "png")
            FileOutputStream(imageFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            videoDetails.imageSourceUri = Uri.fromFile(imageFile)
            generatedVideoData.postValue(Event(videoDetails))
        } catch (exception: IOException) {
            takePhotoAlertReason.value = Event(exception)
        }
    }

    photoCapturingState = PhotoState.Idle
}
