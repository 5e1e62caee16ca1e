/*
 * Rebuilds the stack of editing screens from the last stored session and keeps the entry point
 * that decides drafts mode. loadLastSession reads the stored entry point, then drains the saved
 * session stack and turns each camera, trimmer, editor or AI clipping session into a fragment on a
 * new stack. Which sessions are restored can depend on the fragments already pushed. The entry
 * point lives both in currentEntryPoint and in storage: saveEntryPoint writes both, while
 * loadLastSession overwrites the field from storage. For audio, addTrimmedCameraTrack merges
 * adjacent ranges where the track plays into timeline segments, then builds music effects that
 * carry a running track offset.
 */
package com.fenriro.sdk.ve.flow.session

import android.content.Context
import android.os.Bundle

import androidx.core.os.bundleOf

import com.fenriro.sdk.cameraui.data.session.CameraSessionHelper
import com.fenriro.sdk.cameraui.session.CameraSessionProvider
import com.fenriro.sdk.cameraui.session.CameraSessionType
import com.fenriro.sdk.cameraui.ui.CameraFragment
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.session.Session
import com.fenriro.sdk.core.data.session.SessionType
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.supportsEditorV2
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.core.media.isAvailable
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.ve.domain.EntryPoint
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.containsPipVideo
import com.fenriro.sdk.ve.domain.isDrafts
import com.fenriro.sdk.ve.domain.isTrackApplicable
import com.fenriro.sdk.ve.domain.toVideoRecordRange
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.session.EditorSessionV2
import com.fenriro.sdk.veui.domain.EditorArgs
import com.fenriro.sdk.veui.domain.EditorArgsV2
import com.fenriro.sdk.veui.domain.UndoRedoManager
import com.fenriro.sdk.veui.session.EditorSessionProvider
import com.fenriro.sdk.veui.session.VideoTrimmerSessionProvider
import com.fenriro.sdk.veui.ui.aiclipping.AiClippingFragment
import com.fenriro.sdk.veui.ui.editor.EditorFragment
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2Fragment
import com.fenriro.sdk.veui.ui.trimmer.VideoTrimmerFragment

import java.util.Stack

