/*
 * Adjusts the editor's timed effects when the video list changes, and works out where new effects
 * go and how they play. The handlers for split, add, reorder, trim and delete each take the effect
 * list and return an EditorV2EffectProcessorResult of changed effects plus uuids to delete, and
 * several results can be joined with merge. Placement helpers turn a player position into a
 * TimelineCell, then into EffectPlaybackParams, and createTimedEffect or
 * createNewVisualTypedEffect build the engine effect from those. All of them share the singleton's
 * durationHelper, which maps timeline positions to time bundles and is replaced by setup. They
 * also share the timeline count, which setup, clear and invalidateTimelineCount set and
 * findAvailableTimelineIndex reads.
 */
package com.fenriro.sdk.veui.ui.editing

import android.content.Context
import android.graphics.Matrix
import android.net.Uri
import android.os.ParcelUuid
import android.util.Size

import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.effects.SpeedEffectDrawable
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable
import com.fenriro.sdk.ve.domain.TimeBundle
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.WindowBundle
import com.fenriro.sdk.ve.domain.calculateDuration
import com.fenriro.sdk.ve.domain.debugPrettyForm
import com.fenriro.sdk.ve.domain.ids
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.effects.byDrawType
import com.fenriro.sdk.ve.effects.inRange
import com.fenriro.sdk.ve.effects.startsFrom
import com.fenriro.sdk.ve.effects.uuidsSet
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.ext.setCoordinates
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.transitions.EmptyTransitionEffectProvider
import com.fenriro.sdk.veui.data.transitions.TransitionData
import com.fenriro.sdk.veui.domain.AdvancedAudioVolumeParamsProvider
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_COLOR
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_MASK
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_TRANSITION
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.domain.EditorV2EffectProcessorResult
import com.fenriro.sdk.veui.domain.EffectPlaybackParams
import com.fenriro.sdk.veui.domain.MIN_EFFECT_DURATION_TO_PLAY_V2
import com.fenriro.sdk.veui.domain.NORMAL_EFFECT_DURATION_V2
import com.fenriro.sdk.veui.domain.effects.AddAudioButtonEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionEffect
import com.fenriro.sdk.veui.ext.changeDurationAndPosition
import com.fenriro.sdk.veui.ext.changeTimeBundles
import com.fenriro.sdk.veui.ext.copyWithStartOnTimelineAndDuration
import com.fenriro.sdk.veui.ext.debugPretty
import com.fenriro.sdk.veui.ext.drawTypeOf
import com.fenriro.sdk.veui.ext.maxTimelineIndex

import java.util.SortedSet
import java.util.UUID
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min

/**
 * A single shared instance, so durationHelper and the timeline count keep the last values set by
 * setup, clear or invalidateTimelineCount for every caller.
 */
internal object EditorV2Processor {
    private const val TAG = "VEV2Processor"
    /**
     * Lower bound for the timeline count: setTimelineCount never stores less, and
     * invalidateTimelineCount falls back to it when there are no effects.
     */
    const val VISIBLE_TIMELINE_COUNT: Int = 2
    /**
     * Added to a window's start position in findTimelineCell so that the position looked up falls
     * inside that window rather than on its boundary with the previous one.
     */
    private const val TIME_OFFSET_IN_SAME_TIMELINE = 60L

    /**
     * Physical count of timelines in VE.
     */
    private var _timelineCount: Int = VISIBLE_TIMELINE_COUNT
    /**
     * Read-only view of the count; the backing field changes only through setTimelineCount.
     */
    val timelineCount: Int
        get() = _timelineCount

    /**
     * Positions given to getTimeBundleFromTotalPosition and findWindowByPosition throughout this
     * object are resolved against the video ranges this helper holds, so the helper's layout
     * decides which window an effect belongs to.
     */
    var durationHelper: DurationHelper = DurationHelper()

    /**
     * Replaces the shared helper and sets the timeline count from the restored index. The index is
     * passed as the count itself and then clamped: 5 gives a count of 5, and 0 or 1 give 2.
     */
    fun setup(helper: DurationHelper, maxRestoredTimelineIndex: Int) {
        SdkLogger.debugInternal(TAG, "setup maxRestoredTimelineIndex = $maxRestoredTimelineIndex")
        this.durationHelper = helper
        setTimelineCount(maxRestoredTimelineIndex)
    }

    /**
     * Resets only the timeline count to its lower bound; durationHelper keeps the helper last
     * passed to setup.
     */
    fun clear() {
        SdkLogger.debugInternal(TAG, "Clear")
        setTimelineCount(VISIBLE_TIMELINE_COUNT)
    }

    /**
     * For each effect, takes the position where it ends, converts it to a time bundle and hands
     * both to changeTimeBundles. Only the copies that differ from the original, plus every
     * BlurEffect, go into update.
     */
    fun handleSplitVideo(allEffects: List<TimedEffect>): EditorV2EffectProcessorResult {
        val updated = arrayListOf<TimedEffect>()
        val deleted = arrayListOf<TimedEffect>()

        allEffects.forEach { oldEffect ->
            // Recalculate time bundles from the end position of the effect
            val shiftedStartOnTimelineMs = oldEffect.startOnTimelineMs + oldEffect.effectDurationMs

            val newStartTimeBundle =
                durationHelper.getTimeBundleFromTotalPosition(
                    shiftedStartOnTimelineMs.toInt()
                )

            val newEffect = oldEffect.changeTimeBundles(
                durationHelper,
                newStartTimeBundle,
                shiftedStartOnTimelineMs
            )
            // Data-class equality decides whether anything changed, but a BlurEffect is reported
            // even when its copy is equal.
            if ((oldEffect == newEffect)
                && (oldEffect !is ObjectEffect.BlurEffect)
            ) return@forEach

            updated.add(newEffect)
        }

        return EditorV2EffectProcessorResult(
            update = updated,
            delete = deleted.uuidsSet()
        )
    }

    /**
     * Add video list.
     *
     * 1. Shift effects after index of inserted video to the right;
     * 2. Update the duration of the "add audio" button effect.
     */
    fun handleAddVideoList(
        // Index of the video to insert after
        fromIndex: Int,
        allVideos: List<VideoRecordRange>,
        addedDurationMs: Long,
        allEffects: List<TimedEffect>
    ): EditorV2EffectProcessorResult {
        // Only effects that actually change are collected; none are deleted by this method.
        val updated = arrayListOf<TimedEffect>()
        allEffects.forEach { oldEffect ->
            val newEffect = if (oldEffect is AddAudioButtonEffect) {
                // The add-audio button is always stretched to the full length of all videos and
                // reported, even when that length is unchanged.
                oldEffect.copy(
                    effectDurationMs = allVideos.calculateDuration()
                )
            } else if (oldEffect is EditorMusicEffect) {
                val totalPlaybackDuration = oldEffect.sourceDurationMs
                // Example: music playing 10000 ms with 5000 ms added becomes 15000 ms, but with a
                // 12000 ms source it is clamped to 12000 ms. Both duration fields get the clamped
                // value.
                val newDuration = oldEffect.effectDurationMs + addedDurationMs
                // Clamp to the source duration of the music
                val clampedNewDuration = newDuration.coerceAtMost(totalPlaybackDuration)
                oldEffect.copy(
                    effectDurationMs = clampedNewDuration,
                    normalSpeedEffectDurationMs = clampedNewDuration
                )
            } else if (oldEffect is VisualTimedEffect) {
                // The totals stay the same; only their time bundles are recomputed with the
                // current durationHelper. When that helper already holds the new video list, the
                // window and offset of each end are refreshed.
                val startTotal = oldEffect.startTotal
                val endTotal = oldEffect.endTotal
                val startTimeBundle = durationHelper.getTimeBundleFromTotalPosition(oldEffect.startTotal)
                val endTimeBundle = durationHelper.getTimeBundleFromTotalPosition(oldEffect.endTotal)
                val shiftedEffect = oldEffect.createCopyWithParams(
                    startTotal = startTotal,
                    startTimeBundle = startTimeBundle,
                    endTotal = endTotal,
                    endTimeBundle = endTimeBundle
                )
                // The copy is reported only if recomputing the bundles changed something.
                if (shiftedEffect != oldEffect) {
                    shiftedEffect
                } else {
                    null
                }
            } else if (oldEffect is ObjectEffect) {
                // For captions that end in a later window than they start, the next window is used.
                val newWindow = run {
                    // The window that holds the effect's start decides whether the effect lies
                    // after the insertion point.
                    val windowFromStart = durationHelper.findWindowByPosition(
                        oldEffect.startOnTimelineMs.toInt()
                    )
                    if ((oldEffect is ObjectEffect.TextEffect) && oldEffect.isCaption) {
                        val windowFromEnd = durationHelper.findWindowByPosition(
                            oldEffect.startOnTimelineMs.toInt() + oldEffect.effectDurationMs.toInt()
                        )
                        if (windowFromStart != windowFromEnd) {
                            // Example: a caption starting in window 1 and ending in window 2 is
                            // treated as being in window 2, so inserting after index 2 still
                            // shifts it.
                            windowFromStart + 1
                        } else {
                            windowFromStart
                        }
                    } else {
                        windowFromStart
                    }
                }
                // Shift only if the effect is located after the added video range
                val shouldShiftEffect = newWindow >= fromIndex
                // Only stickers, texts and blurs are moved right by the added duration; other
                // ObjectEffect kinds yield null and are not reported. Example: a sticker at 4000
                // ms with 3000 ms added moves to 7000 ms.
                val newEffect = if (shouldShiftEffect) {
                    when (oldEffect) {
                        is ObjectEffect.StickerEffect -> {
                            oldEffect.copy(
                                startOnTimelineMs = (oldEffect.startOnTimelineMs + addedDurationMs)
                            )
                        }
                        is ObjectEffect.TextEffect -> {
                            oldEffect.copy(
                                startOnTimelineMs = (oldEffect.startOnTimelineMs + addedDurationMs)
                            )
                        }
                        is ObjectEffect.BlurEffect -> {
                            oldEffect.copy(
                                startOnTimelineMs = (oldEffect.startOnTimelineMs + addedDurationMs)
                            )
                        }
                        else -> null
                    }
                } else {
                    null
                }

                // Text effects are compared with sameAs instead of equals. The non-null assertion
                // on old holds because this branch requires oldEffect to be a TextEffect.
                val text = newEffect as? ObjectEffect.TextEffect
                val old = oldEffect as? ObjectEffect.TextEffect
                if (oldEffect is ObjectEffect.TextEffect && text != null) {
                    if (!text.sameAs(old!!)) {
                        text
                    } else {
                        null
                    }
                } else if (newEffect != null && newEffect != oldEffect) {
                    newEffect
                } else {
                    null
                }
            } else {
                // Effects of any other type are left out of update.
                null
            }

            if (newEffect != null) {
                updated.add(newEffect)
            }
        }

        return EditorV2EffectProcessorResult(
            update = updated,
            delete = emptySet()
        )
    }

