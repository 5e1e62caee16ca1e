package com.fenriro.sdk.cameraui

import android.view.View
import com.zendedex.spotlight.R
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Subscribers (as creators) record up to the remote setting's limit. One signed-in user a process. */
@RunWith(RobolectricTestRunner::class)
class CameraDurationTest : CameraScreen() {
    @Test
    fun aSubscriberRecordsUpToTheRemoteLimit() {
        val camera = openCameraFromTheRecordButton("camsubscriber") { main ->
            // The profile as the app keeps it once the backend counts the user's subscription.
            SharedPreferenceUtils.saveUserProfile(main, SharedPreferenceUtils.getUserProfile(main).apply { isPremiumSubscriber = true })
            main.findViewById<View>(R.id.record_video_button).performClick()
        }
        // creatormaximumVideoDuration: 180 s in the app's remote-config defaults
        assertEquals(180_000L, camera.cameraViewModel.maxRecordedTotalVideoDurationsMs)
    }
}
