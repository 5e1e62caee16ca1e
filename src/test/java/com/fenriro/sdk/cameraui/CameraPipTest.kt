package com.fenriro.sdk.cameraui

import android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaCodecInfo.CodecProfileLevel.AVCLevel31
import android.media.MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
import android.media.MediaFormat
import android.net.Uri
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import com.fenriro.sdk.core.license.TestLicence
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.fenriro.FenriroEventKeys
import com.zendedex.spotlight.fenriro.FenriroPIPLaunchEvent
import com.zendedex.spotlight.TestSession.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/** Picture-in-picture (a duet) beside a post's video. Each test class runs in its own process (one signed-in user a process). */
@RunWith(RobolectricTestRunner::class)
class CameraPipTest : CameraScreen() {
    @Test
    fun aDuetOpensTheCameraBesideThePostsVideoForItsLength() {
        TestLicence.grant("""{"veSdk": {"supportsPiP": true}}""")
        val clip = Uri.fromFile(media("duet.mp4", "testsrc=size=320x240:rate=30:duration=3"))
        // The device's part: its media extractor reads the clip's H.264 track, and it has a decoder for it.
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240)
            .apply { setLong(MediaFormat.KEY_DURATION, 3_000_000) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, clip, null), format, ByteArray(0))
        ShadowMediaCodecList.reset()
        MediaCodecUtil.clearDecoderInfoCache()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.avc.decoder")
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                .setProfileLevels(arrayOf(CodecProfileLevel().apply { profile = AVCProfileHigh; level = AVCLevel31 })).setColorFormats(intArrayOf(COLOR_FormatYUV420Flexible)).build()).build())

        // As a post's duet button posts it, once the post's video is on the device.
        val camera = openCameraFromTheRecordButton("camduet") {
            RxBus.getInstance().post(BusEvent(FenriroEventKeys.PIP, FenriroPIPLaunchEvent(clip, null, "poster")))
        }
        assertTrue(camera.cameraViewModel.pipApplied)
        // Recording stops with the post's video.
        assertEquals(3_000L, camera.cameraViewModel.maxRecordedTotalVideoDurationsMs)
        // The render thread hands the video to the PiP player beside the camera's picture.
        waitFor("the PiP player got no video") { cameraLog("ExoPlayerPiPSource").firstOrNull { it.contains(clip.path!!) } }
    }
}
