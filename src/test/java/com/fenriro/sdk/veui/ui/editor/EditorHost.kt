package com.fenriro.sdk.veui.ui.editor

import android.app.Application
import android.content.Intent
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.MediaStoreRows
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.core.ui.ext.permissionsAllMediaStorage
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.zendedex.spotlight.TestSession
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource

/**
 * The editors' host as a licensed user meets it: the test's own setup puts a licence behind the SDK's check (as
 * LicenseTest does), grants the storage permissions, gives the disk room, and makes clips the media framework reads.
 */
internal object EditorHost {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun licensed() {
        TestLicence.grant("""{"veSdk": {"ppEffects": [101, 125]}}""")
        shadowOf(app).grantPermissions(*permissionsAllMediaStorage)
        ShadowStatFs.registerStats("/", 1 shl 20, 1 shl 20, 1 shl 20)
    }

    /** A finger's tap on the button [button] gives (an editor's view is made again as the user comes back), once laid out on screen. */
    fun tap(button: () -> View) = TestSession.touch(TestSession.waitFor("a button on screen") { button().takeIf(TestSession::onScreen) })

    /**
     * A real video of [durationMs] in [file] (Debian's ffmpeg), as a device's clips are: the player opens made-up
     * bytes only to fail, and prepares again after each failure, without end.
     */
    private fun video(file: File, durationMs: Long): File = file.also {
        val ffmpeg = ProcessBuilder(System.getProperty("fenriro.ffmpeg", "ffmpeg"), "-v", "error", "-y", "-f", "lavfi", "-i",
            "testsrc=size=72x128:rate=10:duration=${durationMs / 1000.0}", "-pix_fmt", "yuv420p", "-f", "mp4", it.path).start()
        check(ffmpeg.waitFor() == 0) { "ffmpeg made no ${it.name}" }
    }

    /** A video file of [durationMs] whose track and metadata the media framework reports. */
    fun clip(name: String, durationMs: Long): Uri {
        val uri = Uri.fromFile(video(File(app.cacheDir, name), durationMs))
        val source = DataSource.toDataSource(app, uri)
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 720, 1280).apply {
            setLong(MediaFormat.KEY_DURATION, durationMs * 1000)
        }, ByteArray(16))
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "$durationMs")
        return uri
    }

    /** Video [id] of the media store (content URI, as the gallery hands it on) that the media framework reads, with a decoder for it. */
    fun galleryVideo(id: Long, durationMs: Long): Uri {
        if (id == 1L) MediaStoreRows.install()
        val format = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, durationMs * 1000) }
        val uri = MediaStoreRows.add(id, video(File(app.cacheDir, "$id.mp4"), durationMs), "video/mp4",
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns = emptyMap())
        val source = DataSource.toDataSource(app, uri)
        ShadowMediaExtractor.addTrack(source, format, ByteArray(16))
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "$durationMs")
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible))
                .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel().apply {
                    profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
                    level = MediaCodecInfo.CodecProfileLevel.AVCLevel51
                })).build()).build())
        return uri
    }

    /** Starts the host; [visible] lays its screens out (lists bind their rows; timelines draw thumbnails with the native decoder). */
    fun open(intent: Intent, visible: Boolean = false): VideoCreationActivity =
        Robolectric.buildActivity(VideoCreationActivity::class.java, intent).create().start().postCreate(null).resume()
            .apply { if (visible) visible() }.get().also { idle() }

    /** Runs the main looper over [seconds] of clock, letting the background threads post back. */
    fun idle(seconds: Long = 3) = repeat(seconds.toInt() * 10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(5)
    }
}
