package com.fenriro.sdk.export

import android.Manifest
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Size
import android.view.View
import androidx.core.view.isVisible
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
import java.time.Duration
import kotlinx.coroutines.Deferred
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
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

    @After
    fun tearDown() = FenriroVideoEditor.release()

    /** With the licence server refusing the token, export answers INVALID_LICENSE and asks for nothing. */
    @Test
    fun exportWithRefusedLicenceAnswersInvalidLicense() {
        FenriroVideoEditor.initialize("any-token")
        val untouched = object : ExportDataProvider {
            override fun requestExportAsync(
                params: ExportTaskParams, progressListener: ExportProgressListener, extras: Bundle
            ): Deferred<List<ExportResultData>> = fail("export started without a licence") as Nothing

            override fun requestPreviewAsync(params: ExportTaskParams): Deferred<Result<ExportedPreview>> =
                fail("preview started without a licence") as Nothing

            override fun requestStopExport() {}
        }
        val manager = ForegroundExportFlowManager(
            exportDataProvider = untouched,
            exportDir = Uri.fromFile(RuntimeEnvironment.getApplication().filesDir),
            publishManager = DefaultPublishManager(),
            errorParser = DefaultExportErrorParser(),
            exportBundleProvider = SimpleExportBundleProvider(),
            eventConverter = object : InternalSdkAnalytics.InternalAnalyticsEventConverter {
                override fun convert(event: InternalAnalyticsEvent): Map<String, Any> = fail("no export to report") as Nothing
            }
        )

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

        val deadline = System.currentTimeMillis() + 5_000
        while (manager.resultData.value !is ExportResult.Error && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
        }
        assertEquals(ExportResult.Error(ExportError.INVALID_LICENSE), manager.resultData.value)
    }

    /**
     * Behind the licence check (set by the test), the editor's Next hands the clip to VideoCreationActivity's export, which
     * shows its export screen; on this host the engine then stops at the cover frame (no video decoder).
     */
    @Test
    fun editorNextStartsTheExportFromTheHostScreen() {
        val app = RuntimeEnvironment.getApplication()
        TestLicence.grant("""{"veSdk": "*"}""")
        ShadowChoreographer.setPaused(true)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.ACCESS_MEDIA_LOCATION)
        // A 2 s clip that the platform's media extractor reads, and room on the device for its export.
        val clip = Uri.fromFile(app.filesDir.resolve("clip.mp4").apply { writeBytes(ByteArray(16)) })
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, clip),
            MediaFormat.createVideoFormat("video/avc", 320, 240).apply { setLong(MediaFormat.KEY_DURATION, 2_000_000) }, ByteArray(16))
        for (dir in listOf(app.filesDir, app.cacheDir, app.getExternalFilesDir(null), app.externalCacheDir)) {
            ShadowStatFs.registerStats(dir, 1_000_000, 1_000_000, 1_000_000)
        }
        val host = Robolectric.buildActivity(VideoCreationActivity::class.java,
            VideoCreationActivity.startFromEditor(app, arrayOf(clip))).setup().get()
        val results = mutableListOf<ExportResult>()
        GlobalContext.get().get<ExportFlowManager>().resultData.observeForever { results += it }
        // Next takes one tap per interval of the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        host.findViewById<View>(com.fenriro.sdk.veui.R.id.editorNextButton).performClick()
        val deadline = System.currentTimeMillis() + 10_000
        while (results.none { it is ExportResult.Progress } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(results.any { it is ExportResult.Progress })
        assertTrue(host.findViewById<View>(com.fenriro.sdk.ve.flow.R.id.videoCreationBlurView).isVisible)
    }
}
