/*
 * Follows export from the licence check to the encoder. A refused licence must stop
 * ForegroundExportFlowManager before it calls its ExportDataProvider, and the result must be
 * INVALID_LICENSE. With a granted licence, the editor's Next button exports through
 * VideoCreationActivity's graph. A cover shows up in a Progress result, and the run then ends in
 * Error with the host left open. Both tests read results from the manager's resultData LiveData,
 * so they must idle or wait on the main looper for values to arrive.
 */
package com.fenriro.sdk.export

import android.Manifest
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Size
import android.view.View
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.analytics.InternalAnalyticsEvent
import com.fenriro.sdk.core.analytics.InternalSdkAnalytics
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.export.data.DefaultExportErrorParser
import com.fenriro.sdk.export.data.DefaultPublishManager
import com.fenriro.sdk.export.data.ExportError
import com.fenriro.sdk.export.data.ExportFlowManager
import com.fenriro.sdk.export.data.ExportProgressListener
import com.fenriro.sdk.export.data.ExportResult
import com.fenriro.sdk.export.data.ExportResultData
import com.fenriro.sdk.export.data.ExportTaskParams
import com.fenriro.sdk.export.data.ExportedPreview
import com.fenriro.sdk.export.data.ForegroundExportFlowManager
import com.fenriro.sdk.export.data.SimpleExportBundleProvider
import com.fenriro.sdk.export.internal.ExportDataProvider
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.zendedex.spotlight.TestSession
import java.io.File
import java.time.Duration
import kotlinx.coroutines.Deferred
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class ExportFlowTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Clears the licence singleton after each test.
     */
    @After
    fun tearDown() = FenriroVideoEditor.release()

    /** With the licence server refusing the token, export answers INVALID_LICENSE and asks for nothing. */
    @Test
    fun exportWithRefusedLicenceAnswersInvalidLicense() {
        // The server refuses this token, so the manager's licence check is the step under test.
        FenriroVideoEditor.initialize("any-token")
        // Each request method calls fail, which throws, so reaching one means export started
        // anyway. The cast to Nothing never runs; it only makes the expression fit the return
        // type. Stopping stays a no-op because it is allowed.
        val untouched = object : ExportDataProvider {
            override fun requestExportAsync(
                params: ExportTaskParams, progressListener: ExportProgressListener, extras: Bundle
            ): Deferred<List<ExportResultData>> = fail("export started without a licence") as Nothing

            override fun requestPreviewAsync(params: ExportTaskParams): Deferred<Result<ExportedPreview>> =
                fail("preview started without a licence") as Nothing

            override fun requestStopExport() {}
        }
        // Only the data provider and the event converter are fakes. The converter also fails, so
        // an analytics event for this export would end the test.
        val manager = ForegroundExportFlowManager(
            exportDataProvider = untouched,
            exportDir = Uri.fromFile(RuntimeEnvironment.getApplication().filesDir),
            publishManager = DefaultPublishManager(),
            errorParser = DefaultExportErrorParser(),
            exportBundleProvider = SimpleExportBundleProvider(),
            eventConverter = object : InternalSdkAnalytics.InternalAnalyticsEventConverter {
                // Every reported analytics event passes through this converter, so reporting any
                // event at all throws.
                override fun convert(event: InternalAnalyticsEvent): Map<String, Any> = fail("no export to report") as Nothing
            }
        )

        // An empty range list and default effects are enough, since the licence check comes before
        // any use of them.
        manager.startExport(
            ExportTaskParams(
                videoRanges = VideoRangeList(emptyList()),
                effects = Effects(),
                musicEffects = emptyList(),
                videoVolume = 1f,
                coverFrameSize = Size(64, 64),
                aspect = AspectRatio(9.0 / 16)
            )
        )

        // The Error is posted asynchronously. The loop advances the main looper in 10 ms steps for
        // at most 5 s of wall-clock time, so a missing result ends in the assertEquals below
        // rather than a hang.
        val deadline = System.currentTimeMillis() + 5_000
        while (manager.resultData.value !is ExportResult.Error && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
        }
        assertEquals(ExportResult.Error(ExportError.INVALID_LICENSE), manager.resultData.value)
    }

    /** A 2 s clip made with Debian's ffmpeg, which the platform's media extractor (a shadow here) knows too. */
    private fun clip(): Uri {
        // The same file name is used on each call, and -y lets ffmpeg overwrite it.
        val file = app.filesDir.resolve("clip.mp4")
        // The fenriro.ffmpeg system property gives the ffmpeg binary. testsrc at 10 fps for 2 s
        // yields 20 frames of 64x64.
        val ffmpeg = ProcessBuilder(System.getProperty("fenriro.ffmpeg"), "-v", "error", "-y", "-f", "lavfi", "-i",
            "testsrc=size=64x64:rate=10:duration=2", "-pix_fmt", "yuv420p", file.path).start()
        check(ffmpeg.waitFor() == 0) { "ffmpeg made no clip" }
        // The shadow extractor only knows tracks registered for a data source. This registers a
        // 64x64 AVC track of 2 000 000 µs (2 s) for the file, matching what ffmpeg produced.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, Uri.fromFile(file)),
            MediaFormat.createVideoFormat("video/avc", 64, 64).apply { setLong(MediaFormat.KEY_DURATION, 2_000_000) },
            ByteArray(16))
        return Uri.fromFile(file)
    }

    /**
     * Behind the licence check, the editor's Next exports through the host: the cover is taken from the clip (decoded by
     * the native decoder's stand-in), then the engine builds the encoder. On this host it stops there: the platform's
     * MediaCodec.createInputSurface is native with no Robolectric shadow, so the encoder has no surface to draw into;
     * the host reports the failed export and keeps the editor open.
     */
    @Test
    fun editorNextExportsAsFarAsTheEncoder() {
        TestLicence.grant("""{"veSdk": "*"}""")
        // A paused choreographer only delivers frames when the looper clock is advanced, so each
        // idleFor below decides when the editor draws.
        ShadowChoreographer.setPaused(true)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.ACCESS_MEDIA_LOCATION)
        // Each directory is given 1 000 000 blocks in total, free and available, so any free-space
        // check made before export finds room.
        for (dir in listOf(app.filesDir, app.cacheDir, app.getExternalFilesDir(null), app.externalCacheDir)) {
            ShadowStatFs.registerStats(dir, 1_000_000, 1_000_000, 1_000_000)
        }
        val host = Robolectric.buildActivity(VideoCreationActivity::class.java,
            VideoCreationActivity.startFromEditor(app, arrayOf(clip()))).setup().get()
        val results = mutableListOf<ExportResult>()
        // observeForever records every value, including the Progress results posted before the
        // final one.
        GlobalContext.get().get<ExportFlowManager>().resultData.observeForever { results += it }
        // Next takes one tap per interval of the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        host.findViewById<View>(com.fenriro.sdk.veui.R.id.editorNextButton).performClick()
        TestSession.waitUntil("the export's end") { results.any { it is ExportResult.Error || it is ExportResult.Success } }
        // The cover is the last Progress's preview, and last() throws if no Progress arrived. The
        // file must be non-empty, which shows the cover was actually decoded and written.
        val cover = results.filterIsInstance<ExportResult.Progress>().map { it.preview }.last()
        assertTrue(File(cover.path!!).length() > 0)
        // Error comes last because encoding cannot proceed without an input surface. The host
        // stays open instead of finishing.
        assertTrue(results.last() is ExportResult.Error)
        assertFalse(host.isFinishing)
    }
}
