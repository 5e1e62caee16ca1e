/*
 * Keeps the editor's effect state and publishes it to the UI. Three internal stores are kept in
 * step with the shown timeline: the music list, the object list for text, stickers and pixelation,
 * and the playback stacks of typed effects. The timeline list itself lives in the content LiveData
 * and is read back by getEffects. Mutations update the stores, build a new list and hand it to
 * notifyContent, which normalizes it through EditorV2Processor, emits music effects, publishes the
 * content and by default rewrites the saved session from the stores. prepare must run before
 * prepareHeavyEffects, which reads the session and the duration helper that prepare installs.
 */
package com.fenriro.sdk.veui.domain

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.ParcelUuid
import android.os.SystemClock
import android.util.Range
import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.domain.MusicDataExtractor
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.isNullOrEmpty
import com.fenriro.sdk.core.ext.replaceWith
import com.fenriro.sdk.core.ext.sortWithOrder
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.ve.data.ObjectToFileManager
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectsProvider
import com.fenriro.sdk.ve.domain.TimeBundle
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.CheckableEffectsBundle
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.ext.setCoordinates
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.captions.CaptionsLanguage
import com.fenriro.sdk.veui.data.EditorAREffectHandler
import com.fenriro.sdk.veui.data.StickerLoader
import com.fenriro.sdk.veui.data.VideoPlaylist
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.session.EditorSessionV2
import com.fenriro.sdk.veui.data.session.emptySessionV2
import com.fenriro.sdk.veui.data.session.toEditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.AddAudioButtonEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.createRectParams
import com.fenriro.sdk.veui.domain.effects.isCaptionEffect
import com.fenriro.sdk.veui.ext.asObjectEffectList
import com.fenriro.sdk.veui.ext.asSerializableList
import com.fenriro.sdk.veui.ext.asTimedEffectList
import com.fenriro.sdk.veui.ext.createPixelationEffect
import com.fenriro.sdk.veui.ext.createPixelationVisualTypedEffect
import com.fenriro.sdk.veui.ext.debugPretty
import com.fenriro.sdk.veui.ext.drawTypeOf
import com.fenriro.sdk.veui.ext.invalidateTimelineIndexes
import com.fenriro.sdk.veui.ext.maxTimelineIndex
import com.fenriro.sdk.veui.ext.toCheckable
import com.fenriro.sdk.veui.ext.unselectBlurEffects
import com.fenriro.sdk.veui.ui.editing.EditorV2Processor
import com.fenriro.sdk.veui.ui.editing.EffectType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import java.nio.ByteBuffer
import java.util.Stack
import java.util.UUID
import kotlin.math.max

/**
 * Most dependencies are passed straight to BaseEffectsManager. The ones kept here are used for
 * aspect lists, audio duration and waveform extraction, sticker loading, session storage and file
 * writes.
 */
