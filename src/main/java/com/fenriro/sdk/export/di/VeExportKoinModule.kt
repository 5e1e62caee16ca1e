/*
 * Wires the video editor export feature as a lazily built Koin graph. The export directory and two
 * timing constants are named values. ExportDataProvider and ExportParamsProvider are rebuilt for
 * each request, while the other collaborators are shared singletons. ForegroundExportFlowManager
 * draws on most of them. Context, NotificationManager and the named videoDurationExtractor come
 * from other modules in the same Koin application.
 */
package com.fenriro.sdk.export.di

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import com.fenriro.sdk.export.data.DefaultExportErrorParser
import com.fenriro.sdk.export.data.DefaultExportNotificationManger
import com.fenriro.sdk.export.data.DefaultPublishManager
import com.fenriro.sdk.export.data.EmptyExportSessionHelper
import com.fenriro.sdk.export.data.ExportBundleProvider
import com.fenriro.sdk.export.data.ExportErrorParser
import com.fenriro.sdk.export.data.ExportFlowManager
import com.fenriro.sdk.export.data.ExportNotificationManager
import com.fenriro.sdk.export.data.ExportParamsProvider
import com.fenriro.sdk.export.data.ExportSessionHelper
import com.fenriro.sdk.export.data.ForegroundExportFlowManager
import com.fenriro.sdk.export.data.PublishManager
import com.fenriro.sdk.export.data.SimpleExportBundleProvider
import com.fenriro.sdk.export.data.SimpleExportParamsProvider
import com.fenriro.sdk.export.internal.EditorExportDataProvider
import com.fenriro.sdk.export.internal.ExportDataProvider
import com.fenriro.sdk.export.internal.ExportManager
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * This export module is used to provide application
 * with minimal set of dependencies required to
 * work with VideoEditor export feature.
 *
 * @see ExportManager
 * @see PublishManager
 * @see ExportNotificationManager
 */
class VeExportKoinModule {

    /**
     * With createdAtStart false, singles are built on first injection, so a failing definition
     * such as exportDir throws only when first requested.
     */
    val module = module(createdAtStart = false) {

        /**
         * Directory used for saving final media file.
         */
        single(named("exportDir")) {
            // getExternalFilesDir returns null when external storage is unavailable; the elvis
            // then throws, so consumers never receive a null directory.
            get<Context>().getExternalFilesDir("")?.let {
                // Converts the directory to a file URI and appends one segment, so a base of
                // .../files yields .../files/export; the folder is not created here.
                Uri.fromFile(it).buildUpon()
                    .appendPath("export")
                    .build()
            } ?: throw NullPointerException("exportDir should't be null!")
        }

        /** Offset in milliseconds used for the export preview.
         */
        single<Long>(named("exportPreviewOffsetMs")) { 500L }

        /** Duration in milliseconds of the source video used in slideshows.
         */
        single<Long>(named("slideShowSourceVideoDurationMs")) { 2_000L }

        // Each injection builds a new provider, and previewOffsetMs receives the 500 ms value
        // declared above.
        factory <ExportDataProvider>{

            EditorExportDataProvider(
                context = get(),
                imageSaverHelper = get(),
                previewOffsetMs = get(named("exportPreviewOffsetMs")),
                exportManager = get(),
                maskRendererFactory = get(),
                videoDecoderFactory = get(),
                exportParamsProvider =  get(),
                mediaSizeResolver = get(),
                hardwareClassProvider = get()
            )
        }

        factory<ExportParamsProvider> {
            SimpleExportParamsProvider(
                exportDir = get(named("exportDir")),
                mediaFileNameHelper = get(),
                watermarkBuilder = get()
            )
        }

        // The flow manager is shared, so the factory-built ExportDataProvider it receives is
        // resolved once and kept for its lifetime.
        single<ExportFlowManager> {
            ForegroundExportFlowManager(
                exportDataProvider = get(),
                exportSessionHelper = get(),
                exportDir = get(named("exportDir")),
                publishManager = get(),
                errorParser = get(),
                exportBundleProvider = get(),
                eventConverter = get()
            )
        }

        // NotificationManager must be declared elsewhere in the graph, or resolution fails here.
        single<ExportNotificationManager> {
            DefaultExportNotificationManger(
                get(),
                get<NotificationManager>()
            )
        }

        single<PublishManager> { DefaultPublishManager() }
        // The duration extractor is looked up by qualifier, so an unqualified definition of the
        // same type would not satisfy it.
        single {
            ExportManager(
                videoDecoderFactory = get(),
                maskFactory = get(),
                gifMaker = get(),
                videoDurationExtractor = get(named("videoDurationExtractor"))
            )
        }

        single<ExportSessionHelper>{ EmptyExportSessionHelper() }

        single<ExportErrorParser> { DefaultExportErrorParser() }

        single<ExportBundleProvider> { SimpleExportBundleProvider()}
    }

}