    /**
     * Replace videos series (e.g. after drag & drop).
     */
    fun handleReplaceVideos(
        previousVideos: List<VideoRecordRange>,
        newVideos: List<VideoRecordRange>,
        allEffects: List<TimedEffect>
    ): EditorV2EffectProcessorResult {
        // Reusing one empty result for both early exits: the video id order is unchanged, or there
        // is nothing to move.
        val noChanges = EditorV2EffectProcessorResult(emptyList(), emptySet())
        // ids() is compared as lists, so only a change in order or membership goes on to the
        // recalculation.
        if (newVideos.ids() == previousVideos.ids() || allEffects.isEmpty()) {
            return noChanges
        }

        // Two helpers are built, one for each video order. The shared durationHelper is not read
        // here, so the result does not depend on which layout it currently holds.
        val previousDurationHelper = DurationHelper().apply { setVideoRanges(previousVideos) }
        val newDurationHelper = DurationHelper().apply { setVideoRanges(newVideos) }

        val updated = arrayListOf<TimedEffect>()

        // We use mediaId to track video location before and after drag & drop.
        allEffects.forEach { oldEffect ->
            val newEffect = if (oldEffect is VisualTimedEffect && oldEffect.drawable.type != 8) {
                updateVisualEffectAfterDragDrop(oldEffect, previousVideos, previousDurationHelper, newVideos, newDurationHelper)
            } else {
                updateTimedEffectAfterDragDrop(oldEffect, previousVideos, previousDurationHelper, newVideos)
            }

            // A null result means the effect ran past the previous total or its start video is no
            // longer in the list. Such effects are neither updated nor deleted.
            if (newEffect != null) {
                updated.add(newEffect)
            }
        }

        return EditorV2EffectProcessorResult(
            update = updated,
            delete = emptySet()
        )
    }

    /**
     * Moves a visual effect along with the video its start lies in and rebuilds both totals and
     * both time bundles against the new order. Returns null when the effect ran past the old total
     * or its start video has no match.
     */
    private fun updateVisualEffectAfterDragDrop(
        oldEffect: VisualTimedEffect,
        previousVideos: List<VideoRecordRange>,
        previousDurationHelper: DurationHelper,
        newVideos: List<VideoRecordRange>,
        newDurationHelper: DurationHelper
    ): VisualTimedEffect? {
        // An effect ending after the old total duration has no video to follow and is skipped.
        val effectIsBeyondAllVideos = oldEffect.endTotal > previousVideos.calculateDuration()
        if (!effectIsBeyondAllVideos) {
            // Find the video window this effect begins at
            val startWindow = previousDurationHelper
                .validateTimeBundleStartPosition(oldEffect.startTimeBundle)
                .window

            // Find moved video by mediaId
            val startVideoRecord = previousVideos[startWindow]
            // The effect follows its start video by mediaId; indexOfFirst returns -1 when that
            // video is gone from the new list.
            val startMediaId = startVideoRecord.mediaId
            val movedVideoLocation = newVideos.indexOfFirst { it.mediaId == startMediaId }
            if (movedVideoLocation >= 0) {
                // Set new start and end positions
                val newStartPosition = calculateStartPositionAfterDragDrop(
                    oldEffect.startTotal,
                    startWindow,
                    previousVideos,
                    movedVideoLocation,
                    newVideos
                )
                // The new end is cut at the new total duration, so the effect may become shorter
                // than before when its video moves near the end.
                val newEndPosition = minOf(
                    (newStartPosition + oldEffect.effectDurationMs).toInt(),
                    newDurationHelper.totalDuration
                )
                // Only the start bundle passes through validateTimeBundleStartPosition; the end
                // bundle is taken as getTimeBundleFromTotalPosition returns it.
                val newStartTimeBundle = newDurationHelper
                    .validateTimeBundleStartPosition(
                        newDurationHelper.getTimeBundleFromTotalPosition(newStartPosition)
                    )
                val newEndTimeBundle = newDurationHelper
                    .getTimeBundleFromTotalPosition(newEndPosition)

                // createCopyWithParams carries over everything else from the old effect, including
                // its duration-independent fields.
                val newEffect = oldEffect.createCopyWithParams(
                    startTotal = newStartPosition,
                    startTimeBundle = newStartTimeBundle,
                    endTotal = newEndPosition,
                    endTimeBundle = newEndTimeBundle
                )
                return newEffect
            }
        }
        return null
    }

    /**
     * The timeline-millisecond counterpart of updateVisualEffectAfterDragDrop: it finds the start
     * video through the old helper, follows it by mediaId and writes only the start and duration.
     */
    private fun updateTimedEffectAfterDragDrop(
        oldEffect: TimedEffect,
        previousVideos: List<VideoRecordRange>,
        previousDurationHelper: DurationHelper,
        newVideos: List<VideoRecordRange>
    ): TimedEffect? {
        // An effect whose end lies after the old total duration is not moved and yields null.
        val effectIsBeyondAllVideos =
            oldEffect.startOnTimelineMs + oldEffect.effectDurationMs > previousVideos.calculateDuration()
        if (!effectIsBeyondAllVideos) {
            // Find the video window this effect begins at
            val startWindow = previousDurationHelper.validateTimeBundleStartPosition(
                previousDurationHelper.getTimeBundleFromTotalPosition(oldEffect.startOnTimelineMs.toInt()),
            ).window

            // Find moved video by mediaId
            val startVideoRecord = previousVideos[startWindow]
            // The media id of the start video is what links the old and new orders.
            val startMediaId = startVideoRecord.mediaId
            val movedVideoLocation = newVideos.indexOfFirst { it.mediaId == startMediaId }
            if (movedVideoLocation >= 0) {
                // Set new start position
                val newStartPosition = calculateStartPositionAfterDragDrop(
                    oldEffect.startOnTimelineMs.toInt(),
                    startWindow,
                    previousVideos,
                    movedVideoLocation,
                    newVideos
                )
                // Trim, if needed
                val newDuration = minOf(
                    oldEffect.effectDurationMs,
                    newVideos.calculateDuration() - newStartPosition
                )

                // The duration above is cut so the effect ends by the new total. Example: with a
                // new total of 10000 ms, a start of 8500 ms and a duration of 3000 ms, the
                // duration becomes 1500 ms.
                val newEffect = oldEffect.copyWithStartOnTimelineAndDuration(
                    newStartPosition.toLong(),
                    newDuration
                )
                return newEffect
            }
        }
        return null
    }

    /**
     * Example: videos A (4000 ms) and B (6000 ms) are reordered to B, A. An effect at 5000 ms in B
     * (old window 1, new window 0) moves to 5000 − 4000 + 0 = 1000 ms.
     */
    private fun calculateStartPositionAfterDragDrop(
        effectStartTotal: Int,
        previousStartWindow: Int,
        previousVideos: List<VideoRecordRange>,
        newStartWindow: Int,
        newVideos: List<VideoRecordRange>
    ): Int {
        // Keeps the offset of the effect inside its video: the duration of the videos before it
        // in the previous order is replaced by the duration of the videos before it in the new order.
        return (effectStartTotal -
            previousVideos.subList(0, previousStartWindow).calculateDuration()
            + newVideos.subList(0, newStartWindow).calculateDuration()).toInt()
    }

