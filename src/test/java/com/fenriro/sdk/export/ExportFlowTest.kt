package com.fenriro.sdk.export

import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Size
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.analytics.InternalAnalyticsEvent
import com.fenriro.sdk.core.analytics.InternalSdkAnalytics
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.export.data.DefaultExportErrorParser
import com.fenriro.sdk.export.data.DefaultPublishManager
import com.fenriro.sdk.export.data.ExportError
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
import kotlinx.coroutines.Deferred
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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
}
