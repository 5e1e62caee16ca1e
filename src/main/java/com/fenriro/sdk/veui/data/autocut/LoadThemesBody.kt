package com.fenriro.sdk.veui.data.autocut

import android.net.Uri
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.veui.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Body of [AiClippingManager.loadThemes]: shows the loading state with the source
 * uris of the first two videos, then loads the themes and collects the results
 * into [LoadThemesResultCollector].
 */
internal suspend fun AiClippingManager.loadThemesBody(videoPlaylist: List<VideoRecordRange>, scope: CoroutineScope) {
    // An empty playlist still gets a non-null first uri (Uri.EMPTY); the second stays null for
    // playlists shorter than two.
    val firstSourceUri = videoPlaylist.firstOrNull()?.sourceUri ?: Uri.EMPTY
    val secondSourceUri = videoPlaylist.getOrNull(1)?.sourceUri

    stateFlow.update {
        it.copy(
            loadingThemesState = AiClippingManager.LoadingThemesState(
                mediaPair = firstSourceUri to secondSourceUri,
                progressText = context.getString(R.string.aiclipping_processing_progress, 0)
            ),
            isDownloadingTheme = false
        )
    }

    // The flag is passed by value, so changing it later does not reach the loadThemes call already
    // made.
    continueProcessing = true
    aiClippingRepository
        .loadThemes(scope, context, videoPlaylist, continueProcessing)
        .collect(LoadThemesResultCollector(this, scope))
}

/** The block that [AiClippingManager.loadThemes] launches: [loadThemesBody] on the given scope. */
internal fun prepareLoadThemesBlock(
    videoPlaylist: List<VideoRecordRange>,
    manager: AiClippingManager,
    scope: CoroutineScope,
): suspend CoroutineScope.() -> Unit = { manager.loadThemesBody(videoPlaylist, scope) }