    /**
     * When trimming video:
     *
     * Shift residual effects, drop ghost effects.
     */
    fun handleUpdateVideo(
        allVideos: List<VideoRecordRange>,
        video: VideoRecordRange,
        allEffects: List<TimedEffect>
    ): EditorV2EffectProcessorResult {
        // The changed video is found by mediaId in the list that still holds its old ranges. The
        // new ranges arrive in video.
        val videoLocation = allVideos.indexOfFirst { it.mediaId == video.mediaId }
        if (videoLocation == -1) return EditorV2EffectProcessorResult(emptyList(), emptySet())

        val updated = mutableListOf<TimedEffect>()
        // Both lists are filled through removeOrUpdate or directly. The caller gets the deleted
        // effects as uuids.
        val deleted = mutableListOf<TimedEffect>()

        // Effects shorter than 500 ms are deleted
        fun removeOrUpdate(effect: TimedEffect) {
            // The length is checked on the effect after it was adjusted, so an effect can move
            // from update to delete purely because a trim shortened it.
            if (effect.effectDurationMs < MIN_EFFECT_DURATION_TO_PLAY_V2) {
                deleted.add(effect)
            } else {
                updated.add(effect)
            }
        }

        // Captions and other effects are kept apart because captions are tied to the video in
        // which they end rather than the one in which they start.
        val captions = allEffects.filter { it.isCaptionEffect() }
        val effects = allEffects.filterNot { it.isCaptionEffect() }
        // Only the entry matching the changed video is handled, and the method returns from inside
        // that branch, so the other entries are just skipped.
        allVideos.forEach { targetVideo ->
            if (targetVideo.mediaId == video.mediaId) {
                // A changed play start is handled as a start trim or start extension. When the
                // starts are equal, the change is handled as an end change.
                if (video.playFromMs != targetVideo.playFromMs) { // Start is changed
                    val trimFromStart = video.playFromMs > targetVideo.playFromMs
                    if (trimFromStart) {
                        // Example: the play start moves from 1000 ms to 2500 ms, giving a
                        // trimDelta of 1500 ms.
                        val trimDelta = video.playFromMs - targetVideo.playFromMs
                        // Update effects starting at current video or before it, remove residual effects
                        effects.forEach { effect ->
                            val effectsWindow = durationHelper.getTimeBundleFromTotalPosition(effect.startOnTimelineMs.toInt()).window
                            // Every non-caption effect that starts in the edited window or in any
                            // earlier window is recalculated.
                            val effectAffected = effectsWindow <= videoLocation
                            if (effectAffected) {
                                // This is how far the effect exceeds the total minus the trimmed
                                // part, and zero when it fits. Example: a total of 10000 ms and
                                // trimDelta 1500 ms leave 8500 ms, so a 9000 ms effect gives 500
                                // ms and a 3000 ms effect gives 0.
                                val effectResidualDuration = abs(effect.effectDurationMs.coerceAtMost(allVideos.calculateDuration() - trimDelta) - effect.effectDurationMs)
                                val hasResidualEffects = effectResidualDuration > 0L

                                // When there is an overflow, the effect's own start is passed as a
                                // negative offset along with the overflow. Otherwise only the zero
                                // overflow is passed, with no offset.
                                effect.changeDurationAndPosition(
                                    effectResidualDuration,
                                    if (hasResidualEffects) -(effect.startOnTimelineMs) else 0L,
                                    durationHelper
                                ).also {
                                    removeOrUpdate(it)
                                }
                            }
                        }

                        // Shift captions that end at the current video or after it
                        val windows = durationHelper.windows
                        // Durations are taken from the shared helper's windows, so the sum is the
                        // timeline position at which the edited video begins.
                        val durationBeforeVideo = windows.take(videoLocation).sumOf { it.durationMs }
                        // Example: 4000 ms of videos before the edited one and a trimDelta of 1500
                        // ms give 5500 ms.
                        val effectiveStartOfResidualVideo = max(0L, durationBeforeVideo + trimDelta)
                        captions.forEach { caption ->
                            if (caption is ObjectEffect.TextEffect) {
                                val captionEffect = caption
                                val effectiveEndOfCaption = captionEffect.startOnTimelineMs + captionEffect.effectDurationMs

                                // Only captions ending in the edited window or later are affected,
                                // because the removed part lies at the start of that window.
                                val windowFromEnd = durationHelper.findWindowByPosition(effectiveEndOfCaption.toInt())
                                if (windowFromEnd >= videoLocation) {
                                    // Example: a caption from 4500 ms to 7500 ms, with the
                                    // residual video starting at 5500 ms, keeps 2000 ms.
                                    val length = effectiveEndOfCaption - effectiveStartOfResidualVideo

                                    if (length < MIN_EFFECT_DURATION_TO_PLAY_V2) {
                                        deleted.add(captionEffect)
                                    } else {
                                        // The start moves left by trimDelta but not before the
                                        // edited video's start. With the example above, max(4000,
                                        // 3000) gives 4000 ms.
                                        val effectStart = maxOf(durationBeforeVideo, captionEffect.startOnTimelineMs - trimDelta)
                                        // A length larger than the caption's duration means the
                                        // caption starts after the trimmed part, so only its start
                                        // moves. Otherwise the caption is shortened to the part
                                        // that remains, which is 2000 ms in the example above.
                                        val instance = if (length > captionEffect.effectDurationMs) { // do not extend overflowing caption
                                            captionEffect.copy(
                                                startOnTimelineMs = effectStart
                                            )
                                        } else {
                                            captionEffect.copy(
                                                startOnTimelineMs = effectStart,
                                                effectDurationMs = length
                                            )
                                        }
                                        updated.add(instance)
                                    }
                                }
                            }
                        }
                    } else {
                        // Create video-timedEffects map and shift them if needed
                        val timedEffectsForChangedVideo = buildVideoUuidToEffectsMap(
                            allVideos, effects
                        )[video.mediaId].orEmpty()

                        // Example: the play start moves from 2000 ms back to 500 ms, so trimDelta
                        // is 1500 ms and the bound effects move right by 1500 ms.
                        val trimDelta = targetVideo.playFromMs - video.playFromMs
                        // Shift all effects that are linked to this video
                        timedEffectsForChangedVideo.forEach { data ->
                            val offsetShift = trimDelta // shift by the extended part
                            // A zero first argument keeps each effect's length; only its position
                            // moves with the extended video.
                            val quantityShift = 0L // preserve duration

                            updated.add(
                                data.effect.changeDurationAndPosition(quantityShift, offsetShift, durationHelper)
                            )
                        }

                        // Shift all captions that end at the changed video or after it
                        captions.forEach { caption ->
                            val captionEffect = caption
                            // The caption's end position decides whether it sits at or after the
                            // extended video.
                            val windowForEnd = captionEffect.startOnTimelineMs + captionEffect.effectDurationMs
                            val videosAfterCaption = durationHelper.findWindowByPosition(windowForEnd.toInt())
                            // Both checks repeat on every item of the already filtered caption
                            // list, so only text captions ending in the edited window or later are
                            // shifted.
                            val shouldShift = captionEffect is ObjectEffect.TextEffect &&
                                captionEffect.isCaptionEffect() && videosAfterCaption >= videoLocation

                            if (shouldShift) {
                                updated.add(
                                    (captionEffect as ObjectEffect.TextEffect).copy(
                                        startOnTimelineMs = captionEffect.startOnTimelineMs + trimDelta
                                    )
                                )
                            }
                        }
                    }
                } else { // End is trimmed
                    // Positive when the end moved earlier and negative when it moved later.
                    // Example: play-to going from 9000 ms to 7000 ms gives 2000 ms.
                    val trimDelta = targetVideo.playToMs - video.playToMs

                    val videoSaved = video
                    // Simulate the updated video, that is edited
                    val updatedVideos = allVideos.map {
                        if (it.mediaId == video.mediaId) {
                            videoSaved
                        } else {
                            it
                        }
                    }

                    val transformer = DurationHelper().apply { setVideoRanges(updatedVideos) }
                    // Example: windows of 4000, 5000 and 3000 ms after the edit give a total of
                    // 12000 ms.
                    val totalDuration = transformer.totalDuration.toLong()

                    // Handle general effects from the end
                    trimEffectsFromEnd(effects, totalDuration, transformer).forEach { removeOrUpdate(it) }

                    // Example: with windows of 4000 ms and 5000 ms and the edited video at index
                    // 1, the trimmed video ends at 9000 ms.
                    val effectiveEndOfTrimmedVideo = transformer.windows.take(videoLocation + 1).sumOf { it.durationMs }
                    captions.forEach { caption ->
                        if (caption !is ObjectEffect.TextEffect) return@forEach
                        val captionEffect = caption
                        val effectiveEndOfTextEffects =
                            captionEffect.startOnTimelineMs.toInt() + captionEffect.effectDurationMs.toInt()

                        // Built from the original list for each caption, so endWindowOld always
                        // comes from the layout before the edit.
                        val durationHelperBeforeEdit = DurationHelper().apply { setVideoRanges(allVideos) }

                        val endWindowOld = durationHelperBeforeEdit.findWindowByPosition(effectiveEndOfTextEffects)
                        val endWindow = durationHelper.findWindowByPosition(effectiveEndOfTextEffects)
                        // True when the caption starts at or after the edited video's new end.
                        val captionsAfterUpdatedVideo = captionEffect.startOnTimelineMs >= effectiveEndOfTrimmedVideo
                        // The branches are tried in order, so the first matching case decides
                        // between deleting, moving and cutting the caption.
                        val result = when {
                            // A caption after the edited video whose end window is later under the
                            // shared helper than under the original layout is deleted.
                            captionsAfterUpdatedVideo && endWindow > endWindowOld -> {
                                deleted.add(captionEffect)
                                null
                            }

                            // A caption after the edited video that ends beyond it moves with the
                            // change. Example: with trimDelta 2000 ms, a start of 12000 ms becomes
                            // 10000 ms; with −2000 ms it becomes 14000 ms.
                            captionsAfterUpdatedVideo && endWindow > videoLocation -> {
                                captionEffect.copy(
                                    startOnTimelineMs = if (trimDelta < 0L) {
                                        captionEffect.startOnTimelineMs + trimDelta.absoluteValue
                                    } else {
                                        max(0L, captionEffect.startOnTimelineMs - trimDelta)
                                    }
                                )
                            }

                            // A caption that starts after the new end but ends no later than the
                            // edited window is deleted.
                            captionsAfterUpdatedVideo -> {
                                deleted.add(captionEffect)
                                null
                            }

                            // A caption starting before the new end whose old end window lay
                            // beyond the edited video is moved right by the absolute trimDelta,
                            // whatever the sign.
                            endWindowOld > videoLocation -> {
                                captionEffect.copy(
                                    startOnTimelineMs = captionEffect.startOnTimelineMs + trimDelta.absoluteValue
                                )
                            }

                            else -> {
                                // Cut the part of the caption that is beyond the end of the trimmed video
                                if (effectiveEndOfTextEffects >= effectiveEndOfTrimmedVideo) {
                                    transformer.windows[videoLocation].durationMs
                                    // Example: a caption from 7000 ms to 10000 ms with the trimmed
                                    // video ending at 9000 ms is shortened by 1000 ms to 2000 ms.
                                    captionEffect.copy(
                                        effectDurationMs = captionEffect.effectDurationMs -
                                            (effectiveEndOfTextEffects - effectiveEndOfTrimmedVideo)
                                    )
                                } else {
                                    // A caption ending before the new end stays as it is and is
                                    // not reported.
                                    null
                                }
                            }
                        }

                        // Deleted captions already went into the deleted list above; only non-null
                        // results pass through the length check.
                        result?.let { removeOrUpdate(it) }
                    }
                }

                // Updates and deletes collected across all branches are returned together once the
                // changed video has been processed.
                return EditorV2EffectProcessorResult(
                    update = updated,
                    delete = deleted.uuidsSet()
                )
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.") // Not reachable
    }

    /**
     * When deleting video:
     * * remove residual effects, that start after removed video and run out of bounds,
     * * shift effects that point at the place after removed video left by its length.
     *
     * @return effects to update and uuids of effects to delete
     */
    fun handleDeleteVideo(
        allVideos: List<VideoRecordRange>,
        videoToDelete: VideoRecordRange,
        allEffects: List<TimedEffect>
    ): EditorV2EffectProcessorResult {
        // The video is matched by mediaId, so a video with the same id and different ranges still
        // counts as found.
        val videoIndexToDelete = allVideos.indexOfFirst { it.mediaId == videoToDelete.mediaId }
        if (videoIndexToDelete < 0) {
            SdkLogger.warning(TAG, "Deleted video is not in the video playlist!")
            return EditorV2EffectProcessorResult(
                update = emptyList(),
                delete = emptySet()
            )
        }

        val updated = arrayListOf<TimedEffect>()
        val deleted = arrayListOf<TimedEffect>()

        // Groups effects by the video they belong to, using the start for ordinary effects and the
        // end for captions. Only the effects are kept from the Data entries.
        val allVideoEffects =
            buildVideoUuidToEffectsMap(
                allVideos,
                allEffects
            ).mapValues { (_, dataList) -> dataList.map { it.effect } }

        // Add all residual effects of deleted video
        allVideoEffects[videoToDelete.mediaId]?.let { effects ->
            deleted.addAll(effects)
        }

        // Remove residual effects
        val updatedVideos = allVideos.filter { it.mediaId != videoToDelete.mediaId }

        // The total of the remaining videos is the limit that effects may no longer run past.
        val updatedVideosDuration = updatedVideos.calculateDuration()
        // A helper for the layout after deletion. The shared durationHelper is still used below
        // for positions in the layout before deletion.
        val startTimesHelper = DurationHelper().apply { setVideoRanges(updatedVideos) }
        // Only effects bound to remaining videos are revisited; those of the deleted video are
        // already in deleted.
        updatedVideos.forEach { video ->
            allVideoEffects[video.mediaId]?.forEach { timedEffect ->
                val timedEffectEnd = timedEffect.startOnTimelineMs + timedEffect.effectDurationMs

                // Only effects that would run past the shortened timeline are resized and moved
                // here. Non-caption effects that still fit are not reported.
                if (timedEffectEnd > updatedVideosDuration) {
                    // The effect runs out of the updated videos
                    val windowStart = durationHelper.findWindowByPosition(timedEffect.startOnTimelineMs.toInt())
                    // Compares the effect's start window in the old layout with the deleted index.
                    val wasBefore = windowStart > videoIndexToDelete
                    val removedAtTimelineEnd = wasBefore
                    val newEffectStart = if (removedAtTimelineEnd) {
                        0L
                    } else {
                        // Example: with 8000 ms left, an effect from 6000 ms lasting 4000 ms ends
                        // at 10000 ms; min(−2000, 4000) = −2000, so the amount passed is 2000 ms.
                        abs(min(updatedVideosDuration - timedEffectEnd, updatedVideosDuration - timedEffect.effectDurationMs))
                    }

                    // When the effect starts at or after the deleted index in the new layout, it
                    // is moved left by the deleted video's playback duration.
                    val start = startTimesHelper.findWindowByPosition(timedEffect.startOnTimelineMs.toInt())
                    val newEffect = timedEffect.changeDurationAndPosition(
                        newEffectStart,
                        if (start >= videoIndexToDelete) -videoToDelete.providePlaybackDurationMs() else 0L,
                        startTimesHelper
                    )

                    // Effects shorter than 500 ms are deleted
                    if (newEffect.effectDurationMs < MIN_EFFECT_DURATION_TO_PLAY_V2) {
                        deleted.add(newEffect)
                    } else {
                        updated.add(newEffect)
                    }
                } else if (timedEffect is ObjectEffect.TextEffect && (timedEffect.isCaptionEffect())) {
                    // Despite its name, this is the window of the caption's end in the old layout,
                    // which matches how captions are bound to videos.
                    val startWindow = durationHelper.findWindowByPosition(timedEffectEnd.toInt())
                    if (startWindow == videoIndexToDelete) {
                        deleted += timedEffect
                    } else if (startWindow > videoIndexToDelete) {
                        // Captions ending after the deleted video move left by the deleted video's
                        // durationMs.
                        updated += timedEffect.copy(
                            startOnTimelineMs = timedEffect.startOnTimelineMs - videoToDelete.durationMs
                        )
                    }
                }
            }
        }

        // Deleted effects are reported by uuid; duplicates collapse in the uuid set.
        return EditorV2EffectProcessorResult(
            update = updated,
            delete = deleted.uuidsSet()
        )
    }

    /**
     * Rebuilds the links between transition effects and their neighbouring videos. Fewer than two
     * videos give an empty list.
     */
    fun restoreTransitions(
        videos: List<VideoRecordRange>,
        effects: List<TimedEffect>,
        editorEffects: EditorEffects
    ): List<TransitionData> {
        val result = arrayListOf<TransitionData>()
        if (videos.size > 1) {
            // Prepare
            val transitionsList = effects
                .filterIsInstance<VisualTimedEffect>()
                .filter { it.drawable is BaseTransitionEffectDrawable }
            transitionsList.forEach { ve ->
                val transition = if (ve.drawable is BaseTransitionEffectDrawable) {
                    // Providers are matched by class simple name; when none matches, an
                    // EmptyTransitionEffectProvider is used so the transition is still listed.
                    val transitionEffectProvider = editorEffects.transitions.find {
                        // Transition providers are matched by the drawable class name.
                        it.clazz.simpleName == ve.drawable::class.simpleName
                    }
                    // Both windows must index into the current list. The start window names the
                    // left video and the end window the right one.
                    if (ve.startWindow < videos.size && ve.endWindow < videos.size) {
                        TransitionData(
                            leftVideoRecordId = videos[ve.startWindow].mediaId,
                            rightVideoRecordId = videos[ve.endWindow].mediaId,
                            isAvailable = true,
                            effectProvider = transitionEffectProvider
                                ?: EmptyTransitionEffectProvider(),
                            effectUri = ve.uri
                        )
                    } else {
                        null
                    }
                } else {
                    null
                }

                // Transitions whose windows fall outside the video list are dropped.
                if (transition != null) {
                    result.add(transition)
                }
            }
        }
        return result
    }

    /**
     * Only the first add-audio button is considered. Its copy always gets the current sum of video
     * durations, even when that sum is unchanged, and null means the list has no button.
     */
    fun invalidatePredefinedEffect(videos: List<VideoRecordRange>, effects: List<TimedEffect>): AddAudioButtonEffect? {
        effects.firstOrNull {
            it is AddAudioButtonEffect
        }?.let {
            val newDuration = videos.calculateDuration()
            SdkLogger.debug(TAG, "invalidatePredefinedEffect new duration = $newDuration")
            return (it as AddAudioButtonEffect).copy(
                effectDurationMs = newDuration
            )
        }
        return null
    }

    /**
     * Converts an existing effect's timeline start and end into time bundles with the shared
     * helper. Positions are truncated to Int. Example: a start of 2000 ms and a duration of 1500
     * ms give positions 2000 and 3500.
     */
    internal fun fromEffect(effect: TimedEffect): EffectPlaybackParams {
        val startPlaybackPositionMs = effect.startOnTimelineMs.toInt()
        val startTimeBundle = durationHelper.getTimeBundleFromTotalPosition(startPlaybackPositionMs)

        val endPlaybackPositionMs = (effect.startOnTimelineMs + effect.effectDurationMs).toInt()
        val endTimeBundle = durationHelper.getTimeBundleFromTotalPosition(endPlaybackPositionMs)

        // The pending positions and the effect positions are the same here, and no transition
        // video is attached.
        val result = EffectPlaybackParams(
            effect.timelineIndex,
            startTimeBundle,
            endTimeBundle,
            startPlaybackPositionMs.toLong(),
            endPlaybackPositionMs.toLong(),
            startPlaybackPositionMs,
            endPlaybackPositionMs,
            null
        )
        SdkLogger.debugInternal(TAG, "fromEffect = $result, ${effect.debugPretty()}")
        return result
    }

    /**
     * Works out where a new or edited effect will play. An edited effect keeps its own position;
     * otherwise a free cell is searched from the player position. Null means no cell long enough
     * was found.
     */
    internal fun createEffectPlaybackParams(
        videos: List<VideoRecordRange>,
        visibleEffects: List<TimedEffect>,
        effect: Effect,
        editableEffect: TimedEffect?,
        playerPositionMs: Long,
        transitionVideoRecord: VideoRecordRange?
    ): EffectPlaybackParams? {
        val effectType = effect.typeId

        // Obtain adjacent boundaries of effects
        val startAndDuration = (editableEffect?.let {
            TimelineCell(
                startMs = it.startOnTimelineMs,
                durationMs = it.effectDurationMs,
                timelineIndex = it.timelineIndex
            )
        } ?: obtainStartAndDurationPlaybackValues(
            visibleEffects,
            effectType,
            videos,
            playerPositionMs,
            transitionVideoRecord
        )) ?: return null
        // Destructures the TimelineCell into start, duration and an optional timeline index.
        val (pendingEffectStartMs, pendingEffectDurationMs, editTimelineIndex) = startAndDuration

        // The timeline is chosen in this order: the edited effect's index, the index found with
        // the cell, timeline 0 for transitions, and otherwise the lowest index not used by
        // timeline-attached effects (falling back to the timeline count).
        val pendingEffectTimelineIndex = editableEffect?.timelineIndex
            ?: editTimelineIndex
            ?: if (effectType == EDITOR_EFFECT_TYPE_ID_TRANSITION) {
                // Transitions are placed only at 0 timeline
                0
            } else {
                findAvailableTimelineIndex(visibleEffects)
            }

        val pendingEffectEndMs = pendingEffectStartMs + pendingEffectDurationMs

        // Check boundaries
        val startEffectPositionMs: Int
        val endEffectPositionMs: Int
        val startTimeBundle: TimeBundle

        val endTimeBundle: TimeBundle
        // For transitions with a known drawable duration, the play range is centred on the
        // midpoint of the pending cell instead of using the cell itself.
        if (effectType == EDITOR_EFFECT_TYPE_ID_TRANSITION) {
            // The duration comes from a fresh drawable obtained from the provider, converted from
            // seconds to milliseconds.
            val duration = (effect.provider?.provide() as? BaseTransitionEffectDrawable)
                ?.durationSec?.times(1000)?.toInt()
            // Without a drawable duration, the transition plays over the pending cell like any
            // other effect.
            if (duration == null) {
                startEffectPositionMs = pendingEffectStartMs.toInt()
                endEffectPositionMs = pendingEffectEndMs.toInt()

                startTimeBundle = durationHelper.getTimeBundleFromTotalPosition(startEffectPositionMs)
                endTimeBundle = durationHelper.getTimeBundleFromTotalPosition(endEffectPositionMs)
            } else {
                // The transition is split into two halves: one at the end of the pending window of video
                // and one at the beginning of the next window of video.
                val splitDurationIntoHalf = duration / 2
                val transitionWindow = durationHelper.getTimeBundleFromTotalPosition(pendingEffectStartMs.toInt()).window

                val firstHalfEnd = durationHelper.findPlayableWindow(transitionWindow).endMs.toInt()

                // Example: a pending cell from 8500 ms lasting 3000 ms has its midpoint at 10000
                // ms. A 2000 ms transition then plays from 9000 ms to 11000 ms.
                val halfOfTransitionDuration = (pendingEffectEndMs - pendingEffectStartMs) / 2

                val transitionStartPlaybackOffset = (pendingEffectStartMs + halfOfTransitionDuration).toInt()
                startEffectPositionMs = transitionStartPlaybackOffset - splitDurationIntoHalf
                endEffectPositionMs = startEffectPositionMs + duration

                // The start bundle lies in the transition's window, half the duration before its
                // end, and the end bundle lies half the duration into the next window.
                startTimeBundle = TimeBundle(transitionWindow, firstHalfEnd - splitDurationIntoHalf)
                endTimeBundle = TimeBundle(transitionWindow + 1, splitDurationIntoHalf)
            }
        } else {
            startEffectPositionMs = pendingEffectStartMs.toInt()
            endEffectPositionMs = pendingEffectEndMs.toInt()
            startTimeBundle = durationHelper.getTimeBundleFromTotalPosition(startEffectPositionMs)

            endTimeBundle = durationHelper.getTimeBundleFromTotalPosition(endEffectPositionMs)
        }

        // The pending cell and the effect positions are both kept; for centred transitions they
        // differ.
        val result = EffectPlaybackParams(
            pendingEffectTimelineIndex,
            startTimeBundle,
            endTimeBundle,
            pendingEffectStartMs,
            pendingEffectEndMs,
            startEffectPositionMs,
            endEffectPositionMs,
            transitionVideoRecord
        )

        SdkLogger.debugInternal(
            TAG,
            "createPlayRangeParams = $result, type = $effectType, playerPositionMs = $playerPositionMs, transition = ${transitionVideoRecord?.debugPrettyForm()}"
        )

        return result
    }

    /**
     * Re-calculate timeline count.
     * @param effects Current list of effects.
     *
     * @return Count of available timelines that depends on [effects].
     */
    internal fun invalidateTimelineCount(effects: List<TimedEffect>): Int {
        // Takes the highest timeline index plus one, or the lower bound when there are no effects.
        // Example: indices 0 and 3 give 4.
        val result = effects.fold(null as Int?) { indexMax, effect ->
            val index = effect.timelineIndex + 1
            when {
                indexMax == null -> index
                indexMax < index -> index
                else -> indexMax
            }
        } ?: VISIBLE_TIMELINE_COUNT
        // The stored count is clamped to at least the lower bound, but the unclamped value is
        // returned. Effects only on timeline 0 return 1 while the stored count becomes 2.
        setTimelineCount(result)
        return result
    }

    /**
     * Calculate timeline index for caption effects.
     *
     * @param effects Current list of effects.
     *
     * @return Timeline index for caption effects.
     * If there are no caption effects then index is greater than the last used index.
     * Otherwise it is the timeline index of the first caption effect.
     */
    fun calculateCaptionsTimelineIndex(effects: List<TimedEffect>): Int {
        // The first caption in list order decides the index shared by all captions.
        val captionEffectTimelineIndex =
            effects.firstOrNull { it.isCaptionEffect() }
                ?.timelineIndex

        return if (captionEffectTimelineIndex == null) {
            // Example: with no caption and effects on timelines 0 and 2, captions go to timeline
            // 3; an empty list gives 0.
            effects.fold(null as Int?) { indexMax, effect ->
                val index = effect.timelineIndex + 1
                when {
                    indexMax == null -> index
                    indexMax < index -> index
                    else -> indexMax
                }
            } ?: 0
        } else {
            captionEffectTimelineIndex
        }
    }

    /**
     * Finds available index where new visual effect can be placed.
     * @param effects Current list of visual effects.
     */
    internal fun findAvailableTimelineIndex(effects: List<TimedEffect>): Int =
        findAvailableTimelineIndices(effects).firstOrNull() ?: _timelineCount

    /**
     * Calculate duration for audio effect from [playerPositionMs] in the provided [timelineIndex].
     * - if there are no other effects after the position then duration equals to remaining audio duration;
     * - if there are other effects then duration is limited by the start of the nearest of them.
     * The duration is also limited by the remaining total duration.
     */
    fun calculateAudioEffectDuration(
        effects: List<TimedEffect>,
        timelineIndex: Int,
        selectedEffectUuid: ParcelUuid?,
        // Position at the beginning of the effect
        playerPositionMs: Long,
        totalAudioDurationMs: Long
    ): Long {
        // The selected effect and effects on other timelines are ignored, as are effects starting
        // before the player position.
        val nearestEffectStartMs = effects
            .filter {
                it.uuid != selectedEffectUuid
                    && it.timelineIndex == timelineIndex
                    // Ignore effects located in the past relative to the current position
                    && (it.startOnTimelineMs >= playerPositionMs)
            }
            .minByOrNull { it.startOnTimelineMs }
            ?.startOnTimelineMs
        return minOf(
            if (nearestEffectStartMs != null && nearestEffectStartMs != 0L) {
                // A nearest start of 0 counts as no neighbour. Example: at 2000 ms, with a
                // neighbour at 5000 ms, 10000 ms of audio and a 20000 ms total, the result is
                // min(3000, 10000, 18000) = 3000 ms.
                min(nearestEffectStartMs - playerPositionMs, totalAudioDurationMs)
            } else {
                totalAudioDurationMs
            },
            durationHelper.totalDuration - playerPositionMs
        )
    }

    /**
     * Trim effects from end, depending on limit.
     *
     * @param effects list of effects to cut
     * @param limit maximum time (playback value) to which effects will be cut, no changes when not positive
     * @return list with changed effects
     */
    fun trimEffectsFromEnd(effects: List<TimedEffect>, limit: Long, dh: DurationHelper): List<TimedEffect> {
        // Every effect is mapped, so the result has the same size and order as the input.
        SdkLogger.debugInternal(TAG, "trimEffectsFromEnd = $limit")
        if (limit <= 0) {
            return effects
        }
        return effects.map { effect ->
            val effectEnd = effect.startOnTimelineMs + effect.effectDurationMs
            // Example: with a limit of 10000 ms, an effect ending at 12000 ms is passed 2000 ms.
            val outOfBounds = effectEnd > limit

            val effectIsMusic =
                (effect is AddAudioButtonEffect) || (effect is EditorMusicEffect)

            // Music and add-audio effects always get end minus limit, even when they end before
            // the limit. Example: one ending at 8000 ms with a limit of 10000 ms is passed −2000
            // ms.
            if (outOfBounds || effectIsMusic) {
                effect.changeDurationAndPosition(
                    effectEnd - limit,
                    0L,
                    dh
                )
            } else {
                // No changes
                effect.changeDurationAndPosition(0L, 0L, dh)
            }
        }
    }

    /**
     * Merge two list together. Prefer new values, they must have the same uuids as old values.
     */
    fun mergeEffects(currentList: List<TimedEffect>, newList: List<TimedEffect>): List<TimedEffect> {
        // An empty update list returns the current list as it is.
        if (newList.isEmpty()) {
            return currentList
        } else if (newList.size > currentList.size) {
            SdkLogger.warning(TAG, "Cannot merge effects: new list is bigger than current!")
            return currentList
        }

        // Keeps the current order and size; entries of newList whose uuid is not in the current
        // list are dropped.
        return currentList.map { effect -> newList.find { effect.uuid == it.uuid } ?: effect }
    }

    /**
     * Ensure predefined effects exists.
     */
    fun handleEffects(
        effects: List<TimedEffect>,
        supportsAudioBrowser: Boolean,
        context: Context,
        forbidPredefined: Boolean = false
    ): List<TimedEffect> {
        // An empty list gets the predefined effects unless forbidPredefined is set.
        if (effects.isEmpty()) {
            return if (!forbidPredefined) {
                buildPredefinedEffects(context, supportsAudioBrowser)
            } else {
                emptyList()
            }
        } else if (effects.any { (it as? VisualTimedEffect)?.drawable?.type != 8 }) {
            return effects
        }

        return effects + buildPredefinedEffects(context, supportsAudioBrowser)
    }

    /**
     * Builds the add-audio button only when the audio browser is supported. It spans the shared
     * helper's total duration on timeline 0 and gets a new random uuid each time.
     */
    private fun buildPredefinedEffects(context: Context, supportsAudioBrowser: Boolean): List<TimedEffect> {
        return if (supportsAudioBrowser) {
            val duration = durationHelper.totalDuration.toLong()
            SdkLogger.debug(TAG, "Add Audio button with duration = $duration")
            listOf(
                AddAudioButtonEffect(
                    uuid = ParcelUuid(UUID.randomUUID()),
                    effectDurationMs = duration,
                    startOnTimelineMs = 0, // predefined effect
                    timelineIndex = 0,
                    sourceTitle = context.getString(R.string.music_add_audio)
                )
            )
        } else {
            emptyList()
        }
    }

    /**
     * Returns deepCopy of the input with drawables of types 2 and 7 removed.
     */
    fun preparePlaybackEffects(effects: Effects): Effects {
        return effects
            .deepCopy()
            .removeByType(2)
            .removeByType(7)
    }

    /**
     * Writes the target's position into the current typed effect. Text and sticker targets get a
     * fresh engine effect; any other target is returned as given after current has been changed.
     */
    fun updateTypedEffect(
        current: TypedTimedEffect<*>?,
        target: TimedEffect,
        params: EffectPlaybackParams
    ): TimedEffect {
        if (current != null) {
            // Example: a target starting at 1000 ms and lasting 2000 ms gives a start of 1000 and
            // an end of 3000.
            val start =
                target.startOnTimelineMs.toInt()
            val end = (target.startOnTimelineMs + target.effectDurationMs).toInt()
            // These calls change current in place, so the caller's instance sees the new range
            // even when a new effect is returned below.
            current.setStart(params.startTimeBundle, start)
            current.setEnd(params.endTimeBundle, end)

            // Update for overlay effects
            if (target is ObjectEffect.TextEffect) {
                val rectParams = RectParams()
                // The rectangle is filled from the overlay's coordinate params, with a fresh
                // Matrix passed in.
                rectParams.setCoordinates(
                    target.coordinatesParams.x,
                    target.coordinatesParams.y,
                    target.coordinatesParams.width,
                    target.coordinatesParams.height,
                    target.coordinatesParams.scale,
                    target.coordinatesParams.rotation,
                    Matrix()
                )
                val drawable = VideoEffectsHelper.createTextEffect(
                    target.uuid.uuid,
                    target.bitmap,
                    rectParams
                )
                // The new effect keeps the target's stableUuid, so it stays linked to the same
                // editor effect.
                return VisualTimedEffect(
                    effectDrawable = drawable,
                    startTimeBundle = params.startTimeBundle,
                    startTotal = start,
                    endTimeBundle = params.endTimeBundle,
                    endTotal = end,
                    v2Uuid = target.stableUuid
                )
            } else if (target is ObjectEffect.StickerEffect) {
                val rectParams = RectParams()
                rectParams.setCoordinates(
                    target.coordinatesParams.x,
                    target.coordinatesParams.y,
                    target.coordinatesParams.width,
                    target.coordinatesParams.height,
                    target.coordinatesParams.scale,
                    target.coordinatesParams.rotation,
                    Matrix()
                )
                // Stickers are drawn from their uri as a GIF effect, while text effects use their
                // bitmap.
                val drawable = VideoEffectsHelper.createGifEffect(
                    target.uuid.uuid,
                    target.uri,
                    rectParams
                )
                return VisualTimedEffect(
                    effectDrawable = drawable,
                    startTimeBundle = params.startTimeBundle,
                    startTotal = start,
                    endTimeBundle = params.endTimeBundle,
                    endTotal = end,
                    v2Uuid = target.stableUuid
                )
            }
        }
        // Reached when current is null or the target is neither text nor sticker.
        return target
    }

    /**
     * Returns a new video volume or null when it should stay as it is. Example: nothing added, no
     * audio before and volume 1 gives 0; silent previous media, added media with audio and volume
     * 0 gives 1.
     */
    fun calculateMediaVolume(
        added: List<VideoRecordRange>,
        previous: List<VideoRecordRange>,
        currentVideoVolume: Float,
        advancedAudioVolumeParamsProvider: AdvancedAudioVolumeParamsProvider
    ): Float? {
        var previousMedia = previous

        val previousHasAudio = advancedAudioVolumeParamsProvider.containsAudio(previousMedia)
        var previousMuted = !previousHasAudio

        if (added.isEmpty()) {
            // With nothing added, the volume is muted only when it is exactly 1 and the previous
            // media has no audio.
            return if (!previousHasAudio && currentVideoVolume == 1f) {
                SdkLogger.debugInternal(TAG, "Current video do not have audio!")
                0f
            } else {
                null // Do not notify update effects
            }
        } else {
            val newMediaHasAudio = advancedAudioVolumeParamsProvider.containsAudio(added)
            var newMuted = !newMediaHasAudio
            SdkLogger.debug(
                TAG,
                "Update media volume: previous muted = $previousMuted, added muted = $newMuted, current video volume = $currentVideoVolume"
            )

            // The volume is raised only when the previous media had no audio, the added media has
            // some, and the volume is exactly 0.
            if (!previousHasAudio && newMediaHasAudio) {
                if (currentVideoVolume == 0f) {
                    SdkLogger.debugInternal(TAG, "Added video contains audio!")
                    return 1f // Turn on audio for the added video
                }
            }

            return null // Do not notify update effects
        }
    }

    /**
     * Builds a visual effect from a start and duration, deriving both time bundles from the shared
     * helper. Example: a start of 4000 ms with 2500 ms gives an end of 6500 ms. A missing previous
     * uuid gets a random one.
     */
    fun createNewVisualTypedEffect(
        drawable: VisualEffectDrawable,
        startMs: Int,
        durationMs: Int,
        previousUuid: ParcelUuid?,
        timelineIndex: Int
    ): VisualTimedEffect {
        fun getTimeBundle(time: Int) = durationHelper.getTimeBundleFromTotalPosition(time)

        val startTimeBundle = getTimeBundle(startMs)
        val endTimeBundle = getTimeBundle(startMs + durationMs)

        return VisualTimedEffect(
            effectDrawable = drawable,
            startTimeBundle = startTimeBundle,
            startTotal = startMs,
            endTimeBundle = endTimeBundle,
            endTotal = startMs + durationMs,
            tIndex = timelineIndex,
            v2Uuid = previousUuid ?: ParcelUuid(UUID.randomUUID())
        )
    }

    fun canAddEffect(
        effects: List<TimedEffect>,
        type: Int,
        playerPositionMs: Long,
    ): Boolean {
        return when (type) {
            EDITOR_EFFECT_TYPE_ID_COLOR, EDITOR_EFFECT_TYPE_ID_MASK -> {
                val minEffectDuration = MIN_EFFECT_DURATION_TO_PLAY_V2
                // Color and mask effects can be added when at least one video window still has
                // room for one more of the same draw type.
                val windows = durationHelper.windows
                windows.any { window -> // return true when any window can hold effect
                    val windowHasEffects = effects.inRange(window.startMs, window.endMs)
                    // Durations of the visual effects of the same draw type in the window are
                    // summed. Example: a 6000 ms window holding 2000 ms and 3000 ms effects has
                    // 1000 ms left, which is compared with MIN_EFFECT_DURATION_TO_PLAY_V2.
                    val usedEffectsDuration = windowHasEffects.mapNotNull { e ->
                        (e as? VisualTimedEffect)?.let { visualEffect ->
                            visualEffect.effectDurationMs.takeIf { visualEffect.drawable.type == drawTypeOf(type) }
                        }
                    }.sum()
                    val left = window.durationMs - usedEffectsDuration
                    left >= minEffectDuration
                }
            }
            // Transitions are always allowed here.
            EDITOR_EFFECT_TYPE_ID_TRANSITION -> {
                true
            }
            else -> {
                // Can't add effects on video, because no space at this position
                durationHelper.totalDuration - playerPositionMs > 500/* minimal effect duration in VE */
            }
        }
    }

    /**
     * Distribute transitions after changes
     *
     * @param afterSplit is for case when video is split
     * @param afterDragDrop is for case when videos is dragged at timeline
     */
    fun mergeTransitions(
        available: List<TransitionData>,
        playing: List<TransitionData>,
        afterSplit: Boolean = false,
        afterDragDrop: Boolean = false
    ): List<TransitionData> {
        // Starts from a copy of the available transitions, so the result never has more entries
        // than available; playing transitions that match nothing are dropped.
        val transitions = ArrayList(available)
        if (afterSplit) {
            // After a split, a playing transition takes the slot with the same right video but
            // keeps that slot's left video.
            playing.forEach { ve ->
                val i = transitions.indexOfFirst { it.rightVideoRecordId == ve.rightVideoRecordId }
                if (i >= 0) {
                    transitions[i] = ve.copy(leftVideoRecordId = transitions[i].leftVideoRecordId)
                }
            }
        } else if (afterDragDrop) {
            // After a drag and drop, a playing transition takes the slot with the same left video
            // but keeps that slot's right video.
            playing.forEach { ve ->
                val i = transitions.indexOfFirst { it.leftVideoRecordId == ve.leftVideoRecordId }
                if (i >= 0) {
                    transitions[i] = ve.copy(rightVideoRecordId = transitions[i].rightVideoRecordId)
                }
            }
        } else {
            playing.forEach { ve ->
                val i = transitions.indexOfFirst { it.leftVideoRecordId == ve.leftVideoRecordId }
                // Without a flag, a playing transition replaces the slot with the same left video,
                // keeping its right video, but only when some slot also has the same right video.
                val rightMatch = transitions.find { it.rightVideoRecordId == ve.rightVideoRecordId }
                if (i >= 0 && rightMatch != null) {
                    transitions[i] = ve.copy(rightVideoRecordId = transitions[i].rightVideoRecordId)
                } else {
                    // Otherwise, the slot with the same right video is replaced, keeping its left
                    // video, but only when some slot has the same left video.
                    val r = transitions.indexOfFirst { it.rightVideoRecordId == ve.rightVideoRecordId }
                    val l = transitions.find { it.leftVideoRecordId == ve.leftVideoRecordId }
                    if (r >= 0 && l != null) {
                        transitions[r] =
                            ve.copy(leftVideoRecordId = transitions[r].leftVideoRecordId)
                    }
                }
            }
        }
        return transitions
    }

    fun createTimedEffect(
        effect: Effect,
        params: EffectPlaybackParams,
        preferredVideoSize: Size,
        editableEffect: TimedEffect?
    ): TypedTimedEffect<*>? {
        // Only visual and speed drawables are accepted; a null provider or drawable falls through
        // to the color branch below.
        val drawable: EffectDrawable? = when (val provided = effect.provider?.provide()) {
            null -> null
            is VisualEffectDrawable -> provided
            is SpeedEffectDrawable -> provided
            else -> {
                SdkLogger.warning(TAG, "Not supported effect = $effect")
                null
            }
        }
        // Every created effect gets a new random uuid, including edits of an existing effect.
        val uuid = ParcelUuid(UUID.randomUUID())

        // The transition check comes first, so a transition drawable that is also a
        // VisualEffectDrawable never reaches the typed branch.
        val timedEffect: TypedTimedEffect<*>? = when (drawable) {
            is BaseTransitionEffectDrawable -> VisualTimedEffect(
                drawable,
                params.startTimeBundle,
                params.startEffectPositionMs,
                params.endTimeBundle,
                params.endEffectPositionMs,
                params.timelineIndex,
                effect.effectUri,
                effect.title,
                false,
                uuid
            )
            is VisualEffectDrawable -> when (drawable.type) {
                // Type 1 uses the preview uri, or Uri.EMPTY when there is none; type 4 uses the
                // effect uri. Every other type gives null.
                1 -> VisualTimedEffect(
                    drawable,
                    params.startTimeBundle,
                    params.startEffectPositionMs,
                    params.endTimeBundle,
                    params.endEffectPositionMs,
                    params.timelineIndex,
                    effect.previewUri ?: Uri.EMPTY,
                    effect.title,
                    false,
                    uuid
                )
                4 -> VisualTimedEffect(
                    drawable,
                    params.startTimeBundle,
                    params.startEffectPositionMs,
                    params.endTimeBundle,
                    params.endEffectPositionMs,
                    params.timelineIndex,
                    effect.effectUri,
                    effect.title,
                    false,
                    uuid
                )
                else -> null
            }
            is SpeedEffectDrawable -> SpeedTimedEffect(drawable)
            else -> if (effect.typeId == EDITOR_EFFECT_TYPE_ID_COLOR) {
                // LUT effect is created from the effect uri
                VisualTimedEffect(
                    VideoEffectsHelper.createLutEffect(effect.effectUri.toString(), preferredVideoSize),
                    params.startTimeBundle,
                    params.startEffectPositionMs,
                    params.endTimeBundle,
                    params.endEffectPositionMs,
                    editableEffect?.timelineIndex ?: params.timelineIndex,
                    effect.effectUri,
                    effect.title,
                    editableEffect != null,
                    uuid
                )
            } else {
                null
            }
        }

        // Every failure to build an effect ends here with a warning and null.
        if (timedEffect == null) {
            SdkLogger.warning(TAG, "Cannot create timed effect = ${effect.debugPretty()}")
            return null
        }
        SdkLogger.debug(TAG, "Created timed effect = $timedEffect, source = ${effect.debugPretty()}")
        return timedEffect
    }

    /**
     * Take available time bundles and transform it on start and end ms with whole duration.
     * Can return null when finding at timeline duration less than 500ms.
     */
    private fun obtainStartAndDurationPlaybackValues(
        effects: List<TimedEffect>,
        effectType: Int,
        videos: List<VideoRecordRange>,
        playerPositionMs: Long,
        transitionVideoRecord: VideoRecordRange?
    ): TimelineCell? {
        // Searches start from the playable window that holds the player position.
        val playableTimeBundle = durationHelper.findPlayableWindow(playerPositionMs.toInt())
        return when (effectType) {
            EDITOR_EFFECT_TYPE_ID_COLOR, EDITOR_EFFECT_TYPE_ID_MASK -> {
                val videoEntityDrawType = drawTypeOf(effectType)
                // Timeline-attached effects of the same draw type inside the current window.
                val startsBefore = effects
                        .filter { it.attachToTimeline }
                        .byDrawType(videoEntityDrawType)
                        .inRange(playableTimeBundle.startMs, playableTimeBundle.endMs)
                // All timeline-attached effects inside the current window, whatever their draw
                // type; they only feed the timeline index.
                val effectsPartiallyAfter = effects
                        .filter { it.attachToTimeline }
                        .inRange(playableTimeBundle.startMs, playableTimeBundle.endMs)
                val lastEffect = startsBefore
                        .maxByOrNull { it.startOnTimelineMs + it.effectDurationMs }
                // When the window has no effect of this draw type, the whole window becomes the
                // cell, on the highest timeline index used in it.
                if (lastEffect == null) {
                    if (playableTimeBundle.durationMs >= MIN_EFFECT_DURATION_TO_PLAY_V2) {
                        TimelineCell(
                            startMs = playableTimeBundle.startMs,
                            durationMs = playableTimeBundle.durationMs,
                            timelineIndex = maxOf(
                                startsBefore.maxTimelineIndex(),
                                effectsPartiallyAfter.maxTimelineIndex()
                            )
                        )
                    } else {
                        // Area is too small
                        null
                    }
                } else {
                    // Search for boundaries
                    findTimelineCell(
                        videos.size,
                        effects,
                        videoEntityDrawType
                    )
                }
            }
            EDITOR_EFFECT_TYPE_ID_TRANSITION -> {
                // Transitions always get a 3000 ms cell and no timeline index, so
                // createEffectPlaybackParams puts them on timeline 0.
                val transitionDurationMs = 3000L
                val startPositionMs = findStartTransitionTime(videos, playableTimeBundle, transitionVideoRecord)
                TimelineCell(startMs = startPositionMs, durationMs = transitionDurationMs, timelineIndex = null)
            }
            else -> {
                // Other effects start at the player position, with the normal duration or the
                // remainder of the videos, whichever is shorter. Example: at 9000 ms of 10000 ms,
                // the remainder is 1000 ms.
                val effectDurationMs = minOf(NORMAL_EFFECT_DURATION_V2, videos.calculateDuration() - playerPositionMs)
                if (effectDurationMs < MIN_EFFECT_DURATION_TO_PLAY_V2) {
                    null
                } else {
                    TimelineCell(startMs = playerPositionMs, durationMs = effectDurationMs, timelineIndex = null)
                }
            }
        }
    }

    /**
     * Take video records and effects to calculate all available regions.
     *
     * @param numVideos count of video windows to search in.
     */
    private fun findTimelineCell(
        numVideos: Int,
        effects: List<TimedEffect>,
        drawType: Int
    ): TimelineCell? {
        (0 until numVideos).forEach { videoIndex ->
            val timeBundle = durationHelper
                .calculateDurationTillWindow(videoIndex) // calculateDurationTillWindow is start playback time of current index
            // Example: for a video starting at 4000 ms, the window is looked up at 4060 ms.
            val start = (timeBundle + TIME_OFFSET_IN_SAME_TIMELINE).toInt() // shift a little to get new window

            val window = durationHelper.findPlayableWindow(start)

            val effectsAfterWindowStartInCurrentRegion = effects
                .filter { it.attachToTimeline }
                .inRange(window.startMs, window.endMs)
            // A window with no timeline-attached effects is returned whole on timeline 0.
            if (effectsAfterWindowStartInCurrentRegion.isEmpty()) {
                // Occupy the full raw region.
                return TimelineCell(
                    startMs = window.startMs,
                    durationMs = window.durationMs,
                    timelineIndex = 0
                )
            }

            // The free gap starts at the window start and moves past each effect that leaves too
            // little room before it.
            var startBefore = window.startMs

            // Effects are visited in list order, not sorted by start, and only visual effects move
            // the gap.
            effectsAfterWindowStartInCurrentRegion
                .filterIsInstance<VisualTimedEffect>()
                .forEach { timedEffect ->
                    // Create new cell if enough space is between
                    val end = timedEffect.startTotal
                    // Example: in a window starting at 0, an effect starting at 3000 ms leaves a
                    // 3000 ms gap, which becomes a cell on that effect's timeline.
                    val duration = end - startBefore
                    if (duration >= MIN_EFFECT_DURATION_TO_PLAY_V2) { /* VE Minimum effect duration */
                        return TimelineCell(
                            startMs = startBefore,
                            durationMs = duration,
                            timelineIndex = timedEffect.timelineIndex
                        )
                    } else {
                        // Set to previous occurrence's end
                        startBefore = timedEffect.endTotal.toLong()

                        // Check if other effects are not after this occurrence
                        val remainingOfCurrentWindowDuration = window.endMs - startBefore
                        // After skipping an effect, the rest of the window is offered when it is
                        // long enough and no effect of this draw type starts from that point.
                        if (remainingOfCurrentWindowDuration >= MIN_EFFECT_DURATION_TO_PLAY_V2) {
                            val nextEffects = effects.startsFrom(startBefore)
                            val availableTimelineIndices = nextEffects.byDrawType(drawType)

                            if (availableTimelineIndices.isEmpty()) {
                                // Can occupy remaining region
                                return TimelineCell(
                                    startMs = startBefore,
                                    durationMs = remainingOfCurrentWindowDuration,
                                    timelineIndex = nextEffects.maxTimelineIndex()
                                )
                            }
                        }
                    }
                }

            // After all effects, whatever remains between the last skipped end and the window end
            // is offered if long enough.
            val windowEnd = window.endMs
            val durationFromOccurrence = windowEnd - startBefore
            if (durationFromOccurrence >= MIN_EFFECT_DURATION_TO_PLAY_V2) {
                val indices = effectsAfterWindowStartInCurrentRegion.maxTimelineIndex()
                return TimelineCell(
                    startMs = startBefore,
                    durationMs = durationFromOccurrence,
                    timelineIndex = indices
                )
            }

            // As a last resort for this window, the whole window is used when none of its effects
            // has this draw type.
            if (effectsAfterWindowStartInCurrentRegion.byDrawType(drawType).isEmpty()) {
                return TimelineCell(
                    startMs = window.startMs,
                    durationMs = window.durationMs,
                    timelineIndex = effectsAfterWindowStartInCurrentRegion.maxTimelineIndex()
                )
            }
        }
        // Null when no window has a gap long enough.
        return null
    }

    private fun findStartTransitionTime(
        videos: List<VideoRecordRange>,
        windowBundle: WindowBundle,
        transitionVideoRecord: VideoRecordRange?
    ): Long {
        // The start is placed 1500 ms before the window end, or at the window start when the
        // window is shorter. Example: a window from 0 to 8000 ms gives 6500 ms, so the 3000 ms
        // cell is centred on the boundary at 8000 ms.
        val transitionDurationMs = 1500L
        if (transitionVideoRecord == null) {
            SdkLogger.warning("VEV2TimelineManager", "Transition video record is unknown!")
            return if (windowBundle.durationMs < 1500L) {
                windowBundle.startMs
            } else {
                windowBundle.endMs - transitionDurationMs
            }
        }

        // indexOf matches by equality against the list, not by mediaId.
        val index = videos.indexOf(transitionVideoRecord)
        val timeBundle = durationHelper.calculateDurationTillWindow(index)

        // The position 100 ms past the video's start selects the window of the transition's video.
        val window = durationHelper.findPlayableWindow(timeBundle + 100)

        return if (window.durationMs < 1500L) {
            window.startMs
        } else {
            window.endMs - transitionDurationMs
        }
    }

    /**
     * A null timeline index leaves the choice to createEffectPlaybackParams.
     */
    data class TimelineCell(
        // Ms timeline property
        val startMs: Long,
        val durationMs: Long,
        val timelineIndex: Int?
    )

    /**
     * @return Ids of timelines that are not used by effects attached to timeline.
     */
    private fun findAvailableTimelineIndices(effects: List<TimedEffect>): SortedSet<Int> {
        /**
         * Only timeline-attached effects occupy a timeline.
         */
        val used = effects
            .filter { it.attachToTimeline }
            .map { it.timelineIndex }
            .toSet()
        /**
         * Candidates run from 0 through the timeline count inclusive. Example: with a count of 2
         * and timelines 0 and 2 used, the only free index is 1.
         */
        val maxTimelineIndex = _timelineCount + 1
        val all = mutableListOf<Int>().apply {
            for (i in 0 until maxTimelineIndex) {
                this += i
            }
        }.toSet()
        /**
         * A sorted set, so firstOrNull in findAvailableTimelineIndex yields the lowest free index.
         */
        return (all subtract used).toSortedSet()
    }

    private fun setTimelineCount(newValue: Int) {
        // Values below the lower bound are raised to it. Example: 1 becomes 2.
        _timelineCount = max(VISIBLE_TIMELINE_COUNT, newValue)
        SdkLogger.debugInternal(TAG, "setTimelineCount = $_timelineCount")
    }

    /**
     * An effect together with its start offset from the beginning of the video it is bound to.
     */
    data class Data(
        val effect: TimedEffect,
        val offsetFromStartOfVideo: Long
    )

    /**
     * Concatenates the updates of all results in order and joins the delete uuids in insertion
     * order. An effect updated by two results appears twice.
     */
    fun List<EditorV2EffectProcessorResult>.merge(): EditorV2EffectProcessorResult {
        val update = arrayListOf<TimedEffect>()
        val delete = linkedSetOf<ParcelUuid>()
        forEach {
            update += it.update
            delete += it.delete
        }
        return EditorV2EffectProcessorResult(
            update = update,
            delete = delete
        )
    }

    /**
     * @return Map of video record id to list of associated timed effects.
     */
    private fun buildVideoUuidToEffectsMap(
        allVideos: List<VideoRecordRange>,
        effects: List<TimedEffect>
    ): Map<ParcelUuid?, List<Data>> {

        SdkLogger.debug("VEV2TimelineManager", "buildVideoUuidToEffectsMap")

        // Keys are media ids, which may be null.
        val videoUuidToEffectMap = mutableMapOf<ParcelUuid?, MutableList<Data>>()

        // Each effect is placed in at most one video; effects at or beyond the total duration
        // appear in no list.
        effects.forEach { effect ->
            var currentOffset = 0L
            for (video in allVideos) {
                // Captions are bound by their end position, but the offset stored below is still
                // measured from their start.
                val effectStart: Long = if (effect is ObjectEffect.TextEffect && effect.isCaptionEffect()) {
                    // Captions are bound to the video where they end
                    effect.startOnTimelineMs + effect.effectDurationMs
                } else {
                    effect.startOnTimelineMs
                }

                // The range is half-open. Example: with videos of 4000 ms and 6000 ms, an effect
                // at 5000 ms goes to the second video with an offset of 1000 ms, and one at
                // exactly 4000 ms also goes to the second.
                if (currentOffset <= effectStart && effectStart < currentOffset + video.providePlaybackDurationMs()) {
                    val data =
                        Data(effect = effect, offsetFromStartOfVideo = effect.startOnTimelineMs - currentOffset)
                    if (videoUuidToEffectMap.containsKey(video.mediaId)) {
                        videoUuidToEffectMap[video.mediaId]?.add(data)
                    } else {
                        videoUuidToEffectMap[video.mediaId] = mutableListOf(data)
                    }
                    // Stops at the first matching video, so an effect is never listed twice.
                    break
                }
                // Offsets accumulate playback durations, which makes them timeline positions of
                // each video's start.
                currentOffset += video.providePlaybackDurationMs()
            }
        }

        return videoUuidToEffectMap
    }
}