internal class EditorV2EffectsManager(
    context: Context,
    editorEffects: EditorEffects,
    arEffectsHandler: EditorAREffectHandler,
    private val aspectsProvider: AspectsProvider,
    private val musicDataExtractor: MusicDataExtractor,
    internal val stickerLoader: StickerLoader,
    private val sessionHelper: EditorSessionHelper,
    val objectToFileManager: ObjectToFileManager,
    val effectsRepository: EffectsRepository,
    textRepository: TextEffectRepository,
    visualEffectRepository: VisualEffectsRepository,
    transitionEffectsRepository: TransitionEffectsRepository,
    colorEffectsRepository: ColorEffectsRepository
) : BaseEffectsManager(
    editorEffects,
    context,
    arEffectsHandler,
    visualEffectRepository,
    textRepository,
    transitionEffectsRepository,
    colorEffectsRepository
) {

    /**
     * Holds the checkable aspect options. loadAspectSettings posts to it and clear sets it to
     * null.
     */
    val aspectSettingsData = MutableLiveData<List<CheckableData<AspectSettings>>>()
    /**
     * Bundle handed to the aspects provider in prepare, carrying a boolean flag for editor V2
     * mode.
     */
    private val v2Bundle = Bundle().apply {
        putBoolean("EXTRA_USE_EDITOR_V2", true)
    }
    /**
     * Backing store for the timeline. effectsInternal, and therefore getEffects, read its current
     * value. A list published with postValue is seen by getEffects only after the main thread has
     * delivered it.
     */
    private val _contentData = MutableLiveData<EditorV2EffectsContent>()
    /**
     * A single observer instance is reused, so closeMaskEffects unregisters exactly what
     * notifyMaskEffectChanges registered.
     */
    private val maskObserver = MaskObserver()
    /**
     * Receives the music effects of each published list. Being a StateFlow, it keeps only the
     * latest list and skips a list equal to the current one.
     */
    private val _musicEffectsFlow = MutableStateFlow(emptyList<EditorMusicEffect>())
    /**
     * Last session snapshot. It is replaced by copy on each change and reaches storage only
     * through saveChanges, writeChanges or updateSessionVideoPlaylist.
     */
    private var sessionV2: EditorSessionV2 = emptySessionV2
    /**
     * Music entries that writeChanges serializes into the session and getExportBundle copies for
     * export.
     */
    private val sessionMusicEffects = mutableListOf<MusicEffect>()
    /**
     * Text, sticker and blur objects that writeChanges serializes. Entries are matched by uuid or
     * stable uuid when they are replaced.
     */
    private val sessionObjectEffects = mutableListOf<ObjectEffect>()
    /**
     * Visual and speed stacks used for playback, export and the published content. Entries are
     * removed and looked up by uuid, while pushes with replace=false add without checking for
     * duplicates.
     */
    private val playbackEffects = Effects()
    /**
     * Set in prepare and passed to EditorV2Processor.handleEffects on every publish.
     */
    private var supportsAudioBrowser = false
    /**
     * Text effect currently being edited. While it is null, the next non-empty text in
     * addOrUpdateTextEffect creates a new effect instead of updating one.
     */
    private var previousTextEffect: ObjectEffect.TextEffect? = null

    init {
        SdkLogger.debugInternal("VEV2EffectsManager", "init")
        // The text repository is prepared once, before any text effect can be created, styled or
        // reset.
        textRepository.prepare()
    }

    /**
     * Empty when nothing has been published yet, or after clear has set the content to null.
     */
    private val effectsInternal: List<TimedEffect>
        get() = _contentData.value?.timelineEffects ?: emptyList()
    val contentData: LiveData<EditorV2EffectsContent>
        get() = _contentData.nonNull()
    internal val musicEffectsFlow: Flow<List<EditorMusicEffect>> = _musicEffectsFlow
    /**
     * Read from the session helper on every access; the value is not cached here.
     */
    val captionsLanguage: CaptionsLanguage?
        get() = sessionHelper.deserializeCaptionsLanguage()
    /**
     * Keeps only caption text effects from the timeline list, with the add-audio placeholder items
     * left out.
     */
    val captionEffects: List<ObjectEffect.TextEffect>
        get() = getEffects(
            excludePredefined = true
        ).filter { it.isCaptionEffect() }.filterIsInstance<ObjectEffect.TextEffect>()
    /**
     * Returns a snapshot set, so later changes to the internal list do not show up in it.
     */
    val objectEffects: Set<ObjectEffect>
        get() = sessionObjectEffects.toSet()
    /**
     * Deep-copies the whole playback bundle on each access and returns the copy's speed stack, so
     * callers cannot push into the live stack.
     */
    val speedEffects: Stack<SpeedTimedEffect>
        get() = playbackEffects.deepCopy().speedStack
    val videoVolume: Float
        get() = sessionV2.editorEffectsParams.videoVolume
    val additionalVolume: Float
        get() = sessionV2.editorEffectsParams.additionalSourceVolume

    fun getPreviousTextEffect(): ObjectEffect.TextEffect? = previousTextEffect

    fun setPreviousTextEffect(effect: ObjectEffect.TextEffect?) {
        previousTextEffect = effect
    }

    /**
     * First, light phase of restoring a session. It rebuilds music effects and timed visual
     * effects from the session, sets up the processor and refills the visual playback stack.
     * Object effects are left for prepareHeavyEffects. Returns music plus timed effects so the
     * caller can pass them on to prepareHeavyEffects.
     */
    fun prepare(
        session: EditorSessionV2,
        durationHelper: DurationHelper,
        preferredVideoSize: Size,
        supportsAudioBrowser: Boolean
    ): List<TimedEffect> {
        SdkLogger.debug("VEV2EffectsManager", "Prepare")
        sessionV2 = session
        this.supportsAudioBrowser = supportsAudioBrowser
        // Gives the aspects provider the V2 flag before any aspect list is requested.
        aspectsProvider.setBundle(v2Bundle)
        val musicEffects = sessionV2.editorEffectsParams.musics.toEditorMusicEffect(editorEffects)
        // The music list is replaced, not merged, so a repeated prepare starts from the session
        // alone.
        sessionMusicEffects.replaceWith(musicEffects)
        val timedEffects = sessionV2.editorEffectsParams.effects.asTimedEffectList(
            context = context,
            editorEffects = editorEffects,
            durationHelper = durationHelper,
            preferredSize = preferredVideoSize,
            blurEffects = sessionHelper.getBlurEffects()
        )
        val restoredEffects: List<TimedEffect> = musicEffects + timedEffects

        // The processor gets the duration helper and the value maxTimelineIndex computes over all
        // restored items. Later calls read EditorV2Processor.durationHelper back, so this has to
        // happen before any effect is built.
        EditorV2Processor.setup(durationHelper, restoredEffects.maxTimelineIndex())

        // Clearing first stops a repeated prepare from leaving duplicates, because push does not
        // check for them.
        playbackEffects.clear()
        timedEffects.forEach { effect ->
            if (effect is VisualTimedEffect) {
                playbackEffects.visualStack.push(effect)
            }
        }
        // Published synchronously and not saved, since the list only mirrors what the session
        // already holds. LiveData.setValue requires the main thread, so prepare has to be called
        // there.
        notifyContent(restoredEffects, immediately = true, saveToSession = false)
        return restoredEffects
    }

    /**
     * Forgets the edited text and resets the repository styles. The next non-empty text in
     * addOrUpdateTextEffect then creates a new effect.
     */
    fun resetTextEffect() {
        SdkLogger.debugInternal("VEV2EffectsManager", "resetTextEffect")
        previousTextEffect = null
        textEffectRepository.resetStyles()
    }

    /**
     * Copies the playlist into the session and writes it at once, without going through
     * notifyContent.
     */
    fun updateSessionVideoPlaylist(playlist: VideoPlaylist) {
        SdkLogger.debugInternal("VEV2EffectsManager", "updateSessionVideoPlaylist")
        sessionV2 = sessionV2.copy(
            playlist = playlist.asSerializableVideoPlaylist()
        )
        saveChanges()
    }

    /**
     * Marks the effect as the one being edited, so a later addOrUpdateTextEffect updates it
     * instead of creating a new one. The actions view state is computed before the repository
     * style is switched to this effect.
     */
    fun prepareTextToEditByEffect(
        effect: ObjectEffect.TextEffect
    ): TextEffectRepository.TextToEdit {
        SdkLogger.debugInternal(
            "VEV2EffectsManager",
            "prepareTextToEditByEffect = ${effect.debugPretty()}"
        )

        previousTextEffect = effect

        val result = TextEffectRepository.TextToEdit(
            text = effect.appearanceParams.text,
            actionsState = textEffectRepository.prepareActionsViewStateByEffect(effect),
            effect = effect,
        )

        textEffectRepository.updateStyleByEffect(effect)

        return result
    }

    /**
     * Second phase of restoring, for work that needs bitmaps and files. It builds object effects
     * from the session, turns each one into a playback visual, publishes them on the main thread,
     * then attaches waveform data to each restored music effect and finally prepares AR data. It
     * reads sessionV2 and EditorV2Processor.durationHelper, so prepare must have run first.
     */
    suspend fun prepareHeavyEffects(
        restoredEffects: List<TimedEffect>,
        preferredVideoSize: Size
    ) {
        SdkLogger.debug("VEV2EffectsManager", "Prepare heavy effects")
        val start = SystemClock.elapsedRealtime()

        val objectEffects = sessionV2.editorEffectsParams.objects.asObjectEffectList(
            sessionHelper = sessionHelper,
            preferredSize = preferredVideoSize
        )
        // The object list is replaced wholesale by the objects restored from the session.
        sessionObjectEffects.replaceWith(objectEffects)

        // Sessions without objects skip both the playback build and this publish.
        if (objectEffects.isNotEmpty()) {
            sessionObjectEffects.forEach { objectEffect ->
                val effect = when (objectEffect) {
                    is ObjectEffect.StickerEffect -> {
                        // Sticker drawables are built from the saved file uri and the effect's
                        // coordinates. previousUuid carries the stable uuid of the restored effect
                        // into the new playback effect.
                        VideoEffectsHelper.createGifEffect(
                            objectEffect.uuid.uuid,
                            objectEffect.uri,
                            objectEffect.createRectParams()
                        ).let { drawable ->
                            EditorV2Processor.createNewVisualTypedEffect(
                                drawable = drawable,
                                startMs = objectEffect.startOnTimelineMs.toInt(),
                                durationMs = objectEffect.effectDurationMs.toInt(),
                                previousUuid = objectEffect.stableUuid,
                                timelineIndex = objectEffect.timelineIndex
                            )
                        }
                    }

                    is ObjectEffect.TextEffect -> {
                        EditorV2Processor.createNewVisualTypedEffect(
                            drawable = VideoEffectsHelper.createTextEffect(
                                customUuid = UUID.randomUUID(),
                                bitmap = objectEffect.bitmap,
                                params = objectEffect.createRectParams()
                            ),
                            startMs = objectEffect.startOnTimelineMs.toInt(),
                            durationMs = objectEffect.effectDurationMs.toInt(),
                            previousUuid = objectEffect.stableUuid,
                            timelineIndex = objectEffect.timelineIndex
                        )
                    }

                    is ObjectEffect.BlurEffect -> {
                        // Blur objects become pixelation effects built with the duration helper
                        // installed by prepare.
                        createPixelationVisualTypedEffect(objectEffect, EditorV2Processor.durationHelper)
                    }

                    else -> null
                }

                if (effect != null) {
                    // replace=true drops any entry with the same uuid from the stacks before
                    // pushing, so restoring does not duplicate entries.
                    addPlaybackEffect(effect, true)
                }
            }

            // notifyContent calls setValue when immediately is true, which needs the main thread,
            // so this suspend function switches there.
            withContext(Dispatchers.Main) {
                // The objects are appended to the currently shown list, because prepare published
                // the list without them.
                notifyContent(
                    items = getEffects(
                        excludePredefined = true,
                        additional = objectEffects
                    ),
                    immediately = true,
                    saveToSession = false
                )
            }
        }

        // Waveforms are extracted one at a time. Each finished effect replaces its entry on the
        // timeline at once, without a session write and without being selected.
        val musics = restoredEffects.filterIsInstance<EditorMusicEffect>()
        musics.forEach { effect ->
            appendSoundWave(effect).let { newEffect ->
                withContext(Dispatchers.Main) {
                    updateEffect(
                        effect = newEffect,
                        saveToSession = false,
                        highlight = false,
                        immediately = true
                    )
                }
            }
        }

        arEffectsHandler.prepareData()
        SdkLogger.debugInternal(
            "VEV2EffectsManager",
            "Heavy effects prepared = ${SystemClock.elapsedRealtime() - start} ms"
        )
    }

    /**
     * Builds a snapshot for export. Each music effect becomes a data-class copy, and the cast
     * requires every entry to be an EditorMusicEffect, otherwise a ClassCastException is thrown.
     * The playback stacks are deep-copied and the video volume comes from the session.
     */
    fun getExportBundle(): ExportBundle {
        return ExportBundle(
            musicEffects = sessionMusicEffects.map { effect ->
                (effect as EditorMusicEffect).copy()
            },
            playbackEffects = playbackEffects.deepCopy(),
            videoVolume = videoVolume
        )
    }

    /**
     * Applies one undo or redo step. In add/delete steps, the effect on the opposite side is
     * removed and the target side is set. In edit steps, only the target side is written through
     * updateEffect. Transition pairs are then removed on undo and set on redo, using the second
     * element of each pair. Returns false only when the snapshot has no effects and no
     * transitions.
     */
    suspend fun setUndoRedoSnapshot(
        snapshot: UndoRedoManager.Snapshot,
        undo: Boolean
    ): Boolean {
        SdkLogger.debugInternal("VEV2EffectsManager", "setUndoRedoSnapshot undo = $undo, snapshot = $snapshot")
        // Example: undoing an add (undoEffect null, redoEffect X) removes X and sets nothing.
        // Redoing it removes nothing and sets X again.
        if (snapshot.addDeleteFlow) {
            val toSet = if (undo)
                snapshot.undoEffect
            else
                snapshot.redoEffect
            val toRemove = if (undo)
                snapshot.redoEffect
            else
                snapshot.undoEffect
            toRemove?.let {
                // invalidateIndex=false leaves the timeline indexes of the remaining effects as
                // they were.
                removeEffect(it, fromReplace = false, invalidateIndex = false)
            }
            toSet?.let {
                setEffect(it)
            }
        } else {
            val toSet = if (undo)
                snapshot.undoEffect
            else
                snapshot.redoEffect
            toSet?.let {
                updateEffect(effect = it)
            }
        }
        snapshot.transitions.forEach { (_, second) ->
            if (undo) {
                removeEffect(second)
            } else {
                setEffect(second)
            }
        }
        return snapshot.redoEffect != null || snapshot.undoEffect != null || snapshot.transitions.isNotEmpty()
    }

    /**
     * Inserts an effect, replacing any stored entry with the same uuid. It adds the effect to the
     * matching stores and builds a playback drawable for blur, text and sticker objects. It then
     * publishes, selects the effect and, for stickers, starts the high-resolution load.
     */
    suspend fun setEffect(effect: TimedEffect) {
        SdkLogger.debug("VEV2EffectsManager", "Set effect = ${effect.debugPretty()}")
        // Runs first, so re-adding a known uuid does not leave a second playback entry; the pushes
        // below use replace=false.
        removeEffectFromInternalListsByUuid(effect.uuid.uuid)
        if (effect is VisualTimedEffect) {
            addPlaybackEffect(effect, false)
        }
        if (effect is ObjectEffect) {
            sessionObjectEffects.add(effect)
        }
        if (effect is EditorMusicEffect) {
            sessionMusicEffects.add(effect)
        }
        if (effect is ObjectEffect.BlurEffect) {
            // Blur effects refresh their mask bitmap and are marked selected before their
            // pixelation effect is built.
            effect.updateMaskBitmap()
            effect.selected = true
            addPlaybackEffect(
                createPixelationVisualTypedEffect(effect, EditorV2Processor.durationHelper),
                replace = false
            )
        } else if (effect is ObjectEffect.TextEffect) {
            EditorV2Processor.createNewVisualTypedEffect(
                drawable = VideoEffectsHelper.createTextEffect(
                    customUuid = effect.uuid.uuid,
                    bitmap = effect.bitmap,
                    params = effect.createRectParams()
                ),
                startMs = effect.startOnTimelineMs.toInt(),
                durationMs = effect.effectDurationMs.toInt(),
                previousUuid = effect.stableUuid,
                timelineIndex = effect.timelineIndex
            ).let {
                addPlaybackEffect(it, replace = false)
            }
        } else if (effect is ObjectEffect.StickerEffect) {
            VideoEffectsHelper.createGifEffect(
                effect.uuid.uuid,
                effect.uri,
                effect.createRectParams()
            ).let { drawable ->
                EditorV2Processor.createNewVisualTypedEffect(
                    drawable = drawable,
                    startMs = effect.startOnTimelineMs.toInt(),
                    durationMs = effect.effectDurationMs.toInt(),
                    previousUuid = effect.stableUuid,
                    timelineIndex = effect.timelineIndex
                )
            }.let { addPlaybackEffect(it, replace = false) }
        }

        // Appends the effect to the list read from the content LiveData. The removal above changed
        // only the stores, not that list.
        notifyContent(
            items = getEffects(
                excludePredefined = true,
                additional = listOf(effect)
            ),
            immediately = true
        )
        selectEffect(effect)
        if (effect is ObjectEffect.StickerEffect) {
            loadHighResolutionSticker(
                uuid = effect.uuid,
                url = effect.hiResUrl,
                sourceUri = effect.uri
            )
        }
    }

    /**
     * Creates a pixelation object, stores it, pushes its visual, publishes and selects it. The
     * effect starts at startPlaybackPositionMs, and its duration is the end minus the start effect
     * position. For example, a start of 1000 and an end of 4000 give 3000 ms.
     */
    fun addPixelation(
        type: ObjectEffect.BlurEffect.ShapeType,
        playbackParams: EffectPlaybackParams,
        preferredVideoSize: Size
    ): ObjectEffect.BlurEffect {
        val effect = createPixelationEffect(
            type = type,
            context = context,
            startOnTimelinePosition = playbackParams.startPlaybackPositionMs,
            videoSize = preferredVideoSize,
            timelineIndex = playbackParams.timelineIndex,
            effectDuration = (playbackParams.endEffectPositionMs - playbackParams.startEffectPositionMs).toLong(),
            otherBlurEffects = getEffects(excludePredefined = false).filterIsInstance<ObjectEffect.BlurEffect>(),
            size = context.resources.getDimensionPixelSize(R.dimen.blur_effect_size_v2)
        )
        sessionObjectEffects.add(effect)
        addPlaybackEffect(
            createPixelationVisualTypedEffect(effect, EditorV2Processor.durationHelper),
            replace = false
        )
        // unselectBlurEffects clears the selection flag on the existing blur effects, so among
        // blurs only the new one shows as selected.
        notifyContent(
            items = getEffects(excludePredefined = true).unselectBlurEffects() + listOf(effect),
            immediately = true
        )
        selectEffect(effect)
        return effect
    }

    /**
     * Adds the recording to the music list, replacing any entry with the same uuid, and posts the
     * list with it appended. The publish writes the session, and nothing is selected.
     */
    fun addVoiceOver(effect: EditorMusicEffect) {
        SdkLogger.debug("VEV2EffectsManager", "addVoiceOver = $effect")
        addMusicEffect(effect)
        notifyContent(
            items = getEffects(
                excludePredefined = true,
                additional = listOf(effect)
            ),
            immediately = false
        )
    }

    /**
     * Adds a track at the player position on the given lane. The duration comes from
     * calculateAudioEffectDuration, given the full list, the selected effect, the position and the
     * track length. Below MIN_EFFECT_DURATION_TO_PLAY_V2 nothing is added and null is returned.
     * The waveform is attached before the effect is published on the main dispatcher.
     */
    suspend fun addAudioTrack(
        track: TrackData,
        timelineIndex: Int,
        playerPositionMs: Long,
        replace: Boolean
    ): TimedEffect? {
        SdkLogger.debug("VEV2EffectsManager", "Add audio index = $timelineIndex, replace = $replace, track = $track")

        // Taken before the suspending duration and waveform calls; this is the list the new effect
        // is appended to.
        val items = getEffects(excludePredefined = true)
        val originalDuration = musicDataExtractor.extractDurationMs(track.localUri)
        // The track id becomes the effect uuid unless an effect already uses it. For example,
        // adding the same track twice gives the second copy a random uuid.
        val uuid = if (items.any { it.uuid.uuid == track.id }) {
            UUID.randomUUID()
        } else {
            track.id
        }
        val duration = EditorV2Processor.calculateAudioEffectDuration(
            effects = getEffects(excludePredefined = false),
            timelineIndex = timelineIndex,
            selectedEffectUuid = selectedEffectValue?.uuid,
            playerPositionMs = playerPositionMs,
            totalAudioDurationMs = originalDuration
        )
        if (duration < MIN_EFFECT_DURATION_TO_PLAY_V2) {
            SdkLogger.warning("VEV2EffectsManager", "Cannot add music effect: available duration is too short!")
            return null
        }

        // The duration fills both effectDurationMs and normalSpeedEffectDurationMs, volume starts
        // at 1, and no fade or equalizer is set.
        val newEffect = appendSoundWave(
            EditorMusicEffect(
                uuid = ParcelUuid(uuid),
                playUri = track.localUri,
                effectDurationMs = duration,
                startOnSourceMs = track.fromMs,
                startOnTimelineMs = playerPositionMs,
                volume = 1f,
                timelineIndex = timelineIndex,
                sourceUri = track.localUri,
                normalSpeedEffectDurationMs = duration,
                equalizerEffect = null,
                fadeEffect = FadeEffect.EMPTY,
                sourceTitle = track.title,
                sourceDurationMs = originalDuration,
                waveData = null,
                type = MusicEffectType.TRACK,
                sourceArtist = track.artist
            )
        )
        withContext(CoroutineDispatcherProvider.main) {
            // The music effect enters sessionMusicEffects before it is published, so the session
            // write includes it.
            addMusicEffect(newEffect)
            notifyContent(items + newEffect, immediately = true)
        }
        return newEffect
    }

    /**
     * Handles one text edit against previousTextEffect. Empty text removes the selected effect
     * when one is being edited and returns null. Non-empty text with nothing being edited creates
     * an effect only when playbackParams is given, then pushes, stores, posts and selects it.
     * Non-empty text with an edited effect rebuilds it from the view. Returns the created or
     * updated effect.
     */
    fun addOrUpdateTextEffect(
        view: AutoSizeEditText,
        text: String,
        preferredVideoSize: Size,
        playbackParams: EffectPlaybackParams?
    ): ObjectEffect.TextEffect? {
        SdkLogger.debugInternal("VEV2EffectsManager", "addOrUpdateTextEffect = $text")
        var newEffect: ObjectEffect.TextEffect? = null
        val item = previousTextEffect
        if (text.isEmpty()) {
            if (item != null) {
                // Removal goes through the current selection, not through the edited item itself.
                removeSelectedEffect(fromReplace = false)
            }
        } else {
            if (item == null) {
                if (playbackParams != null) {
                    newEffect = textEffectRepository.createEffect(
                        view = view,
                        text = text,
                        videoSize = preferredVideoSize,
                        playbackParams = playbackParams
                    )
                    // createEffect may return null, in which case nothing is pushed, stored or
                    // published and null is returned.
                    newEffect?.let { effect ->
                        addPlaybackEffect(
                            textEffectRepository.createTextVisualEffect(
                                effect = effect,
                                durationHelper = EditorV2Processor.durationHelper
                            ),
                            replace = false
                        )
                        sessionObjectEffects.add(effect)
                        notifyContent(
                            items = getEffects(
                                excludePredefined = true,
                                additional = listOf(effect)
                            ),
                            immediately = false
                        )
                        selectEffect(effect)
                    }
                } else {
                    SdkLogger.debugInternal("VEV2EffectsManager", "Cannot create text effect: no plyaback params!")
                }
            } else {
                val updated = textEffectRepository.updateEffect(
                    view = view,
                    text = text,
                    previous = item,
                    videoSize = preferredVideoSize
                )
                newEffect = updated
                val playbackEffect = textEffectRepository.createTextVisualEffect(
                    effect = updated,
                    durationHelper = EditorV2Processor.durationHelper
                )
                // updateEffect rewrites the stores, saves the session and selects the effect. The
                // replacing push that follows then swaps in the visual built by the repository for
                // this uuid.
                updateEffect(effect = updated)
                addPlaybackEffect(
                    effect = playbackEffect,
                    replace = true
                )
            }
        }

        return newEffect
    }

    /**
     * Writes the session snapshot as it is. Only writeChanges reserializes the stores into it.
     */
    fun saveChanges() {
        SdkLogger.debug("VEV2EffectsManager", "saveChanges")
        sessionHelper.writeSession(sessionV2)
    }

    /**
     * Resets to an empty session. The checkable list, aspects and content become null, all stores
     * are emptied, the volume is set to 1 and the selection is cleared. It sets LiveData values
     * directly, so it must run on the main thread. Nothing is written to storage.
     */
    fun clear() {
        SdkLogger.debug("VEV2EffectsManager", "Clear")
        checkableListEffectData.value = null
        aspectSettingsData.value = null
        _contentData.value = null
        playbackEffects.clear()
        sessionMusicEffects.clear()
        sessionObjectEffects.clear()
        sessionV2 = emptySessionV2
        setVideoVolume(1f)
        selectEffect(null)
    }

    /**
     * Only updates the in-memory session. The value reaches storage on the next saveChanges or
     * writeChanges.
     */
    fun setVideoVolume(value: Float) {
        SdkLogger.debug("VEV2EffectsManager", "Set video volume = $value")
        sessionV2 = sessionV2.copy(
            editorEffectsParams = sessionV2.editorEffectsParams.copy(
                videoVolume = value
            )
        )
    }

    /**
     * The processor returns an adjusted predefined effect for the new records, or null. A returned
     * effect replaces its entry through updateEffect, which saves and selects it.
     */
    fun invalidatePredefinedEffects(records: List<VideoRecordRange>) {
        EditorV2Processor.invalidatePredefinedEffect(records, getEffects(excludePredefined = false))?.let { effect ->
            updateEffect(effect = effect)
        }
    }

    /**
     * Returns a copy with raw audio data read from playUri. The input effect is left unchanged,
     * and the elapsed time is only logged.
     */
    suspend fun appendSoundWave(original: EditorMusicEffect): EditorMusicEffect {
        val start = SystemClock.elapsedRealtime()
        val new = original.copy(
            waveData = musicDataExtractor.extractRawData(original.playUri, true)
        )
        val time = SystemClock.elapsedRealtime() - start
        SdkLogger.debug("VEV2EffectsManager", "appendSoundWave time = $time")
        return new
    }

    /**
     * Deletes session files whose path ends in m4a and contains caption_. For example, a file
     * named caption_3.m4a is removed, while caption_3.txt is kept.
     */
    fun clearLastCaptionsFiles() {
        SdkLogger.debug("VEV2EffectsManager", "Clear last caption files")
        sessionHelper.clearFiles { file ->
            val name = file.toString()
            name.endsWith("m4a") && name.contains("caption_")
        }
    }

    /**
     * With the flag set, returns volume-0 copies and drops entries that are not EditorMusicEffect;
     * the stored effects keep their volume. With the flag unset, returns the live music list
     * itself rather than a copy.
     */
    fun muteAudio(flag: Boolean): List<MusicEffect> {
        SdkLogger.debug("VEV2EffectsManager", "muteAudio = $flag")
        if (flag) {
            return sessionMusicEffects.map { effect ->
                (effect as? EditorMusicEffect)?.copy(volume = 0f)
            }.filterNotNull()
        }
        return sessionMusicEffects
    }

    /**
     * Adds caption text effects in bulk. Each caption gets a visual built from its coordinates,
     * its bitmap is saved (overwriting any existing file) and the effect is stored. One posted
     * publish then appends all captions, and the selection is left as it is.
     */
    fun addCaptions(captions: List<ObjectEffect.TextEffect>) {
        SdkLogger.debug("VEV2EffectsManager", "Add captions count = ${captions.size}")
        captions.forEach { textEffect ->
            val rectParams = RectParams().apply {
                // Each caption gets its own new Matrix, so no transform is shared between
                // captions.
                setCoordinates(
                    textEffect.coordinatesParams.x,
                    textEffect.coordinatesParams.y,
                    textEffect.coordinatesParams.width,
                    textEffect.coordinatesParams.height,
                    textEffect.coordinatesParams.scale,
                    textEffect.coordinatesParams.rotation,
                    Matrix()
                )
            }
            EditorV2Processor.createNewVisualTypedEffect(
                drawable = VideoEffectsHelper.createTextEffect(
                    customUuid = textEffect.uuid.uuid,
                    bitmap = textEffect.bitmap,
                    params = rectParams
                ),
                startMs = textEffect.startOnTimelineMs.toInt(),
                durationMs = textEffect.effectDurationMs.toInt(),
                previousUuid = null,
                timelineIndex = textEffect.timelineIndex
            ).let { effect ->
                addPlaybackEffect(effect, replace = false)
                saveTextBitmap(textEffect.uuid, textEffect.bitmap, true)
                sessionObjectEffects.add(textEffect)
            }
        }
        notifyContent(
            items = getEffects(
                excludePredefined = true,
                additional = captions
            ),
            immediately = false
        )
    }

    /**
     * Replaces every effect in the full list whose stableUuid matches an entry of newEffects,
     * updating the stores and playback for each match. With addAfterUndo, unmatched new effects
     * are appended to the published list only. Example: list [A, B] and new [B', C] give [A, B']
     * without the flag and [A, B', C] with it.
     */
    fun updateCaptions(newEffects: List<TimedEffect>, addAfterUndo: Boolean = false) {
        SdkLogger.debug("VEV2EffectsManager", "Update captions new count = ${newEffects.size}")
        val old = getEffects(excludePredefined = false).map { effect ->
            val match = newEffects.firstOrNull { it.stableUuid == effect.stableUuid }
            if (match != null) {
                updateEffectInternal(match)
            }
            match ?: effect
        }.toMutableList()
        if (addAfterUndo) {
            newEffects.forEach { effect ->
                val match = old.firstOrNull { oldEffect -> oldEffect.stableUuid == effect.stableUuid }
                if (match == null) {
                    old.add(effect)
                }
            }
        }
        notifyContent(
            items = old,
            immediately = true
        )
    }

    /**
     * Creates a sticker from gif bytes. The gif is saved under a new random uuid, and null is
     * returned if saving fails. The drawable and object effect are then built, stored, pushed,
     * posted and selected, and the high-resolution load starts. The duration is the end minus the
     * start effect position; for example, 2000 to 5000 gives 3000 ms.
     */
    suspend fun addSticker(
        playbackParams: EffectPlaybackParams,
        params: StickerEffectCreationParams,
        preferredVideoSize: Size
    ): ObjectEffect.StickerEffect? {
        SdkLogger.debug("VEV2EffectsManager", "Add sticker effect = ${params.id}")
        val coordinatesParams = buildObjectEffectCoordinatesParams(
            effectWidth = params.width,
            effectHeight = params.height,
            videoSize = preferredVideoSize
        )
        // Handed to the gif drawable while still blank. setCoordinates fills this same object once
        // the effect has been built.
        val mRectParams = RectParams()
        val uuid = UUID.randomUUID()
        val uri = saveGif(
            id = uuid.toString(),
            buffer = params.stickerBuffer
        )
        if (uri == null) {
            SdkLogger.warning("VEV2EffectsManager", "Cannot save gif with $uuid")
            return null
        }
        val drawable = VideoEffectsHelper.createGifEffect(
            uuid,
            uri,
            mRectParams
        )
        val duration = playbackParams.endEffectPositionMs - playbackParams.startEffectPositionMs
        val newEffect = ObjectEffect.StickerEffect(
            uuid = ParcelUuid(uuid),
            startOnTimelineMs = playbackParams.startEffectPositionMs.toLong(),
            effectDurationMs = duration.toLong(),
            timelineIndex = playbackParams.timelineIndex,
            coordinatesParams = coordinatesParams,
            uri = uri,
            isHiRes = false,
            title = params.title,
            hiResUrl = params.hiResUrl
        )
        sessionObjectEffects.add(newEffect)
        mRectParams.setCoordinates(
            coordinatesParams.x,
            coordinatesParams.y,
            coordinatesParams.width,
            coordinatesParams.height,
            coordinatesParams.scale,
            coordinatesParams.rotation,
            Matrix()
        )
        val insertEffect = EditorV2Processor.createNewVisualTypedEffect(
            drawable = drawable,
            startMs = playbackParams.startEffectPositionMs,
            durationMs = duration,
            previousUuid = null,
            timelineIndex = newEffect.timelineIndex
        )
        addPlaybackEffect(insertEffect, replace = false)
        notifyContent(
            items = getEffects(
                excludePredefined = true,
                additional = listOf(newEffect)
            ),
            immediately = false
        )
        selectEffect(newEffect)
        loadHighResolutionSticker(
            uuid = ParcelUuid(uuid),
            url = params.hiResUrl,
            sourceUri = uri
        )
        return newEffect
    }

    /**
     * Swaps the selected sticker for new gif content under a new uuid. It keeps the old position,
     * scale, rotation and start, and takes width, height, title and hi-res url from params.
     * Returns null if no sticker is selected or the gif cannot be saved. The replacement is
     * stored, pushed, published in the old one's place, selected and loaded in high resolution.
     */
    suspend fun replaceSticker(
        params: StickerEffectCreationParams,
        newEffectDurationMs: Int
    ): ObjectEffect.StickerEffect? {
        SdkLogger.debug("VEV2EffectsManager", "replaceGif = ${params.id}")
        val effect = selectedEffectValue as? ObjectEffect.StickerEffect
        if (effect == null) {
            SdkLogger.warning("VEV2EffectsManager", "Cannot replace gif: git not selected!")
            return null
        }
        val entityId = UUID.randomUUID()
        val uri = saveGif(
            id = entityId.toString(),
            buffer = params.stickerBuffer
        )
        if (uri == null) {
            SdkLogger.warning("VEV2EffectsManager", "Cannot save gif = ${params.id}")
            return null
        }
        val rectParams = RectParams().apply {
            setCoordinates(
                effect.coordinatesParams.x,
                effect.coordinatesParams.y,
                params.width.toFloat(),
                params.height.toFloat(),
                effect.coordinatesParams.scale,
                effect.coordinatesParams.rotation,
                Matrix()
            )
        }
        val drawable = VideoEffectsHelper.createGifEffect(entityId, uri, rectParams)
        val replaceItem = effect.copy(
            uuid = ParcelUuid(entityId),
            coordinatesParams = effect.coordinatesParams.copy(
                width = params.width.toFloat(),
                height = params.height.toFloat()
            ),
            uri = uri,
            isHiRes = false,
            title = params.title,
            hiResUrl = params.hiResUrl
        )
        // Removal uses the old stable uuid before the replacement is stored. The replacement
        // carries a new uuid, so it would not replace the old entry on its own.
        removeEffectFromInternalListsByUuid(effect.stableUuid.uuid)
        sessionObjectEffects.add(replaceItem)
        val playbackEffect = EditorV2Processor.createNewVisualTypedEffect(
            drawable = drawable,
            startMs = effect.startOnTimelineMs.toInt(),
            durationMs = newEffectDurationMs,
            previousUuid = null,
            timelineIndex = replaceItem.timelineIndex
        )
        addPlaybackEffect(playbackEffect, replace = false)
        // The old sticker is filtered out of the list and the replacement is appended at the end.
        val old = getEffects(excludePredefined = true).filter { item ->
            item.stableUuid.uuid != effect.stableUuid.uuid
        }
        notifyContent(items = old + replaceItem, immediately = false)
        selectEffect(replaceItem)
        loadHighResolutionSticker(
            uuid = ParcelUuid(entityId),
            url = params.hiResUrl,
            sourceUri = uri
        )
        return replaceItem
    }

    /**
     * Posted rather than set, so this can be called off the main thread.
     */
    fun loadAspectSettings(current: AspectSettings?) {
        aspectSettingsData.postValue(
            getCheckedAspectsSettings(current)
        )
    }

    /**
     * Publishes the checkable list for one category, with the item chosen by findCheckedEffectUri
     * checked. Other effect types change nothing.
     */
    fun loadByType(type: EffectType, replace: Boolean) {
        val checked = findCheckedEffectUri(type, replace)
        SdkLogger.debug("VEV2EffectsManager", "Load by type = $type, replace = $replace, checkedUri = $checked")
        when (type) {
            EffectType.COLORS -> {
                notifyColorEffectsChanges(checked)
            }

            EffectType.VISUAL -> {
                notifyVisualEffectChanges(checked)
            }

            EffectType.MASKS -> {
                notifyMaskEffectChanges(checked)
            }

            EffectType.TRANSITIONS -> {
                notifyTransitionEffectChanges(checked)
            }

            else -> {
                // do nothing
            }
        }
    }

    /**
     * Stops mask updates. The observer is registered again by the next notifyMaskEffectChanges
     * that finds no observers.
     */
    fun closeMaskEffects() {
        arEffectsHandler.arMasksData.removeObserver(maskObserver)
    }

    /**
     * Reverts an unconfirmed effect choice against previous. If both share a uuid, nothing
     * changed. If both exist and previous is visual, the selected entry is dropped, indexes are
     * recalculated, previous is restored and selected, and only timeline-attached items are
     * republished with predefined items forbidden. With no selection, a visual previous is
     * re-added if missing from playback. With a selection but no previous, the selection is
     * removed.
     */
    fun discardEffect(previous: TimedEffect?) {
        val selected = selectedEffectValue
        SdkLogger.debugInternal(
            "VEV2EffectsManager",
            "Discard effect: previous = ${previous?.debugPretty()}, selected = ${selected?.debugPretty()}"
        )
        if (previous != null && selected != null) {
            if (previous.uuid == selected.uuid) {
                SdkLogger.debug("VEV2EffectsManager", "Discard effect: no changes")
                return
            }
            if (previous is VisualTimedEffect) {
                val old = getEffects(excludePredefined = true).filter { item ->
                    item.stableUuid != selected.stableUuid
                }.invalidateTimelineIndexes().toMutableList()
                addPlaybackEffect(previous, replace = true)
                notifyContent(
                    items = old.filter { item -> item.attachToTimeline },
                    immediately = true,
                    forbidPredefined = true
                )
                selectEffect(previous)
            } else {
                SdkLogger.warning("VEV2EffectsManager", "Cannot restore previous effect: unknown type")
            }
        } else if (selected == null) {
            if (previous is VisualTimedEffect) {
                // Checked by stable uuid, so a previous effect that is still in playback is not
                // pushed a second time.
                if (playbackEffects.getEffect(previous.stableUuid.uuid) == null) {
                    addPlaybackEffect(previous, replace = false)
                    notifyContent(
                        items = getEffects(excludePredefined = true, additional = listOf(previous)),
                        immediately = false
                    )
                    selectEffect(previous)
                }
            }
        } else {
            SdkLogger.debug("VEV2EffectsManager", "Discard selected = ${selected.debugPretty()}")
            removeEffect(selected)
        }
    }

    /**
     * Confirms the selected effect. Returns null when nothing is selected or the selection has the
     * editable effect's uuid. An editable effect with a different stable uuid is dropped from the
     * stores. A visual selection is rebuilt with the same drawable, times, uri and name, replaced
     * in playback and republished at its own list position. Non-visual selections yield null and
     * clear the selection.
     */
    fun applyEffect(editableEffect: TimedEffect?): TimedEffect? {
        val selected = selectedEffectValue
        if (selected == null || selected.uuid == editableEffect?.uuid) {
            SdkLogger.debugInternal("VEV2EffectsManager", "Cannot apply effect: the same or unknown effect")
            return null
        }
        if (editableEffect != null) {
            if (editableEffect.stableUuid != selected.stableUuid) {
                removeEffectFromInternalListsByUuid(editableEffect.stableUuid.uuid)
            }
        }
        SdkLogger.debug("VEV2EffectsManager", "applyEffect = ${selected.debugPretty()}")
        var result: TimedEffect? = null
        if (selected is VisualTimedEffect) {
            val applied = VisualTimedEffect(
                effectDrawable = selected.drawable,
                startTimeBundle = TimeBundle(
                    window = selected.startWindow,
                    time = selected.startTime
                ),
                startTotal = selected.startTotal,
                endTimeBundle = TimeBundle(
                    window = selected.endWindow,
                    time = selected.endTime
                ),
                endTotal = selected.endTotal,
                tIndex = selected.tIndex,
                uri = selected.uri,
                name = selected.name,
                // 8 is the draw type of transitions
                showOnTimeline = selected.drawable.type != 8,
                v2Uuid = selected.v2Uuid
            )
            result = applied
            addPlaybackEffect(applied, replace = true)
            val old = getEffects(excludePredefined = true).filter { item ->
                item.stableUuid != editableEffect?.stableUuid
            }.toMutableList()
            // The list is republished only when the applied effect's stable uuid is found in it;
            // otherwise a warning is logged and the content stays as it was.
            val index = old.indexOfFirst { it.stableUuid == applied.stableUuid }
            if (index >= 0) {
                old[index] = applied
                notifyContent(
                    items = old,
                    immediately = true
                )
            } else {
                SdkLogger.warning("VEV2EffectsManager", "Cannot apply effect = ${applied.debugPretty()}: missing in the list")
            }
        }
        selectEffect(result)
        return result
    }

    /**
     * Looks up a transition by exact effect uri and returns null when none matches.
     */
    fun prepareTransitionEffect(uri: Uri): Effect? = transitionEffectsRepository.allEffects.firstOrNull { item ->
        item.effectUri == uri
    }

    /**
     * Effects of any other type are rejected with null. Otherwise the processor builds a timed
     * effect, which is pushed and published with no previous effect to filter out.
     */
    fun addTransition(
        effect: Effect,
        params: EffectPlaybackParams,
        size: Size
    ): TimedEffect? {
        // 2007 is the type id of transition effects
        if (effect.typeId != EDITOR_EFFECT_TYPE_ID_TRANSITION) {
            SdkLogger.warning(
                "VEV2EffectsManager",
                "Cannot add: not a transition effect"
            )
            return null
        }

        // createTimedEffect can return null, in which case nothing is added and null is returned.
        return EditorV2Processor
            .createTimedEffect(effect, params, size, null)
            ?.also { newEffect ->
                SdkLogger.debug(
                    "VEV2EffectsManager",
                    "addTransitionEffect = $effect, params = $params, timed = $newEffect"
                )
                addCheckableEffect(newEffect, null)
            }
    }

    /**
     * Previews a chosen effect of one category. The previous selection is dropped from the stores
     * and the list when it has the same draw type and is not the effect being edited, or when the
     * new choice has an empty uri. The category's checkable list is refreshed, and an effect is
     * built only if the category's uri or provider is present. A built effect is selected and
     * added; otherwise the selection is cleared.
     */
    fun playEffect(effect: Effect, params: EffectPlaybackParams, videoSize: Size, editableEffect: TimedEffect?) {
        val previous = selectedEffectValue
        // drawTypeOf maps the new effect's type id to a draw type, so it can be compared with the
        // previous visual's drawable type.
        val previousSame = previous is VisualTimedEffect && previous.drawable.type == drawTypeOf(effect.typeId)
        // && binds tighter than ||. Example: a previous visual of another type with an empty new
        // uri is removed. A same-type previous that equals the editable effect, with a non-empty
        // uri, stays.
        val itemToRemove = if (previous != null &&
            (previousSame && previous.stableUuid != editableEffect?.stableUuid || effect.effectUri.isNullOrEmpty)
        ) {
            removeEffectFromInternalListsByUuid(previous.stableUuid.uuid)
            previous
        } else {
            null
        }
        SdkLogger.debug("VEV2EffectsManager", "Play effect = ${effect.debugPretty()}, params = $params, sameType = $previousSame")
        // The choice is made on typeId; unknown types produce no effect and fall into the branch
        // that clears the selection.
        val result: TypedTimedEffect<*>? = when (effect.typeId) {
            EDITOR_EFFECT_TYPE_ID_COLOR -> {
                notifyColorEffectsChanges(effect.effectUri)
                if (!effect.effectUri.isNullOrEmpty) {
                    EditorV2Processor.createTimedEffect(effect, params, videoSize, editableEffect)
                } else {
                    null
                }
            }

            EDITOR_EFFECT_TYPE_ID_MASK -> {
                notifyMaskEffectChanges(effect.effectUri)
                if (!effect.effectUri.isNullOrEmpty) {
                    EditorV2Processor.createTimedEffect(effect, params, videoSize, editableEffect)
                } else {
                    null
                }
            }

            EDITOR_EFFECT_TYPE_ID_VISUAL -> {
                // Visual effects are checked and built by preview uri, while colors and masks use
                // effectUri.
                notifyVisualEffectChanges(effect.previewUri ?: Uri.EMPTY)
                if (!effect.previewUri.isNullOrEmpty) {
                    EditorV2Processor.createTimedEffect(effect, params, videoSize, editableEffect)
                } else {
                    null
                }
            }

            // Time effects refresh no checkable list and need only a provider to be built.
            EDITOR_EFFECT_TYPE_ID_TIME -> {
                if (effect.provider != null) {
                    EditorV2Processor.createTimedEffect(effect, params, videoSize, editableEffect)
                } else {
                    null
                }
            }

            EDITOR_EFFECT_TYPE_ID_TRANSITION -> {
                notifyTransitionEffectChanges(effect.effectUri)
                if (effect.provider != null) {
                    EditorV2Processor.createTimedEffect(effect, params, videoSize, editableEffect)
                } else {
                    null
                }
            }

            else -> null
        }
        if (result != null) {
            selectEffect(result)
            // addCheckableEffect filters itemToRemove out of the published list by stable uuid.
            addCheckableEffect(result, itemToRemove)
        } else {
            SdkLogger.debug("VEV2EffectsManager", "Cannot play effect: None or Normal")
            val old = getEffects(excludePredefined = true).filter { item ->
                item.stableUuid.uuid != itemToRemove?.stableUuid?.uuid
            }
            selectEffect(null)
            notifyContent(items = old, immediately = false)
        }
    }

    /**
     * Returns a new list on each call, built from the last published timeline. excludePredefined
     * drops AddAudioButtonEffect items, and additional is appended at the end without removing
     * duplicates.
     */
    fun getEffects(excludePredefined: Boolean = false, additional: List<TimedEffect> = emptyList()): List<TimedEffect> {
        var items: List<TimedEffect> = effectsInternal.toMutableList()
        if (excludePredefined) {
            items = items.filter { item -> item !is AddAudioButtonEffect }
        }
        return items + additional
    }

    /**
     * Matches by uuid, not stable uuid; an unknown uuid changes nothing.
     */
    fun removeVoiceRecording(effectUuid: ParcelUuid) {
        getEffects(excludePredefined = true).firstOrNull { item ->
            item.uuid == effectUuid
        }?.let { timedEffect ->
            removeEffect(timedEffect)
        }
    }

    /**
     * Removes several effects in one publish. Survivors are picked by stable uuid, the removed
     * ones leave the stores, and every survivor is rewritten into playback or its list. The
     * selection is cleared when it was among the removed effects. Survivors keep their timeline
     * indexes, and the session is written.
     */
    fun removeEffects(effects: List<TimedEffect>) {
        SdkLogger.debug("VEV2EffectsManager", "Remove effects count = ${effects.size}")
        val itemsUuids = effects.map { it.stableUuid }.toHashSet()
        val old = getEffects(excludePredefined = false).filter { item ->
            !itemsUuids.contains(item.stableUuid)
        }
        effects.forEach { item ->
            removeEffectFromInternalListsByUuid(item.stableUuid.uuid)
        }
        // Typed effects are re-pushed with replace, while music and object effects are rewritten
        // in place in their lists. Other kinds are left alone.
        old.forEach { item ->
            when (item) {
                is TypedTimedEffect<*> -> addPlaybackEffect(effect = item, replace = true)
                is EditorMusicEffect -> updateMusicEffectInList(effect = item)
                is ObjectEffect.TextEffect -> updateObjectEffectInList(effect = item)
                is ObjectEffect.StickerEffect -> updateObjectEffectInList(effect = item)
                is ObjectEffect.BlurEffect -> updateObjectEffectInList(effect = item)
                else -> {
                    // do nothing
                }
            }
        }
        // Compared by stable uuid. For example, removing a sticker while it is selected leaves
        // nothing selected.
        if (itemsUuids.contains(selectedEffectValue?.stableUuid)) {
            selectEffect(null)
        }
        notifyContent(
            items = old,
            immediately = true
        )
    }

    /**
     * Removes one effect by stable uuid and publishes at once. With invalidateIndex, survivors are
     * passed through invalidateTimelineIndexes. fromReplace is passed on as forbidPredefined. The
     * survivors are rewritten into the stores just as in removeEffects.
     */
    fun removeEffect(effect: TimedEffect, fromReplace: Boolean = false, invalidateIndex: Boolean = true) {
        SdkLogger.debug("VEV2EffectsManager", "Remove effect = ${effect.debugPretty()}, fromReplace = $fromReplace")
        val removedUuid = effect.stableUuid
        val survivors = getEffects(excludePredefined = false).filter { item -> item.stableUuid != removedUuid }
        val old = if (invalidateIndex) {
            survivors.invalidateTimelineIndexes()
        } else {
            survivors
        }
        removeEffectFromInternalListsByUuid(removedUuid.uuid)
        old.forEach { item ->
            when (item) {
                is TypedTimedEffect<*> -> addPlaybackEffect(effect = item, replace = true)
                is EditorMusicEffect -> updateMusicEffectInList(effect = item)
                is ObjectEffect.TextEffect -> updateObjectEffectInList(effect = item)
                is ObjectEffect.StickerEffect -> updateObjectEffectInList(effect = item)
                is ObjectEffect.BlurEffect -> updateObjectEffectInList(effect = item)
                else -> {
                    // do nothing
                }
            }
        }
        if (selectedEffectValue?.stableUuid == removedUuid) {
            selectEffect(null)
        }
        notifyContent(
            items = old,
            immediately = true,
            forbidPredefined = fromReplace
        )
    }

    /**
     * Returns the removed selection, or null when nothing was selected, in which case nothing
     * changes.
     */
    fun removeSelectedEffect(fromReplace: Boolean = false, invalidateIndex: Boolean = true): TimedEffect? {
        val selected = selectedEffectValue
        SdkLogger.debugInternal("VEV2EffectsManager", "Remove selected effect = ${selected?.debugPretty()}")
        if (selected != null) {
            removeEffect(effect = selected, fromReplace = fromReplace, invalidateIndex = invalidateIndex)
            selectEffect(null)
        }
        return selected
    }

    /**
     * Applies a processor result in one publish. Deleted effects are filtered from the list by
     * stable uuid and removed from the stores. Each update rewrites the stores and playback
     * without publishing or selecting. The updates are then merged into the survivors, indexes are
     * recalculated, and the result is published immediately with a session write.
     */
    fun applyChanges(result: EditorV2EffectProcessorResult) {
        val old = getEffects(excludePredefined = true).filter { item ->
            item.stableUuid !in result.delete
        }
        // result.delete holds ParcelUuids, while the stores are matched on the wrapped UUID.
        removeEffectsFromList(uuids = result.delete.map { it.uuid })
        result.update.forEach { item ->
            updateEffect(
                effect = item,
                saveToSession = false,
                highlight = false,
                immediately = false,
                notify = false
            )
        }
        // The processor merges the updated versions into the survivors before
        // invalidateTimelineIndexes runs over the whole list.
        val notifyItems = EditorV2Processor.mergeEffects(old, result.update).invalidateTimelineIndexes()
        notifyContent(
            items = notifyItems,
            immediately = true
        )
    }

    /**
     * Looks at all effects, predefined ones included, for any caption.
     */
    fun containsCaptions(): Boolean = getEffects(excludePredefined = false).any { it.isCaptionEffect() }.also { result ->
        SdkLogger.debug("VEV2EffectsManager", "Contains captions = $result")
    }

    /**
     * Toggles the selection. Passing null or the already selected effect clears it and returns
     * false; any other effect becomes selected and true is returned. The comparison uses equals,
     * not the uuid.
     */
    fun changeSelection(effect: TimedEffect?): Boolean {
        return if (effect == null || selectedEffectValue == effect) {
            selectEffect(null)
            false
        } else {
            selectEffect(effect)
            true
        }
    }

    /**
     * Finds a visual with this uri whose start and end windows equal the range bounds; for
     * example, Range(1, 2) matches an effect from window 1 to window 2. When nothing matches, the
     * selection is set to null.
     */
    fun selectTransition(uri: Uri, windowRange: Range<Int>) {
        SdkLogger.debug("VEV2EffectsManager", "Select transition by uri = $uri, window range = $windowRange")
        val effect = getEffects(excludePredefined = true).firstOrNull { item ->
            if (item is VisualTimedEffect) {
                item.uri == uri &&
                        item.startTimeBundle.window == windowRange.lower?.toInt() &&
                        item.endTimeBundle.window == windowRange.upper?.toInt()
            } else {
                false
            }
        }

        if (effect == null) {
            SdkLogger.warning("VEV2EffectsManager", "Could not find and select transition!")
        }
        selectEffect(effect)
    }

    /**
     * Drops every effect of that draw type from the visual stack and from the shown list. The
     * publish then writes the session.
     */
    fun removeTransitions() {
        SdkLogger.debug("VEV2EffectsManager", "Remove transitions")
        // 8 is the draw type of transitions
        playbackEffects.removeVisualByType(8)
        val new = getEffects(excludePredefined = true).map { item ->
            if (item is VisualTimedEffect) {
                if (item.drawable.type == 8) {
                    return@map null
                }
            }
            item
        }.filterNotNull()
        notifyContent(
            items = new,
            immediately = true
        )
    }

    /**
     * Removes only the first visual effect that uses the uri.
     */
    fun removeEffectByUri(uri: Uri) {
        SdkLogger.debug("VEV2EffectsManager", "Remove effect by uri = $uri")
        getEffects(excludePredefined = true).find { (it as? VisualTimedEffect)?.uri == uri }?.let { effect ->
            removeEffect(effect)
        }
    }

    /**
     * Stores the uri so the mask observer checks this effect when the mask list next changes, then
     * starts the download by title in the given scope.
     */
    suspend fun downloadEffect(
        effect: Effect,
        viewModelScope: CoroutineScope
    ) {
        SdkLogger.debug("VEV2EffectsManager", "Download effect = ${effect.debugPretty()}")
        maskObserver.effectUri = effect.effectUri
        arEffectsHandler.downloadEffect(effect.title, viewModelScope)
    }

    /**
     * Replaces the entry with the same stable uuid and updates the stores and playback. It
     * publishes only when a match was found and notify is set, and blur effects always publish
     * synchronously. highlight selects the effect even when no match was found. With saveToSession
     * false the session file is left as it was.
     */
    fun updateEffect(
        effect: TimedEffect,
        saveToSession: Boolean = true,
        highlight: Boolean = true,
        immediately: Boolean = false,
        notify: Boolean = true
    ) {
        var found = false
        val list = getEffects(excludePredefined = false).map { item ->
            if (item.stableUuid == effect.stableUuid) {
                found = true
                updateEffectInternal(effect)
                effect
            } else {
                item
            }
        }
        SdkLogger.debug("VEV2EffectsManager", "Update effect result = $found, = ${effect.debugPretty()}")
        if (found && notify) {
            notifyContent(
                items = list,
                immediately = immediately || (effect is ObjectEffect.BlurEffect),
                saveToSession = saveToSession
            )
        }
        if (highlight) {
            selectEffect(effect)
        }
    }

    /**
     * Brings the stores and playback in line with an updated effect. Object and music entries are
     * replaced in place and text bitmaps are rewritten. A new playback effect is built: pixelation
     * for blur, otherwise from the current playback entry and the effect's params. Only visual
     * results are pushed.
     */
    private fun updateEffectInternal(effect: TimedEffect) {
        if (effect is ObjectEffect) {
            updateObjectEffectInList(effect)
        }
        if (effect is EditorMusicEffect) {
            updateMusicEffectInList(effect)
        }
        if (effect is ObjectEffect.TextEffect) {
            saveTextBitmap(effect.uuid, effect.bitmap, true)
        }
        val updated = if (effect is ObjectEffect.BlurEffect) {
            createPixelationVisualTypedEffect(effect, EditorV2Processor.durationHelper)
        } else {
            EditorV2Processor.updateTypedEffect(
                current = playbackEffects.getEffect(effect.stableUuid.uuid),
                target = effect,
                params = EditorV2Processor.fromEffect(effect)
            )
        }
        if (updated is VisualTimedEffect) {
            addPlaybackEffect(updated, replace = true)
        }
    }

    /**
     * Matches a stored entry whose uuid equals the effect's uuid or its stable uuid. Returns false
     * and changes nothing when there is no match.
     */
    private fun updateObjectEffectInList(effect: ObjectEffect): Boolean {
        val itemIndex = sessionObjectEffects.indexOfFirst { item ->
            effect.uuid == item.uuid || effect.stableUuid == item.uuid
        }
        if (itemIndex >= 0) {
            sessionObjectEffects[itemIndex] = effect
            return true
        }
        return false
    }

    /**
     * Returns the first effect whose visual uri equals uri, logging a warning when none is found.
     * It is used as firstSelected in the checkable bundles.
     */
    private fun findVisualCheckedEffect(uri: Uri?): TimedEffect? = getEffects(excludePredefined = false).find { effect ->
        (effect as? VisualTimedEffect)?.uri == uri
    }.also { result ->
        if (result == null) {
            SdkLogger.warning("VEV2EffectsManager", "Cannot find visual effect by uri = $uri")
        }
    }

    /**
     * Picks the uri to show as checked. With replace, colors, visual and masks take the selected
     * visual's uri and fall back to the category's normal effect; without it they use the normal
     * effect, with the preview uri for visual. Transitions ignore replace and use the selection's
     * uri only when its draw type is the transition one. Any other type gives Uri.EMPTY.
     */
    private fun findCheckedEffectUri(type: EffectType, replace: Boolean): Uri {
        return when (type) {
            EffectType.COLORS -> if (replace) {
                (selectedEffectValue as? VisualTimedEffect)?.uri
                    ?: normalColorEffect.effectUri
            } else {
                normalColorEffect.effectUri
            }

            EffectType.VISUAL -> if (replace) {
                (selectedEffectValue as? VisualTimedEffect)?.uri
                    ?: visualEffectsRepository.normalEffect.effectUri
            } else {
                visualEffectsRepository.normalEffect.previewUri ?: Uri.EMPTY
            }

            EffectType.MASKS -> if (replace) {
                (selectedEffectValue as? VisualTimedEffect)?.uri
                    ?: normalMaskEffect.effectUri
            } else {
                normalMaskEffect.effectUri
            }

            EffectType.TRANSITIONS -> {
                val selected = selectedEffectValue as? VisualTimedEffect
                if (selected == null) {
                    transitionEffectsRepository.normalEffect.effectUri
                } else if (selected.drawable.type == 8) {
                    selected.uri
                } else {
                    transitionEffectsRepository.normalEffect.effectUri
                }
            }

            else -> Uri.EMPTY
        }
    }

    /**
     * Checks the option equal to current. Without current, the first option is checked: three
     * options give true, false, false. A current value not among the options leaves every option
     * unchecked.
     */
    private fun getCheckedAspectsSettings(current: AspectSettings?): List<CheckableData<AspectSettings>> {
        val options = aspectsProvider.provide().allAspects
        if (current == null) {
            return options.mapIndexed { i, option ->
                CheckableData(option, i == 0 || options.size == 1)
            }
        }
        return options.map { option ->
            CheckableData(option, option == current)
        }
    }

    /**
     * Central publish. The processor normalizes the list with forbidPredefined passed through, the
     * timeline count is refreshed and music effects are emitted. The content carries the playback
     * effects the processor prepares from the stacks. immediately chooses setValue, which is
     * main-thread only and visible to getEffects at once, over postValue. With saveToSession, the
     * stores and the prepared visual stack go into the session.
     */
    internal fun notifyContent(
        items: List<TimedEffect>,
        immediately: Boolean,
        saveToSession: Boolean = true,
        forbidPredefined: Boolean = false
    ) {
        val new = EditorV2Processor.handleEffects(
            effects = items,
            supportsAudioBrowser = supportsAudioBrowser,
            context = context,
            forbidPredefined = forbidPredefined
        )

        SdkLogger.debugInternal(
            "VEV2EffectsManager",
            "notifyContent: count = ${new.size}, immediately = $immediately, ${new.debugPretty()}"
        )
        EditorV2Processor.invalidateTimelineCount(new)
        // tryEmit on a MutableStateFlow always succeeds, so no music list is dropped here.
        _musicEffectsFlow.tryEmit(new.filterIsInstance<EditorMusicEffect>())
        // timelineCount is the larger of maxTimelineIndex over the list and the processor's count.
        // For example, items reaching index 2 with a processor count of 3 give 3.
        val value = EditorV2EffectsContent(
            timelineEffects = new,
            timelineCount = max(
                new.maxTimelineIndex(),
                EditorV2Processor.timelineCount
            ),
            durationHelper = EditorV2Processor.durationHelper,
            playbackEffects = EditorV2Processor.preparePlaybackEffects(
                effects = playbackEffects
            )
        )
        if (immediately) {
            _contentData.value = value
        } else {
            _contentData.postValue(value)
        }
        if (saveToSession) {
            // The visual stack serialized here is the one prepared by the processor, not the raw
            // playback stack.
            writeChanges(value.playbackEffects.visualStack)
        }
    }

    /**
     * Rebuilds the session's music, object and effect parts from the current stores and writes the
     * session. Objects are serialized through objectToFileManager.
     */
    private fun writeChanges(visualPlaybackEffects: Stack<VisualTimedEffect>) {
        SdkLogger.debug("VEV2EffectsManager", "writeChanges")
        sessionV2 = sessionV2.copy(
            editorEffectsParams = sessionV2.editorEffectsParams.copy(
                musics = sessionMusicEffects.asSerializableList(),
                objects = sessionObjectEffects.asSerializableList(objectToFileManager),
                effects = visualPlaybackEffects.asSerializableList()
            )
        )
        sessionHelper.writeSession(sessionV2)
    }

    /**
     * Checks the transition whose effectUri equals checked. No timeline effect is set as
     * firstSelected.
     */
    private fun notifyTransitionEffectChanges(
        checked: Uri?
    ) {
        checkableListEffectData.value = CheckableEffectsBundle(
            items = transitionEffectsRepository.allEffects.toCheckable { item ->
                item.effectUri == checked
            },
            name = context.getString(EffectType.TRANSITIONS.stringRes),
            firstSelected = null
        )
    }

    /**
     * Items are matched by preview uri, and firstSelected is the timeline visual that uses that
     * uri, if any.
     */
    private fun notifyVisualEffectChanges(previewUri: Uri) {
        checkableListEffectData.value = CheckableEffectsBundle(
            items = visualEffectsRepository.allEffects.toCheckable { item ->
                item.previewUri == previewUri
            },
            name = context.getString(EffectType.VISUAL.stringRes),
            firstSelected = findVisualCheckedEffect(previewUri)
        )
    }

    /**
     * The first call registers the observer, and LiveData then delivers the current mask list to
     * it if one has been set. Later calls rebuild from the items already shown, checking effectUri
     * again.
     */
    private fun notifyMaskEffectChanges(effectUri: Uri) {
        maskObserver.effectUri = effectUri
        if (!arEffectsHandler.arMasksData.hasObservers()) {
            arEffectsHandler.arMasksData.observeForever(maskObserver)
        } else {
            notifyMasks(
                checked = effectUri,
                masks = checkableListEffectData.value?.items?.map { it.effect } ?: emptyList()
            )
        }
    }

    /**
     * Builds the color list from the AR handler's checkable LUTs, converting each entry to an
     * Effect. Entries whose uri fails to parse or is empty are dropped. The normal color effect
     * goes first, and with no LUT data the list holds only that entry.
     */
    private fun notifyColorEffectsChanges(checked: Uri?) {
        SdkLogger.debug("VEV2EffectsManager", "notifyColorEffectsChanges checked = $checked")
        val list = arEffectsHandler.checkableLutsData.value?.mapNotNull { checkable ->
            val item = checkable.arEffect
            // Parse errors fall back to Uri.EMPTY, which the check below filters out.
            val itemUri = runCatching { Uri.parse(item.uri) }.getOrElse { Uri.EMPTY }

            if (itemUri == Uri.EMPTY) {
                return@mapNotNull null
            }

            Effect(
                item.name,
                item.typeId,
                item.uri,
                itemUri,
                item.preview?.let { Uri.parse(it) }
            )
        } ?: emptyList()

        val old = listOf(normalColorEffect) + list
        checkableListEffectData.value = CheckableEffectsBundle(
            items = old.toCheckable(checked),
            name = context.getString(EffectType.COLORS.stringRes),
            firstSelected = findVisualCheckedEffect(checked)
        )
    }

    /**
     * Used by both the observer and the refresh path. firstSelected is the timeline effect whose
     * uri equals checked.
     */
    private fun notifyMasks(checked: Uri, masks: List<Effect>) {
        checkableListEffectData.value = CheckableEffectsBundle(
            items = masks.toCheckable(checked),
            name = context.getString(EffectType.MASKS.stringRes),
            firstSelected = findVisualCheckedEffect(checked)
        )
    }

    /**
     * Pushes a newly built effect and publishes it. The base list is the timeline-attached items,
     * falling back to every effect, predefined included, when none are attached. The replaced
     * previous effect is filtered out by stable uuid, and the new effect comes last.
     */
    private fun addCheckableEffect(effect: TypedTimedEffect<*>, previousPlayingEffect: TimedEffect?) {
        SdkLogger.debugInternal("VEV2EffectsManager", "Add checkable effect = ${effect.debugPretty()}")
        addPlaybackEffect(effect, replace = false)
        val old = (getEffects(
            excludePredefined = true
        ).filter { it.attachToTimeline }.ifEmpty {
            getEffects(
                excludePredefined = false
            )
        } + listOf(effect as TimedEffect)).filter { item -> item.stableUuid != previousPlayingEffect?.stableUuid }
        notifyContent(
            items = old,
            immediately = true
        )
    }

    /**
     * With replace false, a second push of the same uuid leaves two entries in the stack. Use
     * replace when the effect may already be present. Visual effects go to the visual stack and
     * speed effects to the speed stack (which the export reads); other typed effects are removed
     * (when replace is set) but not re-added.
     */
    private fun addPlaybackEffect(effect: TypedTimedEffect<*>, replace: Boolean) {
        SdkLogger.debugInternal("VEV2EffectsManager", "addPlaybackEffect = ${effect.debugPretty()}, replace = $replace")
        if (replace) {
            playbackEffects.removeEffect(effect.stableUuid.uuid)
        }
        if (effect is VisualTimedEffect) {
            playbackEffects.visualStack.push(effect)
        } else if (effect is SpeedTimedEffect) {
            playbackEffects.speedStack.push(effect)
        }
    }

    /**
     * Inserts or replaces by uuid. A voice-over added again with the same uuid replaces its entry
     * at the same index, while a new uuid is appended.
     */
    internal fun addMusicEffect(effect: EditorMusicEffect) {
        val index = sessionMusicEffects.indexOfFirst { item ->
            item.uuid == effect.uuid
        }
        if (index >= 0) {
            sessionMusicEffects[index] = effect
        } else {
            sessionMusicEffects.add(effect)
        }
    }

    /**
     * Matches an entry by the wrapped uuid or by the effect's stable uuid. Returns false and
     * changes nothing when there is no match.
     */
    private fun updateMusicEffectInList(effect: EditorMusicEffect): Boolean {
        val itemIndex = sessionMusicEffects.indexOfFirst { item ->
            effect.uuid.uuid == item.uuid.uuid || effect.stableUuid == item.uuid
        }
        if (itemIndex >= 0) {
            sessionMusicEffects[itemIndex] = effect
            return true
        }
        return false
    }

    /**
     * Removes each uuid from the stores only; publishing the list is left to the caller.
     */
    private fun removeEffectsFromList(
        uuids: Collection<UUID>
    ) {
        uuids.forEach { uuid ->
            removeEffectFromInternalListsByUuid(uuid)
        }
    }

    /**
     * Removes the uuid from the playback stacks and only the first matching music and object
     * entries, matching on the wrapped uuid. The published timeline list is not touched.
     */
    private fun removeEffectFromInternalListsByUuid(uuid: UUID) {
        SdkLogger.debug("VEV2EffectsManager", "Remove effect from internal lists by = $uuid")
        playbackEffects.removeEffect(uuid)
        val musicIndex = sessionMusicEffects.indexOfFirst { it.uuid.uuid == uuid }
        if (musicIndex >= 0) {
            sessionMusicEffects.removeAt(musicIndex)
        }
        val objectIndex = sessionObjectEffects.indexOfFirst { it.uuid.uuid == uuid }
        if (objectIndex >= 0) {
            sessionObjectEffects.removeAt(objectIndex)
        }
    }

    /**
     * Writes the bitmap as WEBP at quality 100 to a file named after the uuid. With overwrite
     * false an existing file is kept. Returns the file uri, or null.
     */
    private fun saveTextBitmap(uuid: ParcelUuid, bitmap: Bitmap, overwrite: Boolean): Uri? {
        SdkLogger.debug("VEV2EffectsManager", "Save text bitmap = $uuid, overwrite = $overwrite")
        return objectToFileManager.writeBitmapToFile(
            fileName = uuid.toString(),
            bitmap = bitmap,
            compressFormat = Bitmap.CompressFormat.WEBP,
            quality = 100,
            skipIfExist = !overwrite
        )
    }

    /**
     * Writes the gif bytes to a file named id. Both callers treat a null result as failure and
     * return null.
     */
    private fun saveGif(id: String, buffer: ByteBuffer): Uri? {
        SdkLogger.debug("VEV2EffectsManager", "Save gif = $id")
        return objectToFileManager.writeGif(
            fileName = id,
            buffer = buffer
        )
    }

    /**
     * Rebuilds the mask list whenever the AR handler's masks change, putting the normal mask first
     * and checking effectUri. effectUri is set by notifyMaskEffectChanges and downloadEffect.
     */
    internal inner class MaskObserver : Observer<List<Effect>> {
        var effectUri: Uri = Uri.EMPTY

        override fun onChanged(effects: List<Effect>) {
            // The titles sorted in descending order form the order list handed to sortWithOrder
            // for the incoming masks.
            val order = effects.sortedByDescending { it.title }.map { it.title }
            notifyMasks(
                checked = effectUri,
                masks = listOf(normalMaskEffect) + effects.sortWithOrder(order) { e -> e.title }
            )
        }
    }

    /**
     * Values captured by getExportBundle for one export run.
     */
    data class ExportBundle(
        val musicEffects: List<MusicEffect>,
        val playbackEffects: Effects,
        val videoVolume: Float
    )
}
