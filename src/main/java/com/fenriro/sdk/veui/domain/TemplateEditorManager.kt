/*
 * Builds and edits the effect state of a template-based editor, held in one MutableStateFlow. load
 * turns a Template into a single music track plus visual, transition, color and text effects.
 * playEffect, discardEffect and the text methods then swap single entries through the state's own
 * helper methods. prepare must run before load and before any window-based call, because until
 * then durationHelper is default-constructed and videoSize is 0x0, and effect creation reads both.
 * restore replaces the whole state, and provideExportParams folds text objects into visual effects
 * for export.
 */
package com.fenriro.sdk.veui.domain

import android.content.Context
import android.net.Uri
import android.os.ParcelUuid
import android.util.Size

import androidx.core.net.toUri

import com.fenriro.sdk.core.data.template.TemplateTrackLoader
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText
import com.fenriro.sdk.ve.domain.TimeBundle
import com.fenriro.sdk.ve.domain.WindowEffectBundle
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.veui.data.EditorAREffectHandler
import com.fenriro.sdk.veui.data.templates.Template
import com.fenriro.sdk.veui.data.templates.TemplateEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ext.debugPretty
import com.fenriro.sdk.veui.ui.editing.EffectType

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

internal class TemplateEditorManager(
    editorEffects: EditorEffects,
    context: Context,
    val trackLoader: TemplateTrackLoader,
    arEffectsHandler: EditorAREffectHandler,
    textEffectsRepository: TextEffectRepository,
    visualEffectsRepository: VisualEffectsRepository,
    transitionEffectsRepository: TransitionEffectsRepository,
    colorEffectsRepository: ColorEffectsRepository
) : BaseEffectsManager(
    editorEffects,
    context,
    arEffectsHandler,
    visualEffectsRepository,
    textEffectsRepository,
    transitionEffectsRepository,
    colorEffectsRepository
) {
    /**
     * Replaced in prepare. Window lookups, durations and effect sizing read these two fields, so
     * effects created before prepare use the defaults.
     */
    private var durationHelper = DurationHelper()
    private var videoSize = Size(0, 0)

    /**
     * The only place effects are stored. state exposes it read-only as a Flow, and stateValue
     * gives a synchronous snapshot for lookups.
     */
    private val _state = MutableStateFlow(TemplateEditorEffectsState())
    val state: Flow<TemplateEditorEffectsState>
        get() = _state

    private val stateValue: TemplateEditorEffectsState
        get() = _state.value

    init {
        SdkLogger.debugInternal(TAG, "Init")
        // Runs once at construction, independent of prepare; clear later resets the styles this
        // repository holds.
        textEffectRepository.prepare()
    }

    fun prepare(durationHelper: DurationHelper, preferredSize: Size) {
        SdkLogger.debugInternal(TAG, "Prepare")
        // Stores the caller's helper itself, so later timing queries see whatever that helper
        // holds.
        this.durationHelper = durationHelper
        videoSize = preferredSize
    }

    fun restore(state: TemplateEditorEffectsState) {
        SdkLogger.debugInternal(TAG, "Restore = $state")
        // The lambda ignores the old value, so anything loaded or edited before is dropped.
        _state.update { state }
    }

    fun clear() {
        SdkLogger.debugInternal(TAG, "clear")
        // Leaves _state untouched: loaded effects survive clear, and only text styles and the
        // checkable list data are reset.
        textEffectRepository.resetStyles()
        checkableListEffectData.value = null
    }

    /**
     * Returns false only when the track cannot be loaded. Individual effects that fail to build
     * are logged and skipped without failing the load.
     */
    suspend fun load(template: Template): Boolean {
        SdkLogger.debugInternal(TAG, "Load by template = $template")
        arEffectsHandler.prepareData()
        SdkLogger.debugInternal(TAG, "Colors loaded")
        val trackData = trackLoader.load(template.audioUrl.toUri())
        SdkLogger.debugInternal(TAG, "Downloaded track = $trackData")
        // Returns before any state change, so a failed track load keeps the previous effects.
        trackData ?: return false

        // The track covers the whole timeline: it starts at 0 on both source and timeline, and
        // both durations equal totalDuration. For a 30000 ms total this gives a 30000 ms effect
        // from 0 at volume 1.0.
        val music = listOf(trackData.let {
            EditorMusicEffect(
                uuid = ParcelUuid(it.id),
                sourceUri = it.localUri,
                effectDurationMs = durationHelper.totalDuration.toLong(),
                startOnSourceMs = 0,
                startOnTimelineMs = 0,
                volume = 1.0f,
                timelineIndex = 0,
                playUri = it.localUri,
                normalSpeedEffectDurationMs = durationHelper.totalDuration.toLong(),
                equalizerEffect = null,
                fadeEffect = FadeEffect.EMPTY,
                sourceTitle = it.title,
                sourceDurationMs = it.durationMs(),
                waveData = null,
                type = MusicEffectType.TRACK,
                sourceArtist = it.artist,
                sourceTrackUrl = template.audioUrl
            )
        })

        val visualEffects = mutableListOf<VisualTimedEffect>()
        val textEffects = mutableListOf<ObjectEffect.TextEffect>()
        // Each branch adds a non-null result and logs a warning on null. MutableList.add returns
        // true, so the elvis fires only when the creator returns null.
        template.effects.forEach { templateEffect ->
            when (templateEffect.type) {
                // Text effects are sized against videoSize, while the visual and transition
                // builders take durationHelper.
                EFFECT_TYPE_TEXT -> textEffectRepository.createByTemplate(templateEffect, videoSize)?.let {
                    textEffects.add(it)
                } ?: SdkLogger.warning(
                    TAG,
                    "Cannot create text effect by params = ${templateEffect.params}"
                )

                EFFECT_TYPE_VISUAL -> visualEffectsRepository.createByTemplate(templateEffect, durationHelper)
                    ?.let {
                        visualEffects.add(it)
                    } ?: SdkLogger.warning(
                    TAG,
                    "Cannot create visual effect by name = ${templateEffect.name}"
                )

                // Transitions go into the same list as visual effects, so they end up in
                // state.visual.
                EFFECT_TYPE_TRANSITION -> transitionEffectsRepository.createByTemplate(
                    templateEffect,
                    durationHelper
                )?.let {
                    visualEffects.add(it)
                } ?: SdkLogger.warning(
                    TAG,
                    "Cannot create transition effect by name = ${templateEffect.name}"
                )

                // Color effects also land in the visual list; createColorEffect resolves them by
                // name.
                EFFECT_TYPE_COLOR -> createColorEffect(templateEffect)?.let {
                    visualEffects.add(it)
                } ?: SdkLogger.warning(
                    TAG,
                    "Cannot create color effect by name = ${templateEffect.name}"
                )

                else -> SdkLogger.warning(
                    TAG,
                    "Cannot create effect: not supported type = ${templateEffect.type} "
                )
            }
        }

        SdkLogger.debugInternal(TAG, "Loaded visual effects counts = ${visualEffects.size}")
        // The copy replaces visual, music and objects wholesale, so loading again does not
        // accumulate effects; other state fields are kept.
        _state.update {
            it.copy(
                visual = visualEffects,
                music = music,
                objects = textEffects
            )
        }
        return true
    }

    /**
     * Matches the template name against color effect titles ignoring case, and the first match
     * wins; for example, name "Warm" matches title "warm". With no match it returns null, which
     * load logs.
     */
    private fun createColorEffect(effect: TemplateEffect): VisualTimedEffect? {
        SdkLogger.debugInternal(TAG, "createColorEffect size = ${getColorEffects().size}")
        return getColorEffects().find { colorEffect ->
            colorEffect.title.lowercase() == effect.name.lowercase()
        }?.let {
            colorEffectsRepository.createAllVideoDuration(it, videoSize, durationHelper)
        }
    }

    /**
     * Only VISUAL and COLORS refresh anything; other types fall through silently.
     */
    fun loadByType(type: EffectType, videoWindow: Int) {
        val checkedEffectUri = findCheckedEffectUri(type, videoWindow)
        SdkLogger.debug(
            TAG,
            "Load by type = $type, videoWindow = $videoWindow, checkedUri = $checkedEffectUri"
        )
        when (type) {
            EffectType.VISUAL -> notifyVisualEffectChanges(
                checkedEffectUri,
                stateValue.findVisualEffectNotFromTemplate(videoWindow)
            )

            EffectType.COLORS -> notifyColorEffectsChanges(
                checkedEffectUri,
                stateValue.findColorEffect()
            )

            else -> {}
        }
    }

    /**
     * Uri.EMPTY stands for "nothing checked" whenever the window or type has no matching effect.
     */
    private fun findCheckedEffectUri(type: EffectType, videoWindow: Int): Uri =
        when (type) {
            EffectType.VISUAL -> stateValue.findVisualEffectNotFromTemplate(videoWindow)
                ?.uri
                ?: Uri.EMPTY

            EffectType.COLORS -> stateValue.findColorEffect()?.uri ?: Uri.EMPTY
            else -> Uri.EMPTY
        }

    /**
     * Only the color and visual type ids are handled; any other typeId leaves state unchanged.
     */
    fun playEffect(effect: Effect, videoWindow: Int) {
        SdkLogger.debugInternal(TAG, "Play effect = $effect, window = $videoWindow")
        when (effect.typeId) {
            // color effect
            EDITOR_EFFECT_TYPE_ID_COLOR -> {
                // State is changed before notifying, so observers reading state after the
                // notification see the new color effect.
                updateColorEffect(effect)
                notifyColorEffectsChanges(checkedUri = effect.effectUri, firstSelected = null)
            }

            // visual effect
            EDITOR_EFFECT_TYPE_ID_VISUAL -> {
                updateVisualEffect(
                    effect,
                    videoWindow,
                    stateValue.findVisualEffectNotFromTemplate(videoWindow)
                )
                // Passes the effect Uri as the preview and no first selection.
                notifyVisualEffectChanges(previewUri = effect.effectUri, firstSelected = null)
            }
        }
    }

    /**
     * Applies a chosen effect to a window. A missing provider, or one that does not yield a
     * VisualEffectDrawable, removes the window's current effect. Otherwise a new effect is built
     * from the window bundle when the window has none, or derived from the current one via
     * createFromOther.
     */
    private fun updateVisualEffect(
        effect: Effect,
        videoWindow: Int,
        current: VisualTimedEffect?
    ) {
        SdkLogger.debugInternal(
            TAG,
            "updateVisualEffect w = $videoWindow, effect = $effect, current = ${current?.debugPretty()}"
        )
        val visualEffectDrawable =
            effect.provider?.provide() as? VisualEffectDrawable ?: return removeVisualEffect(current)
        val updatedVisualEffect = if (current == null) {
            getWindowEffectBundle(videoWindow)?.let { bundle ->
                visualEffectsRepository.createByWindowBundle(visualEffectDrawable, effect, bundle)
            }
        } else {
            visualEffectsRepository.createFromOther(current, visualEffectDrawable, effect)
        }
        // Null here means the window index is outside durationHelper.windows or the repository
        // built nothing; state stays as it was.
        updatedVisualEffect ?: return SdkLogger.warning(
            TAG,
            "Cannot update visual effect: not created!"
        )
        replaceVisualEffect(current, updatedVisualEffect)
    }

    /**
     * Overload used by discardEffect: puts the given effect back in the window, or removes the
     * window's current effect when given null.
     */
    private fun updateVisualEffect(
        videoWindow: Int,
        initialEffect: VisualTimedEffect?
    ) {
        val current = stateValue.findVisualEffectNotFromTemplate(videoWindow)
        initialEffect?.let {
            replaceVisualEffect(current, it)
        } ?: removeVisualEffect(current)
    }

    /**
     * Both the old effect (possibly null) and the new one go to the state's replaceVisualEffect,
     * which decides how to swap or insert.
     */
    private fun replaceVisualEffect(
        ve: VisualTimedEffect?,
        newEffect: VisualTimedEffect
    ) {
        SdkLogger.debugInternal(
            TAG,
            "replaceVisualEffect current = ${ve?.debugPretty()}, new = ${newEffect.debugPretty()}"
        )
        _state.update {
            it.replaceVisualEffect(ve, newEffect)
        }
    }

    private fun removeVisualEffect(effect: VisualTimedEffect?) {
        // A null effect is only logged, so discarding or clearing a window without an effect
        // changes nothing.
        effect ?: return SdkLogger.warning(TAG, "Cannot remove effect: null!")
        SdkLogger.debugInternal(TAG, "Remove visual effect = ${effect.debugPretty()}")
        _state.update {
            it.removeVisualEffect(effect)
        }
    }

    private fun replaceColorEffect(newEffect: VisualTimedEffect) {
        SdkLogger.debugInternal(TAG, "replaceColorEffect = ${newEffect.debugPretty()}")
        _state.update {
            it.replaceColorEffect(newEffect)
        }
    }

    /**
     * A null result from the repository removes the color effect from state instead of keeping the
     * previous one.
     */
    private fun updateColorEffect(effect: Effect) {
        val updatedEffect =
            colorEffectsRepository.createAllVideoDuration(effect, videoSize, durationHelper)
        if (updatedEffect == null) {
            _state.update { it.removeColorEffect() }
        } else {
            replaceColorEffect(updatedEffect)
        }
    }

    /**
     * Reverts a preview. A VisualTimedEffect is restored according to its drawable type, and type
     * values other than 0 and 1 do nothing. For any other discard value, only a selected visual
     * effect clears the window; a selected color effect stays applied.
     */
    fun discardEffect(
        discardEffect: TimedEffect?,
        selectedEffect: Effect,
        videoWindow: Int
    ) {
        SdkLogger.debugInternal(
            TAG,
            "discardEffect window = $videoWindow, selectedEffect = ${selectedEffect.debugPretty()} = ${discardEffect?.debugPretty()}"
        )
        when (discardEffect) {
            is VisualTimedEffect -> when (discardEffect.drawable.type) {
                // color drawable
                0 -> {
                    // Restores the earlier color effect and marks its Uri as checked, with it as
                    // the first selected entry.
                    replaceColorEffect(discardEffect)
                    notifyColorEffectsChanges(
                        checkedUri = discardEffect.uri,
                        firstSelected = discardEffect
                    )
                }

                // visual drawable
                1 -> updateVisualEffect(
                    videoWindow,
                    discardEffect
                )
            }

            // visual effect type id
            else -> if (selectedEffect.typeId == EDITOR_EFFECT_TYPE_ID_VISUAL) {
                // Nothing to restore, so the window's current visual effect is removed.
                updateVisualEffect(videoWindow, null)
            }
        }
    }

    /**
     * Returns a new state and leaves _state unchanged. Template visuals are copied into a fresh
     * list, and text objects are converted and appended after them. Non-text objects and failed
     * conversions are dropped, and object effects are not passed to the new state.
     */
    fun provideExportParams(): TemplateEditorEffectsState {
        val editorEffects = _state.value
        val visualTimedEffects = mutableListOf<VisualTimedEffect>().apply {
            addAll(editorEffects.visual)
        }
        val textVisualEffects = editorEffects.objects.map { objectEffect ->
            if (objectEffect is ObjectEffect.TextEffect) {
                textEffectRepository.createTextVisualEffect(objectEffect, durationHelper)
            } else {
                null
            }
        }.filterNotNull()
        visualTimedEffects += textVisualEffects
        return TemplateEditorEffectsState(
            visualTimedEffects,
            editorEffects.music
        )
    }

    /**
     * The text spans the whole playing window. If the helper places window 1 at 10000 ms and it
     * lasts 5000 ms, playback runs from 10000 to 15000.
     */
    fun addTextEffect(textView: AutoSizeEditText, videoWindow: Int) {
        SdkLogger.debugInternal(TAG, "addTextEffect = $videoWindow")
        // An unknown window index stops here without touching state.
        val bundle = getWindowEffectBundle(videoWindow) ?: return SdkLogger.warning(
            TAG,
            "Cannot add new text effect: unknown playing window!"
        )
        val playbackParams = EffectPlaybackParams(
            0,
            bundle.startTimeBundle,
            bundle.endTimeBundle,
            bundle.startPositionMs.toLong(),
            bundle.endPositionMs.toLong(),
            bundle.startPositionMs,
            bundle.endPositionMs,
            null
        )
        // A null Editable becomes an empty string rather than stopping the add.
        val text = textView.text?.toString().orEmpty()
        SdkLogger.debug(TAG, "addText = $text")
        // When creation fails, the warning is logged and state is unchanged.
        val effect = textEffectRepository.createEffect(textView, text, videoSize, playbackParams)
            ?: return SdkLogger.warning(TAG, "Cannot create effect: No bundle")
        _state.update {
            it.addTextEffect(effect)
        }
    }

    fun deleteObjectEffect(effect: ObjectEffect) {
        SdkLogger.debugInternal(TAG, "deleteObjectEffect = ${effect.debugPretty()}")
        _state.update { it.deleteObjectEffect(effect) }
    }

    fun updateTextEffectCoordinates(
        effect: ObjectEffect.TextEffect,
        coordinatesParams: ObjectEffectCoordinatesParams
    ) {
        SdkLogger.debugInternal(TAG, "updateTextEffectCoordinates")
        // The repository returns the moved copy, and the state entry matching the old effect is
        // then replaced with it.
        val updatedEffect = textEffectRepository.updateEffect(effect, coordinatesParams)
        updateTextEffectState(updatedEffect, effect)
    }

    fun prepareTextToEditByEffect(effect: ObjectEffect.TextEffect): TextEffectRepository.TextToEdit {
        SdkLogger.debugInternal(TAG, "prepareTextToEditByEffect = ${effect.debugPretty()}")
        // The text and action state are captured before updateStyleByEffect changes the
        // repository's current style to this effect's.
        val textEditing = TextEffectRepository.TextToEdit(
            text = effect.appearanceParams.text,
            actionsState = textEffectRepository.prepareActionsViewStateByEffect(effect),
            effect = effect
        )
        textEffectRepository.updateStyleByEffect(effect)
        return textEditing
    }

    fun updateTextEffect(
        textView: AutoSizeEditText,
        newText: String,
        effect: ObjectEffect.TextEffect
    ) {
        SdkLogger.debugInternal(TAG, "updateTextEffectText = $newText")
        val updatedEffect = textEffectRepository.updateEffect(
            view = textView,
            text = newText,
            previous = effect,
            videoSize = videoSize
        )
        // The previous effect is passed so the state can find which entry to replace.
        updateTextEffectState(updatedEffect, effect)
    }

    /**
     * Every text update funnels through here, so replacement is always keyed by the previous
     * effect instance.
     */
    private fun updateTextEffectState(
        updatedEffect: ObjectEffect.TextEffect,
        previous: ObjectEffect.TextEffect
    ) {
        _state.update {
            it.updateTextEffect(
                effect = updatedEffect,
                previous = previous
            )
        }
    }

    fun removeTextEffect(effect: ObjectEffect.TextEffect) {
        SdkLogger.debugInternal(TAG, "removeTextEffect = ${effect.debugPretty()}")
        // Removes only this text effect from state; unlike deleteObjectEffect, it takes only text
        // effects.
        _state.update {
            it.removeTextEffect(effect)
        }
    }

    /**
     * Returns null for an index outside durationHelper.windows. Otherwise the start is time 0 in
     * the window and the end is time durationMs in the same window; both are converted to absolute
     * positions, and the end is mapped back to a TimeBundle from the total position.
     */
    private fun getWindowEffectBundle(window: Int): WindowEffectBundle? {
        return if (window in durationHelper.windows.indices) {
            val windowBundle = durationHelper.windows[window]
            val startTimeBundle = TimeBundle(window, 0)
            val startPosition = durationHelper.calculateAbsolutePositionMs(startTimeBundle)
            val endPosition =
                durationHelper.calculateAbsolutePositionMs(startTimeBundle.copy(time = windowBundle.durationMs.toInt()))
            val endTimeBundle = durationHelper.getTimeBundleFromTotalPosition(endPosition)
            return WindowEffectBundle(startTimeBundle, startPosition, endTimeBundle, endPosition)
        } else {
            null
        }
    }

    private companion object {
        /**
         * These strings are compared exactly against TemplateEffect.type in load, so a type such
         * as "Color" falls to the unsupported branch.
         */
        private const val EFFECT_TYPE_COLOR = "color"
        private const val EFFECT_TYPE_TEXT = "text"
        private const val EFFECT_TYPE_TRANSITION = "transition"
        private const val EFFECT_TYPE_VISUAL = "visual"
        private const val TAG = "TemplateEditorManager"
    }
}
