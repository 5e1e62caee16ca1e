/*
 * Defines the closed set of actions for the audio browser screen. Singleton objects stand for
 * events without a payload, such as connectivity changes, library access and playback control.
 * Data classes carry a track, query, status or category.
 */
package com.fenriro.sdk.audiobrowser.ui

import com.fenriro.sdk.audiobrowser.data.BrowserTrackData
import com.fenriro.sdk.audiobrowser.data.LoadingStatus
import com.fenriro.sdk.audiobrowser.domain.DurationTrackData

/**
 * Because the class is sealed, every subtype is declared here, so a when over an action can be
 * exhaustive without an else branch.
 */
internal sealed class AudioBrowserTypeAction {

	object LoadInitialData : AudioBrowserTypeAction()
	object RestoreInternetConnection : AudioBrowserTypeAction()
	object LostInternetConnection : AudioBrowserTypeAction()
	object OpenLibrary : AudioBrowserTypeAction()
	object UpdateLibrary : AudioBrowserTypeAction()
	object LoadMoreTracks : AudioBrowserTypeAction()
	object AskLibraryPermissions : AudioBrowserTypeAction()
	object ResetSelectedTrack : AudioBrowserTypeAction()
	object ResumeSelectedTrack : AudioBrowserTypeAction()
	object PauseSelectedTrack : AudioBrowserTypeAction()
	object ResetActiveAudioTrack : AudioBrowserTypeAction()
	object RetryLastOperation : AudioBrowserTypeAction()
	object Back : AudioBrowserTypeAction()

	data class SetLoadingStatus(val status: LoadingStatus) : AudioBrowserTypeAction()
	data class StartDownloadingTrack(val track: DurationTrackData, val categoryTitle: String) : AudioBrowserTypeAction()
	data class FinishDownloadingTrack(val track: DurationTrackData) : AudioBrowserTypeAction()
	data class TogglePlayback(val track: DurationTrackData) : AudioBrowserTypeAction()
	data class PerformSearch(val query: String) : AudioBrowserTypeAction()
	/**
	 * replaceExisting defaults to false when a caller passes only the category.
	 */
	data class OpenCategory(
		val data: BrowserTrackData.Category,
		val replaceExisting: Boolean = false
	) : AudioBrowserTypeAction()
}