internal class SessionManager(
    private val cameraSessionHelper: CameraSessionHelper,
    private val editorSessionProvider: EditorSessionProvider,
    private val videoTrimmerSessionProvider: VideoTrimmerSessionProvider,
    private val cameraSessionProvider: CameraSessionProvider,
    private val editorSessionHelper: EditorSessionHelper,
    private val context: Context,
    private val draftManager: DraftManager,
    private val undoRedoManager: UndoRedoManager,
) {

    /**
     * Stays DEFAULT until loadLastSession or saveEntryPoint sets it, and isDraftsMode reads only
     * this field, so calling isDraftsMode before either one reports false.
     */
    private var currentEntryPoint: EntryPoint = EntryPoint.DEFAULT

    /**
     * The stack returned by getLastSession is emptied by toFragments. forceRestore is only passed
     * through into the result.
     */
    fun loadLastSession(forceRestore: Boolean, enableRecordingWithoutMask: Boolean, extras: Bundle): RestoreSessionArgs {
        currentEntryPoint = prepareEntryPoint()
        val supportsV2 = extras.supportsEditorV2()
        SdkLogger.debug(TAG, "loadLastSession force = $forceRestore, supportsV2 = $supportsV2")

        // supportsV2, read from the extras, selects which stored session stack is returned.
        val lastSession = cameraSessionHelper.getLastSession(supportsV2)
        val fragmentStack =
            lastSession.toFragments(currentEntryPoint, enableRecordingWithoutMask, extras)

        return RestoreSessionArgs(fragmentStack, forceRestore, currentEntryPoint)
    }

    fun saveEntryPoint(entryPoint: EntryPoint) {
        SdkLogger.debug(TAG, "Save entry point = $entryPoint")
        currentEntryPoint = entryPoint
        // The field and the stored value are updated together, so a later loadLastSession reads
        // back the same entry point.
        serializeEntryPoint(entryPoint)
    }

    fun enableDraftsMode() {
        saveEntryPoint(EntryPoint.DRAFTS)
    }

    /**
     * Adds a music effect to the current editor session from the camera track.
     */
    fun addCameraTrack(videos: List<VideoDetails>, track: TrackData?) {
        SdkLogger.debug(TAG, "Add camera track = $track")
        // A null track adds no effect, although the call is still logged.
        if (track == null) return
        editorSessionHelper.addMusicEffect(videos, track)
    }

    /**
     * Adds music effects to the current editor session from the track, split over the
     * record ranges where the track is applicable.
     */
    fun addTrimmedCameraTrack(recordRanges: List<VideoRecordRange>, audioTrackData: TrackData?) {
        SdkLogger.debug(TAG, "Add trimmed camera track = $audioTrackData")
        val trackEffectInfos = calculateResultAudioList(recordRanges, audioTrackData)
        val audioEffects = buildMusicEffects(trackEffectInfos)
        editorSessionHelper.addMusicEffects(audioEffects)
    }

    fun isDraftsMode(): Boolean = currentEntryPoint.isDrafts

    private fun shouldPlayAudioTrack(videoRecordRange: VideoRecordRange?): Boolean =
        videoRecordRange?.type?.isTrackApplicable() ?: false

    /**
     * Example: ranges A (track applies, 3000 ms), B (applies, 2000), C (does not, 1000), D
     * (applies, 4000). A starts segment 0..5000 and B extends it; C only moves offset to 6000; D
     * starts segment 6000..10000. The result is two infos: start 0 with duration 5000, and start
     * 6000 with duration 4000.
     */
    private fun calculateResultAudioList(
        videoRecords: List<VideoRecordRange>,
        audioTrackData: TrackData?
    ): List<TrackEffectInfo> {
        // With no track there is nothing to place, so no effects are built downstream.
        if (audioTrackData == null) return emptyList()

        val timeRangesToPlayAudioTrack = mutableListOf<AudioEffectInfo>()
        var offset = 0L

        for (videoRecordRange in videoRecords) {
            if (shouldPlayAudioTrack(videoRecordRange)) {
                val lastTimeRange = timeRangesToPlayAudioTrack.lastOrNull()
                // If current record continues playing the same audio effect - just extend the playback range.
                if (lastTimeRange?.playbackRange?.last == offset) {
                    // The last segment is replaced rather than appended, which keeps its start and
                    // playbackOffset and moves only its end.
                    timeRangesToPlayAudioTrack[timeRangesToPlayAudioTrack.lastIndex] =
                        AudioEffectInfo(
                            LongRange(
                                lastTimeRange.playbackRange.first,
                                lastTimeRange.playbackRange.last + videoRecordRange.providePlaybackDurationMs()
                            ),
                            lastTimeRange.playbackOffset
                        )
                } else {
                    // Or add missing audio info
                    timeRangesToPlayAudioTrack.add(
                        AudioEffectInfo(
                            LongRange(
                                offset,
                                offset + videoRecordRange.providePlaybackDurationMs()
                            ),
                            (lastTimeRange?.playbackOffset ?: 0) + (lastTimeRange?.playbackRange?.let { it.last - it.first }
                                ?: 0)
                        )
                    )
                }
            }
            // The offset grows for every range, including those without the track, so the gaps
            // they leave stay on the timeline.
            offset += videoRecordRange.providePlaybackDurationMs()
        }

        // Each merged segment becomes one TrackEffectInfo. Every one of them starts on the source
        // at the track's fromMs, and its duration is end minus start.
        return timeRangesToPlayAudioTrack.map {
            TrackEffectInfo(
                audioTrackData,
                startOffsetMs = it.playbackRange.first,
                startOffsetMsOnSource = audioTrackData.fromMs,
                durationMs = it.playbackRange.last - it.playbackRange.first
            )
        }
    }

    /**
     * Returns the stored entry point. A [EntryPoint.DEFAULT] entry point is serialized again
     * to keep the session consistent.
     */
    private fun prepareEntryPoint(): EntryPoint {
        return editorSessionHelper.getEntryPoint().also { entryPoint ->
            if (entryPoint == EntryPoint.DEFAULT) serializeEntryPoint(EntryPoint.DEFAULT)
        }
    }

    /**
     * Unlike the other restore paths, this one never returns null, so an AI clipping session
     * always adds a screen, even when no valid records remain.
     */
    private fun restoreAiClippingSession(videoRecordRanges: List<VideoRecordRange>): SdkBaseFragment {
        val range = VideoRangeList(videoRecordRanges)
        return AiClippingFragment.newInstance(range, false)
    }

    private fun restoreEditorSession(
        videoRecordRanges: List<VideoRecordRange>,
        isDraftsMode: Boolean,
        enableRecordingWithoutMask: Boolean,
        bundle: Bundle

    ): SdkBaseFragment? {
        val supportsV2 = bundle.supportsEditorV2()

        SdkLogger.debug(
            TAG,
            "restoreEditorSession: isDrafts = $isDraftsMode, supportsEditorV2 = $supportsV2, count ranges = ${videoRecordRanges.size}"
        )
        // Empty ranges return before restoreSession is called, so the editor provider is left
        // untouched.
        if (videoRecordRanges.isEmpty()) return null

        editorSessionProvider.restoreSession()

        if (isDraftsMode) {
            // Drafts mode requires a current draft here; a null draftFlow value throws.
            val child = draftManager.draftFlow.value!!
            val parent = child.parent
            // The current draft is switched to the parent so updateParentEffects reads the
            // parent's effects, then switched back to the child. Skipping the second call would
            // leave the parent as the current draft.
            if (parent != null) {
                // update session with parent's effects
                draftManager.setCurrentDraft(parent, extras = bundle)
                editorSessionProvider.updateParentEffects()

                draftManager.setCurrentDraft(child, extras = bundle)
            }
        }

        return if (supportsV2) {
            // The V2 path yields no fragment when no V2 session is stored or when any playlist
            // source is unavailable.
            val sessionV2 = editorSessionHelper.getSessionV2()
                ?: return null

            if (!validateVideoSources(sessionV2)) {
                SdkLogger.error(TAG, "Cannot restore Editor V2: video sources are missing or broken!")

                return null
            }

            // The undo/redo history is cleared so the restored V2 editor starts with an empty
            // history.
            undoRedoManager.clear()

            VideoEditorV2Fragment.newInstance(
                EditorArgsV2(
                    sessionV2,
                    enableRecordingWithoutMask
                )
            )
        } else {
            // The V1 path builds the editor from the filtered ranges, and the PiP flag is derived
            // from those same ranges.
            val rangesList = VideoRangeList(videoRecordRanges)

            EditorFragment.newInstance(EditorArgs(
                videoRanges = rangesList,
                pipApplied = rangesList.containsPipVideo(),
                enableRecordingWithoutMask = enableRecordingWithoutMask
            ))
        }
    }

    private fun restoreTrimmerSession(
        videoRecordRanges: List<VideoRecordRange>,
        musicTrackData: TrackData?,
        fragmentsIsNotEmpty: Boolean,
        isDrafts: Boolean,
        enableRecordingWithoutMask: Boolean,
    ): SdkBaseFragment? {
        // The trimmer is skipped when no valid ranges remain, or in drafts mode once an earlier
        // session has already produced a fragment.
        return if (videoRecordRanges.isEmpty() || (fragmentsIsNotEmpty && isDrafts)) {
            SdkLogger.debug(TAG, "Cannot restore trimmer session")
            null
        } else {
            SdkLogger.debug(TAG, "Restore trimmer session: isDrafts = $isDrafts")
            videoTrimmerSessionProvider.restoreSession()
            VideoTrimmerFragment.newInstance(
                videos = VideoRangeList(videoRecordRanges),
                trackData = musicTrackData,
                sessionWasRestored = true,
                enableRecordingWithoutMask = enableRecordingWithoutMask
            )
        }
    }

    private fun restoreCameraSession(
        entryPoint: EntryPoint,
        videoRecordsIsEmpty: Boolean,
        fragmentsIsEmpty: Boolean,
        musicTrackData: TrackData?,
        enableRecordingWithoutMask: Boolean,
        supportsEditorV2: Boolean,
    ): SdkBaseFragment? {
        // Drafts mode never restores the camera. With records, the camera is restored in every
        // other case. With no records, it is restored only when the new stack already holds a
        // fragment and the entry point is CAMERA.
        return if (entryPoint.isDrafts ||
            (videoRecordsIsEmpty && (fragmentsIsEmpty || entryPoint != EntryPoint.CAMERA))
        ) {
            SdkLogger.debug(TAG, "Cannot restore camera session: empty")
            null
        } else {
            SdkLogger.debug(TAG, "Restore camera session")
            cameraSessionProvider.restoreSession()
            // Both flags travel in the fragment's arguments bundle under these keys.
            CameraFragment.newInstance(
                musicTrackData,
                null,
                CameraSessionType.RESTORED_SESSION,
                bundleOf(
                    "ENABLE_RECORDING_WITHOUT_MASK" to enableRecordingWithoutMask,
                    "EXTRA_USE_EDITOR_V2" to supportsEditorV2
                )
            )
        }
    }

    private fun serializeEntryPoint(entryPoint: EntryPoint) {
        SdkLogger.debug(TAG, "Serialize entry point = $entryPoint")
        editorSessionHelper.setEntryPoint(entryPoint)
        // Every stored entry point is followed by an editor session restore, including the DEFAULT
        // write made by prepareEntryPoint.
        editorSessionProvider.restoreSession()
    }

    /**
     * Pops from the top until the source is empty, so the source stack ends up drained and the
     * order is reversed: the top session's fragment sits at the bottom of the result. The isEmpty
     * and isNotEmpty checks passed into the restore calls see only the fragments pushed so far.
     */
    private fun Stack<Session>.toFragments(
        entryPoint: EntryPoint,
        enableRecordingWithoutMask: Boolean,
        bundle: Bundle
    ): Stack<SdkBaseFragment> {
        return Stack<SdkBaseFragment>().apply {
            while (!this@toFragments.isEmpty()) {
                val session = this@toFragments.pop()
                when (session.type) {
                    SessionType.CAMERA -> {
                        val fragment = restoreCameraSession(
                            entryPoint = entryPoint,
                            videoRecordsIsEmpty = session.videoRecords.isEmpty(),
                            fragmentsIsEmpty = isEmpty(),
                            musicTrackData = session.musicTrack,
                            enableRecordingWithoutMask = enableRecordingWithoutMask,
                            supportsEditorV2 = bundle.supportsEditorV2()
                        )
                        pushNotNull(fragment)
                    }

                    SessionType.TRIMMER -> {
                        // Only records whose source is still available are passed on; the same
                        // filter is used for the editor and AI clipping paths.
                        val fragment = restoreTrimmerSession(
                            videoRecordRanges = session.getValidVideoRecords(),
                            musicTrackData = session.musicTrack,
                            fragmentsIsNotEmpty = isNotEmpty(),
                            isDrafts = entryPoint.isDrafts,
                            enableRecordingWithoutMask = enableRecordingWithoutMask,
                        )
                        pushNotNull(fragment)
                    }

                    SessionType.EDITOR -> {
                        val fragment = restoreEditorSession(
                            videoRecordRanges = session.getValidVideoRecords(),
                            isDraftsMode = entryPoint.isDrafts,
                            enableRecordingWithoutMask = enableRecordingWithoutMask,
                            bundle = bundle
                        )
                        pushNotNull(fragment)
                    }

                    SessionType.AI_CLIPPING -> {
                        pushNotNull(restoreAiClippingSession(session.getValidVideoRecords()))
                    }
                }
            }
        }
    }

    /**
     * trackOffset is the sum of effectDurationMs of the effects built before, taken from the built
     * effect rather than from info.durationMs. Example: built durations 5000 and 4000 give
     * trackOffsets 0 and 5000.
     */
    private fun buildMusicEffects(trackEffectInfos: List<TrackEffectInfo>): List<MusicEffect> {
        var offset = 0L
        return trackEffectInfos.map { info ->
            val effect = editorSessionHelper.buildEditorMusicEffect(
                trackData = info.trackData,
                startOffsetMs = info.startOffsetMs,
                startOffsetMsOnSource = info.startOffsetMsOnSource,
                durationMs = info.durationMs,
                trackOffset = offset
            )
            offset += effect.effectDurationMs
            effect
        }
    }

    private fun validateVideoSources(editorSession: EditorSessionV2): Boolean {
        // True only when every playlist record is available, which includes an empty playlist.
        return editorSession.playlist.asVideoRecordsList().any { !it.isAvailable(context) }.not()
    }

    private fun Session.getValidVideoRecords(): List<VideoRecordRange> =
        videoRecords.getValidVideoRecords()

    /**
     * Unavailable videos are dropped, and the order of the rest is kept.
     */
    private fun List<VideoDetails>.getValidVideoRecords(): List<VideoRecordRange> =
        mapNotNull { video ->
            video.takeIf { it.isAvailable(context) }?.toVideoRecordRange()
        }

    /**
     * Restore paths that decline a session return null, and no slot is pushed for them.
     */
    private fun Stack<SdkBaseFragment>.pushNotNull(fragment: SdkBaseFragment?) {
        if (fragment != null) push(fragment)
    }

    private companion object {
        const val TAG = "SessionManager"
    }
}
