package com.fenriro.sdk.veui.ui.`object`

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.ParcelUuid
import android.text.TextPaint
import android.util.Size
import android.view.SurfaceHolder
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.data.ConnectionManager
import com.fenriro.sdk.core.data.ConnectionState
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.domain.VibrationManager
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.ext.replaceWith
import com.fenriro.sdk.core.ext.extractTextLink
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.render.TextRenderManager
import com.fenriro.sdk.core.render.text.TextStyleGroup
import com.fenriro.sdk.core.render.text.TextStyles
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.TextOnVideoAlignment
import com.fenriro.sdk.core.ui.TextStyleType
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.veui.ext.observeOnce
import com.fenriro.sdk.veui.ext.asSerializable
import androidx.core.net.toFile
import kotlinx.coroutines.flow.filterIsInstance
import com.fenriro.sdk.core.utils.multipleTextAsBitmap
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.effects.ve.blur.MaskReloader
import com.fenriro.sdk.playback.PlayerScaleType
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.ve.data.ObjectToFileManager
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.isPipApplied
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.ext.setCoordinates
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.captions.CaptionsData
import com.fenriro.sdk.veui.captions.CaptionsLanguage
import com.fenriro.sdk.veui.captions.CaptionsProcessStatus
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.StickerLoader
import com.fenriro.sdk.veui.data.analytics.AnalyticsAddEffectType
import com.fenriro.sdk.veui.data.captions.CaptionProcessingValidationType
import com.fenriro.sdk.veui.data.captions.CaptionsProcess
import com.fenriro.sdk.veui.data.captions.calculateRightCorner
import com.fenriro.sdk.veui.data.captions.findClosestSeekPosition
import com.fenriro.sdk.veui.data.`object`.ObjectEditorConfig
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.domain.EffectError
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.StickerEffectCreationParams
import com.fenriro.sdk.veui.domain.ThumbAspectProvider
import com.fenriro.sdk.veui.domain.ThumbCollectorsCache
import com.fenriro.sdk.veui.domain.TimelineEffectEditorActionButton
import com.fenriro.sdk.veui.domain.buildObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionEffect
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface
import com.fenriro.sdk.veui.ext.drawBlurMask
import com.fenriro.sdk.veui.ext.toTextSegments
import com.fenriro.sdk.veui.ui.ObjectTimelineBaseViewModel
import com.fenriro.sdk.veui.ui.TextOnVideoColorProvider
import com.fenriro.sdk.veui.ui.TextOnVideoTypefaceProvider
import com.fenriro.sdk.veui.ui.TimelineBaseViewModel
import com.fenriro.sdk.veui.ui.getTextStyleFonts
import com.fenriro.sdk.veui.ui.captions.data.CaptionsBottomSheetState
import com.fenriro.sdk.veui.ui.captions.data.CaptionsEditingData
import com.fenriro.sdk.veui.ui.captions.data.CaptionsLanguageSelectionItem
import com.fenriro.sdk.veui.ui.captions.data.CaptionsStyle
import com.fenriro.sdk.veui.ui.captions.data.DiscardCaptionsEvent
import com.fenriro.sdk.veui.ui.captions.data.PlayableCaptionSegment
import com.fenriro.sdk.veui.ui.captions.data.defaultPlayableCaptionSegment
import com.fenriro.sdk.veui.ui.`object`.data.ActionProviderParams
import com.fenriro.sdk.veui.ui.`object`.data.ObjectEditorActionProvider
import com.fenriro.sdk.veui.ui.`object`.data.ObjectEditorFlowAction
import java.util.UUID
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Most dependencies are passed straight to the base view model; the ones kept as properties here
 * serve captions, text rendering, fonts, colors, stickers and blur serialization, and context is
 * kept for resources, colors and font buffers.
 */
class ObjectEffectEditorViewModel internal constructor(
    private val context: Context,
    videoPlayerProvider: VideoPlayerProvider,
    maskRenderFactory: IMaskRendererFactory,
    effectsRepository: EffectsRepository,
    mediaSizeResolver: MediaSizeResolver,
    vibrationManager: VibrationManager,
    timelineDurationFormatter: DurationFormatter,
    sessionHelper: EditorSessionHelper,
    mediaResolutionProvider: MediaResolutionProvider,
    playerScaleType: PlayerScaleType,
    aspectRatioProvider: AspectRatioProvider,
    thumbAspectProvider: ThumbAspectProvider,
    val editorConfig: EditorConfig,
    private val actionsProvider: ObjectEditorActionProvider,
    val objectEditorConfig: ObjectEditorConfig,
    internal val stickerLoader: StickerLoader,
    val confirmationDialogProvider: ConfirmationDialogProvider,
    thumbCollectorsCache: ThumbCollectorsCache,
    private val colorProvider: TextOnVideoColorProvider,
    private val typefaceProvider: TextOnVideoTypefaceProvider,
    internal val captionsProcess: CaptionsProcess,
    private val connectionManager: ConnectionManager,
    private val textStyles: TextStyles,
    private val textRenderManager: TextRenderManager,
    internal val objectToFileManager: ObjectToFileManager
) : ObjectTimelineBaseViewModel(
    context,
    videoPlayerProvider,
    maskRenderFactory,
    effectsRepository,
    sessionHelper,
    mediaSizeResolver,
    vibrationManager,
    timelineDurationFormatter,
    mediaResolutionProvider,
    playerScaleType,
    aspectRatioProvider,
    thumbAspectProvider,
    thumbCollectorsCache
) {
    // Name under which this view model's thumbnail collector is registered with the base class.
    override val thumbCollectorName: String = "EffectEditorViewModel"

    // Identifies the effect the editor was opened for: an optional uuid and the concrete effect
    // class, whose class drives filtering when object effects are not shown together.
    data class ObjectEffectData(
        val uuid: ParcelUuid?,
        val type: Class<out ObjectEffect>
    )

    var objectEffectAreaSize = Size(0, 0)

    // Must be set before restoreEffects and containsEffect run, because both read it directly;
    // only getInitEffectDataType checks whether it is initialized and falls back to TextEffect.
    lateinit var initEffectData: ObjectEffectData

    // When true, containsEffect counts only caption text effects for a text editor session, not
    // every text effect.
    var isCaptions = false

    // Effects present when editing started; effects in this list keep their files on delete, and
    // discarding restores exactly this list.
    internal var initialObjectEffects: List<ObjectEffect> = emptyList()
    // Caption effects kept by keepCurrentCaptionEffects; discardCaptionChanges rolls back to them,
    // and restartCaptions empties them unless told to keep them.
    internal var savedCaptionsEffects: List<ObjectEffect.TextEffect> = emptyList()

    // Grows when a new line is needed (calculateTimelineIndex, captions, incrementTimelineCount),
    // shrinks in updateTimelineCount, and is reset by restoreEffects to at least the configured
    // initial count.
    private var _timelineCount: Int = objectEditorConfig.objectInitialTimelineCount
    override val timelineCount: Int
        get() = _timelineCount

    // Event wrapper so a flow action set from outside is handled once by the screen.
    internal val _initialObjectEditorFlowAction = MutableLiveData<Event<ObjectEditorFlowAction>>()
    internal val initialObjectEditorFlowAction: LiveData<Event<ObjectEditorFlowAction>>
        get() = _initialObjectEditorFlowAction

    // Starts from the language saved in the repository when it is still offered by the config,
    // otherwise the first offered one.
    private val _selectedCaptionsLanguage = MutableLiveData(getInitialCaptionsLanguage())
    // Created without replay, so a discard event emitted while nothing collects is lost.
    private val _discardCaptionsEvent = MutableSharedFlow<DiscardCaptionsEvent>()

    // Fired by tryAgainCaptionsCreation when no connection is known; wrapped in Event so the error
    // is shown once.
    private val _noInternetConnectionError = MutableLiveData<Event<Unit>>()

    private val _listOfLanguages = MutableLiveData<List<CaptionsLanguageSelectionItem>>()

    // Preview list of captions; at most the checked item marks the current caption, and most
    // writers use postValue, so reads right after a write may still see the previous list.
    internal val _listOfCaptionsPreview = MutableLiveData<List<CheckableData<CaptionsData>>>()

    // Derives editing items from the preview list and the play state: an item is marked playing
    // only when it is checked and the player is playing, so at most the checked caption shows as
    // playing.
    private val _listOfCaptionsForEditing = MediatorLiveData<List<CheckableData<CaptionsEditingData>>>().apply {
        // Init captions for editing or update when not playing
        addSource(_listOfCaptionsPreview) {
            // Elvis binds tighter than &&, so this is checked && (playState ?: false); with
            // playState unset, no item is playing.
            value = it.map { checkableData ->
                val isPlayingCaption = checkableData.checked && playState.value ?: false
                CheckableData(
                    data = CaptionsEditingData(checkableData.data, isPlayingCaption),
                    checked = checkableData.checked
                )
            }
        }

        // Update caption item on play-pause change
        addSource(playState) {
            // On a play/pause change, the current editing items are rebuilt with the new flag; if
            // the mediator has no value yet, it becomes an empty list.
            val currentValue = value
            value = currentValue?.map { checkableData ->
                val isPlayingCaption = checkableData.checked && playState.value ?: false
                CheckableData(
                    data = CaptionsEditingData(checkableData.data.captionsData, isPlayingCaption),
                    checked = checkableData.checked
                )
            } ?: emptyList()
        }
    }

    // Starts from the default segment and is reset to it when captions are released.
    private val _currentCaptionsSegment = MutableLiveData(defaultPlayableCaptionSegment)

    // Stays Default until the status collector in init or selectLanguage switches it to an error
    // state.
    internal val _captionsBottomSheetState =
        MutableLiveData<CaptionsBottomSheetState>(CaptionsBottomSheetState.Default)

    // Font chips; init checks the first font, and switching between plain text and text styles
    // replaces the list with the matching font set.
    private val _textFontsData = MutableLiveData<List<CheckableData<TextOnVideoTypeface>>>()

    // Posted false while a caption is being edited, so the preview cannot scroll away from it.
    private val _captionsPreviewScrollerAvailableData = MutableLiveData(false)

    // Exactly one group is checked; BASIC is checked at start and is the fallback in
    // restoreTextStyleList.
    private val _textStyleGroupList =
        MutableLiveData<List<CheckableData<TextStyleGroup>>>(
            listOf(
                CheckableData(TextStyleGroup.BASIC, true),
                CheckableData(TextStyleGroup.MULTICOLOR, false),
                CheckableData(TextStyleGroup.GRADIENT, false)
            )
        )

    // Computed once on first use without locking, so it must be first read on one thread; the
    // dimension is multiplied by 4 and later divided by the text scale.
    private val textBackgroundPadding by lazy(LazyThreadSafetyMode.NONE) {
        context.resources.getDimension(R.dimen.editor_text_background_padding) * 4
    }

    // Empty until prepare calls initAvailableTextStyles; afterwards it always starts with
    // TextStyleType.None.
    private val _textStyleList = MutableLiveData<List<CheckableData<TextStyleType>>>(emptyList())

    // Every known style; updateTextStyleList filters it down to the styles of the selected group.
    private var allTextStylesList = listOf<TextStyleType.Style>()

    // Moving between None and a real style swaps the font list (see updateTextStyleSelection);
    // buildDefaultCaptionStyle also copies this id into new caption styles.
    var selectedTextStyle: TextStyleType = TextStyleType.None
        private set
    private var selectedTextStyleGroup: TextStyleGroup = TextStyleGroup.BASIC

    // Snapshot taken in onOpenTextStyle so the screen can restore the effect if style editing is
    // cancelled.
    private var previousTextEffect: ObjectEffect.TextEffect? = null

    // When non-null, the position observer stops playback at this caption's end instead of
    // tracking the playing segment.
    private var editingCaption: CaptionsData? = null

    // Starts true so a retry is allowed before the connection flow reports its first state.
    internal var hasConnection = true

    private val _currentCaptionsStyle = MutableLiveData<CaptionsStyle?>(null)

    // Set by setInitialCaptionStyle; revertCaptionStyleChanges and updateAllCaptionsStyle read it
    // and throw if it was never set.
    private lateinit var initialCaptionStyle: CaptionsStyle

    // Set in prepare from the video ranges; while true, captions processing is reported as
    // unsupported.
    private var isPipApplied = false

    // Last status from the captions process; selectLanguage maps it back to the bottom sheet
    // state.
    internal var lastCaptionProcessStatus: CaptionsProcessStatus? = null

    // Plain text fonts are used when no text style is selected; textStyleFonts is the set used
    // with a style, and an empty one turns text styles off.
    private val fonts = typefaceProvider.textOnVideoTypefaceResources
    private val textStyleFonts = fonts.getTextStyleFonts()

    // With no caption being edited, the position is mapped to a preview segment and posted only
    // when one is found and it differs from the current one. While editing, playback is stopped at
    // the caption's end: with endTime 4200, position 4200 pauses, and position 4250 pauses and
    // seeks back to 4200.
    private val captionPlayerPositionObserver = Observer<Int> { position ->
        val captionToStop = editingCaption

        if (captionToStop == null) { // No caption is being edited
            val currentSegment = findPlayableCaptionSegmentByTime(position)

            // Update segment only if we found corresponding one
            val prevSegment = _currentCaptionsSegment.value
            if (currentSegment != null && prevSegment != currentSegment) {
                SdkLogger.debug(
                    "CaptionsProcessor",
                    "Playable segment is changed: position = $position ms, new = $currentSegment, previous = $prevSegment"
                )
                _currentCaptionsSegment.postValue(currentSegment)
            }
        } else {
            val correctPosition = captionToStop.endTime.toInt()

            if (position == correctPosition) {
                playCaptions(false)
            }

            if (position > correctPosition) {
                playCaptions(false)
                seekToCaptionByTime(correctPosition)
            }
        }
    }

    // Fonts are checked before any observer runs, the position observer is attached for the whole
    // view model lifetime (removed in onCleared), and connection listening starts before its flow
    // is collected.
    init {
        _textFontsData.value = fonts.map { font ->
            CheckableData(font, font == fonts.firstOrNull())
        }

        playerPositionMsData.observeForever(captionPlayerPositionObserver)

        // Records every status and turns the two failure states and the no-internet state into
        // bottom sheet states; other statuses leave the sheet as it is.
        launchCoroutine {
            captionsProcess.statusFlow.collect { status ->
                lastCaptionProcessStatus = status
                when (status) {
                    CaptionsProcessStatus.NoSpeechRecognized, CaptionsProcessStatus.Failure -> {
                        _captionsBottomSheetState.value = CaptionsBottomSheetState.NoSpeechRecognized
                    }

                    CaptionsProcessStatus.NoInternetConnection -> {
                        _captionsBottomSheetState.value = CaptionsBottomSheetState.NoInternetConnection
                    }

                    else -> Unit
                }
            }
        }

        // A separate collector for success results; the status is destructured into the caption
        // list, which becomes caption text effects.
        launchCoroutine {
            captionsProcess.statusFlow.filterIsInstance<CaptionsProcessStatus.Success>().collect { (captions) ->
                addCaptionsEffects(captions)
            }
        }

        connectionManager.startListenConnectionChanges()

        // Any state other than CONNECTED counts as offline.
        viewModelScope.launch {
            connectionManager.hasConnection.collect { state ->
                hasConnection = state == ConnectionState.CONNECTED
            }
        }
    }

    // Converts total timeline positions into per-range time bundles; prepare gives it the video
    // ranges, so it is only usable after prepare.
    private val durationHelper = DurationHelper()

    // Reused by every addInRepository call when blur rectangle coordinates are computed, instead
    // of allocating a matrix each time.
    private val transformationMatrix = Matrix()

    // Effects that existed when editing started keep their files on delete, because discardChanges
    // may restore them.
    override fun shouldDeleteEffectFile(effect: ObjectEffect): Boolean {
        return !initialObjectEffects.contains(effect)
    }

    val selectedCaptionsLanguage: LiveData<CaptionsLanguage>
        get() = _selectedCaptionsLanguage

    val discardCaptionsEvent: SharedFlow<DiscardCaptionsEvent>
        get() = _discardCaptionsEvent

    val noInternetConnectionError: LiveData<Event<Unit>>
        get() = _noInternetConnectionError

    val listOfLanguages: LiveData<List<CaptionsLanguageSelectionItem>>
        get() = _listOfLanguages

    val listOfCaptionsPreview: LiveData<List<CheckableData<CaptionsData>>>
        get() = _listOfCaptionsPreview

    val listOfCaptionsForEditing: LiveData<List<CheckableData<CaptionsEditingData>>>
        get() = _listOfCaptionsForEditing

    val currentCaptionsSegment: LiveData<PlayableCaptionSegment>
        get() = _currentCaptionsSegment

    val captionsBottomSheetState: LiveData<CaptionsBottomSheetState>
        get() = _captionsBottomSheetState

    val textFontsData: LiveData<List<CheckableData<TextOnVideoTypeface>>>
        get() = _textFontsData

    val captionsPreviewScrollerAvailableData: LiveData<Boolean>
        get() = _captionsPreviewScrollerAvailableData

    val textStyleGroupList: LiveData<List<CheckableData<TextStyleGroup>>>
        get() = _textStyleGroupList

    val textStyleList: LiveData<List<CheckableData<TextStyleType>>>
        get() = _textStyleList

    // True when the last preview item is checked; a missing or empty list gives false.
    private val isCurrentCaptionSegmentLast: Boolean
        get() = _listOfCaptionsPreview.value?.lastOrNull()?.checked ?: false

    // Recomputed on every read: needs a license with closed captions, no picture-in-picture and a
    // validator result of AVAILABLE for the current video ranges, which are only set in prepare.
    val supportsCaptionsProcessing: Boolean
        get() = FenriroLicenseManager.license.supportsClosedCaptions &&
                !isPipApplied &&
                captionsProcess.captionsProcessor.getValidationResult(videoRanges) == CaptionProcessingValidationType.AVAILABLE

    /**
     * Select text font
     *
     * @param textOnVideoTypeface Text font
     */
    fun selectTextFont(textOnVideoTypeface: TextOnVideoTypeface) {
        // Checks only the chip equal to the given font; a missing list stays null.
        _textFontsData.value = _textFontsData.value?.map {
            it.copy(checked = it.data == textOnVideoTypeface)
        }
    }

    fun getSelectedTypefaceName(): String {
        // Requires the font list, which init always sets; when nothing is checked the first font's
        // name is returned.
        val fontsList = _textFontsData.value!!
        val selectedFont = fontsList.firstOrNull { it.checked } ?: fontsList.first()

        return selectedFont.data.name
    }

    fun resetSelection() {
        // Selects the first font, the same state init creates.
        val firstFont = _textFontsData.value!!.first().data
        selectTextFont(firstFont)
    }

    // Builds None plus the styles whose ids belong to the group, in allTextStylesList order; for
    // example, a group holding ids 3 and 7 gives [None, style 3, style 7], with the chip equal to
    // selectedTextStyle checked.
    private fun updateTextStyleList(textStyleGroup: TextStyleGroup) {
        val allTextStylesFromGroup = textStyles.mapOfGroups[textStyleGroup].orEmpty()
        val actualTextStyles = listOf(TextStyleType.None) +
                allTextStylesList.filter { it.id in allTextStylesFromGroup }

        _textStyleList.value = actualTextStyles.map { checkableData ->
            CheckableData(
                data = checkableData,
                checked = checkableData == selectedTextStyle
            )
        }
    }

    // Without style fonts the style list stays empty and styles cannot be chosen.
    private fun initAvailableTextStyles() {
        if (textStyleFonts.isEmpty()) return

        allTextStylesList = textStyles.mapOfStyles.toList().map {
            TextStyleType.Style(it.first, it.second.textStyleRes)
        }

        updateTextStyleList(selectedTextStyleGroup)
    }

    // Entering ChangeStyle moves the player onto the nearest caption, because
    // updateCurrentCaptionEffect only restyles a caption under the playhead.
    fun changeCaptionsBottomSheetState(captionsBottomSheetState: CaptionsBottomSheetState) {
        _captionsBottomSheetState.value = captionsBottomSheetState

        if (captionsBottomSheetState is CaptionsBottomSheetState.ChangeStyle) {
            seekToClosestCaptionEffect()
        }
    }

    // The first caption effect stands for the style of all captions; no caption effect leaves both
    // the style and the style list unchanged.
    fun restoreSelectedCaptionsStyleSettings() {
        getCurrentEffects().firstOrNull { it.isCaptionEffect() }?.let { textEffect ->
            val captionEffect = textEffect as ObjectEffect.TextEffect
            restoreTextStyleList(captionEffect.appearanceParams.textStyleId)

            // With a filled background the chosen color is stored as the background, otherwise as
            // the foreground, which is the reverse of getCurrentTextColorRes.
            updateCurrentCaptionsStyle(
                CaptionsStyle(
                    alignment = TextOnVideoAlignment.findByIndex(captionEffect.appearanceParams.alignmentType),
                    typefaceName = captionEffect.appearanceParams.textFontName,
                    isTextFillBackground = captionEffect.appearanceParams.isTextFillBackground,
                    selectedColorRes = if (captionEffect.appearanceParams.isTextFillBackground) {
                        captionEffect.appearanceParams.backgroundColorRes
                    } else {
                        captionEffect.appearanceParams.foregroundColorRes
                    },
                    textStyleId = captionEffect.appearanceParams.textStyleId
                )
            )
        }
    }

    // Must be called before revertCaptionStyleChanges or updateAllCaptionsStyle, which read this
    // value.
    fun setInitialCaptionStyle(captionsStyle: CaptionsStyle) {
        initialCaptionStyle = captionsStyle

        getCurrentEffects().firstOrNull { it.isCaptionEffect() }?.let { textEffect ->
            val captionEffect = textEffect as ObjectEffect.TextEffect
            restoreTextStyleList(captionEffect.appearanceParams.textStyleId)
        }
    }

    fun revertCaptionStyleChanges(currentCaptionsStyle: CaptionsStyle) {
        // Only the caption under the playhead is restyled back, and only while the sheet is in
        // ChangeStyle.
        if (currentCaptionsStyle != initialCaptionStyle) {
            updateCurrentCaptionEffect(initialCaptionStyle)
        }
    }

    val currentCaptionsStyle: LiveData<CaptionsStyle?>
        get() = _currentCaptionsStyle

    /**
     * Update captions style without applying this style to all captions
     */
    internal fun updateCurrentCaptionsStyle(captionsStyle: CaptionsStyle?) {
        // A null style resets the style list to None and leaves the font chips as they are;
        // otherwise the chip whose name matches the style's typeface is checked.
        _currentCaptionsStyle.value = captionsStyle
        restoreTextStyleList(captionsStyle?.textStyleId ?: TextStyleType.None.id)

        captionsStyle?.typefaceName?.let { typefaceName ->
            _textFontsData.setValue(
                _textFontsData.value?.map {
                    it.copy(checked = it.data.name == typefaceName)
                }
            )
        }
    }

    /**
     * Apply selected text style to all captions
     */
    fun updateAllCaptionsStyle(captionsStyle: CaptionsStyle) {
        // An unchanged style is skipped, so no bitmaps are re-rendered or saved.
        if (captionsStyle == initialCaptionStyle) return

        updateCurrentCaptionsStyle(captionsStyle)
        // Every caption effect gets a new bitmap from the style; bitmaps are saved to the
        // repository before the effect list is updated.
        val newEffects = getCurrentEffects()
            .filter { it.isCaptionEffect() }
            .map { createNewTextEffect(it as ObjectEffect.TextEffect, captionsStyle) }

        saveTextEffects(newEffects)

        SdkLogger.debug(TAG, "Update new captions = $newEffects")

        updateEffects(newEffects)
    }

    fun selectTextStyleGroup(textStyleGroup: TextStyleGroup) {
        // The stored group must be set before updateTextStyleList, which reads it.
        selectedTextStyleGroup = textStyleGroup

        _textStyleGroupList.value = _textStyleGroupList.value?.map { checkableData ->
            CheckableData(
                data = checkableData.data,
                checked = checkableData.data == textStyleGroup
            )
        }
        updateTextStyleList(selectedTextStyleGroup)
    }

    fun selectTextStyle(textStyle: CheckableData<TextStyleType>) {
        // Reports analytics before the selection changes.
        reportAddEffectEvent("editor", AnalyticsAddEffectType.TEXT_STYLE)
        updateTextStyleSelection(textStyle.data)
    }

    /**
     * Get text effect saved before text style changing
     *
     * @return [ObjectEffect.TextEffect] before editing text style
     */
    fun getPreviousTextEffect() = previousTextEffect

    /**
     * Prepare the selected text effect when text style editing is opened
     */
    fun onOpenTextStyle() {
        (selectedEffect.value as? ObjectEffect.TextEffect)?.let { textEffect ->
            val effectStartTimeMs = textEffect.startOnTimelineMs
            val effectEndTimeMs = textEffect.startOnTimelineMs + textEffect.effectDurationMs
            val playerPositionMs = (playerPositionMsData.value ?: 0).toLong()
            // For an effect starting at 2000 ms lasting 3000 ms the window is 2000..5000
            // inclusive; a position of 6000, or none (read as 0), moves the player to 2000 without
            // changing its play state.
            val isChangingPlayerPosition =
                effectStartTimeMs > playerPositionMs || playerPositionMs > effectEndTimeMs
            if (isChangingPlayerPosition) {
                // If the timeline indicator is outside the effect, move it to the effect start
                setVideoPosition(effectStartTimeMs.toInt(), true, false)
            }
            // Saved after any seek, and the style list is set to the effect's own style so the
            // sheet opens on it.
            previousTextEffect = textEffect
            restoreTextStyleList(textEffect.appearanceParams.textStyleId)
        }
    }

    /**
     * Update selected text effect with defined text style
     *
     * @param styleId Selected text style id
     * @return Updated text effect
     */
    fun updateSelectedTextEffectWithTextStyle(styleId: Long): ObjectEffect.TextEffect? {
        // Returns null when the selection is not a text effect; choosing None only re-renders the
        // plain bitmap from the effect's own appearance.
        val currentTextEffect = selectedEffect.value as? ObjectEffect.TextEffect

        return currentTextEffect?.let { textEffect ->
            if (styleId == TextStyleType.None.id) {
                textEffect.copy(
                    appearanceParams = textEffect.appearanceParams.copy(
                        textStyleId = TextStyleType.None.id,
                    ),
                    bitmap = createBitmapForTextEffect(textEffect)
                )
            } else {
                // Keeps the effect's font when it is among the style fonts, otherwise falls back
                // to index 0.
                val sameFontIndex = textStyleFonts.indexOfFirst {
                    it.name == currentTextEffect.appearanceParams.textFontName
                }.takeIf { it != -1 } ?: 0
                val bitmapTypeface = textStyleFonts.getOrNull(sameFontIndex)?.toFontBuffer(context)
                val renderSettings = textStyles.mapOfStyles[styleId]?.textRenderSettings

                // Returns null when the style id has no render settings or no style font is
                // available, leaving the caller without an updated effect.
                if (renderSettings != null && bitmapTypeface != null) {
                    // Styled text never fills the background, so colors are derived from the
                    // default foreground with fill turned off.
                    val (foregroundColor, backgroundColor) = getCurrentTextColorRes(
                        isTextFillBackground = false,
                        selectedColorResource = colorProvider.defaultForegroundColorResource
                    )

                    // The styled bitmap is rendered at the size of the current bitmap, so the
                    // effect keeps its on-screen size.
                    textEffect.copy(
                        bitmap = textRenderManager.renderBitmap(
                            text = textEffect.appearanceParams.text,
                            alignment = TextOnVideoAlignment.findByIndex(textEffect.appearanceParams.alignmentType),
                            font = bitmapTypeface,
                            textRenderSettings = renderSettings,
                            height = textEffect.bitmap.height,
                            width = textEffect.bitmap.width
                        ),
                        appearanceParams = textEffect.appearanceParams.copy(
                            foregroundColorRes = foregroundColor,
                            backgroundColorRes = backgroundColor,
                            isTextFillBackground = false,
                            textStyleId = styleId,
                            textFontName = textStyleFonts[sameFontIndex].name,
                            typefaceIndex = sameFontIndex
                        )
                    )
                } else {
                    null
                }
            }
        }
    }

    fun clearTextStyle() {
        // Goes through the same path as selecting None, so the plain font list comes back if a
        // style was active.
        updateTextStyleSelection(TextStyleType.None)
    }

    private fun updateTextFontsList(newFontList: List<TextOnVideoTypeface>) {
        // Keeps the selected font when it exists in the new list; otherwise the first font of the
        // new list is checked.
        val currentSelectedFont: TextOnVideoTypeface? = _textFontsData.value?.firstOrNull { it.checked }?.data

        if (currentSelectedFont in newFontList) {
            _textFontsData.value = newFontList.map { font ->
                CheckableData(
                    data = font,
                    checked = currentSelectedFont == font
                )
            }
        } else {
            _textFontsData.value = newFontList.map { font ->
                CheckableData(
                    data = font,
                    checked = font == newFontList.first()
                )
            }
        }
    }

    /**
     * Select text style for editing or clear selection
     *
     * @param textStyle
     */
    private fun updateTextStyleSelection(textStyle: TextStyleType) {
        // The font list changes only on a transition: None to a style shows textStyleFonts, a
        // style to None shows the plain fonts, and style to style leaves the fonts alone.
        if (textStyle is TextStyleType.None) {
            if (selectedTextStyle !is TextStyleType.None) {
                updateTextFontsList(fonts)
            }
        } else {
            if (selectedTextStyle is TextStyleType.None) {
                updateTextFontsList(textStyleFonts)
            }
        }
        // Must be stored before the chips are rebuilt, which compare against it.
        selectedTextStyle = textStyle

        _textStyleList.value = _textStyleList.value?.map { checkableData ->
            CheckableData(
                data = checkableData.data,
                checked = checkableData.data == selectedTextStyle
            )
        }
    }

    /**
     * Notify the playable segment that matches the editing caption
     */
    fun syncCaptionPreviewAndEditingPosition() {
        // Finds the preview index with the editing caption's uuid and notifies that segment as
        // playable; the return leaves the whole method at the first match, so later items are not
        // checked.
        editingCaption?.let { editingCaption ->
            listOfCaptionsPreview.value?.forEachIndexed { index, captionsCheckableData ->
                if (captionsCheckableData.data.uuid == editingCaption.uuid) {
                    notifyPlayableCaptionSegment(PlayableCaptionSegment(index, true))
                    return
                }
            }
        }
    }

    // Check if current position within the available captions segment. In case if found one with corresponding
    // start and end timestamps, notify about it for the correct highlighting
    private fun findPlayableCaptionSegmentByTime(time: Int): PlayableCaptionSegment? {
        // Returns null with no captions or no matching range, so the observer keeps the previous
        // segment.
        val captionList = _listOfCaptionsPreview.value.orEmpty()
        if (captionList.isEmpty()) return null
        // Position 0 always maps to the first caption with the playing flag off, even if that
        // caption starts later.
        if (time == 0) return PlayableCaptionSegment(0, false)

        for ((index, captionsData) in captionList.withIndex()) {
            // Both ends are inclusive and the first match wins: with captions 0-1500 and
            // 1500-3000, time 1500 selects index 0.
            if (captionsData.data.startTime <= time && captionsData.data.endTime >= time) {
                // The flag depends on whether the last preview item is checked, not on the index
                // found here.
                return PlayableCaptionSegment(index, !isCurrentCaptionSegmentLast)
            }
        }
        return null
    }

    /**
     * Analytics call when add captions from effect panel
     */
    fun onOpenCaptions() {
        // Analytics only; it does not change caption state.
        reportAddEffectEvent("editor", AnalyticsAddEffectType.CAPTIONS)
    }

    /**
     * Update current caption effect style when captions style changes
     */
    fun updateCurrentCaptionEffect(captionsStyle: CaptionsStyle) {
        // Changes happen only while the sheet is in ChangeStyle and a caption lies under the
        // playhead; other calls do nothing.
        val currentCaptionEffect = getCurrentCaptionsEffect()
        if (_captionsBottomSheetState.value == CaptionsBottomSheetState.ChangeStyle && currentCaptionEffect != null && currentCaptionEffect.isCaptionEffect()) {
            updateCaptionEffect(currentCaptionEffect as ObjectEffect.TextEffect, captionsStyle)
        }
    }

    private fun updateCaptionEffect(captionEffect: ObjectEffect.TextEffect, captionsStyle: CaptionsStyle) {
        // Bitmap is saved before the effect list is updated (see updateTextEffect).
        updateTextEffect(createNewTextEffect(captionEffect, captionsStyle))
    }

    private fun createNewTextEffect(captionEffect: ObjectEffect.TextEffect, captionsStyle: CaptionsStyle): ObjectEffect.TextEffect {
        // The style's single color is split into foreground and background resources according to
        // the fill flag.
        val (actualForegroundResource, actualBackgroundResource) = getCurrentTextColorRes(
            captionsStyle.isTextFillBackground,
            captionsStyle.selectedColorRes
        )

        val newAppearance = captionEffect.appearanceParams

        // With a style the bitmap keeps the caption's current size and uses the checked font,
        // falling back to the first style font; without one it is re-rendered from the split text
        // at the default size.
        val actualTextBitmap = if (captionsStyle.textStyleId != TextStyleType.None.id) {
            createCaptionsBitmapWithTextStyle(
                text = captionEffect.appearanceParams.text,
                textStyleId = captionsStyle.textStyleId,
                alignment = captionsStyle.alignment,
                font = _textFontsData.value?.firstOrNull { it.checked }?.data ?: textStyleFonts.first(),
                height = captionEffect.bitmap.height,
                width = captionEffect.bitmap.width
            )
        } else {
            createCaptionsBitmap(
                text = splitLongText(captionEffect.appearanceParams.text),
                textSize = DEFAULT_TEXT_SIZE,
                alignment = captionsStyle.alignment,
                typeFaceName = captionsStyle.typefaceName,
                isTextFillBackground = captionsStyle.isTextFillBackground,
                currentForegroundTextColorRes = actualForegroundResource,
                currentBackgroundTextColorRes = actualBackgroundResource,
            )
        }

        // Only width and height are replaced, taken from the new bitmap, so position, scale and
        // rotation are kept.
        val actualCoordinates = captionEffect.coordinatesParams

        return captionEffect.copy(
            coordinatesParams = actualCoordinates.copy(
                width = actualTextBitmap.width.toFloat(),
                height = actualTextBitmap.height.toFloat()
            ),
            appearanceParams = newAppearance.copy(
                alignmentType = captionsStyle.alignment.index,
                foregroundColorRes = actualForegroundResource,
                backgroundColorRes = actualBackgroundResource,
                isTextFillBackground = captionsStyle.isTextFillBackground,
                textFontName = captionsStyle.typefaceName,
                typefaceIndex = fonts.indexOfFirst { it.name == captionsStyle.typefaceName },
                textStyleId = captionsStyle.textStyleId
            ),
            bitmap = actualTextBitmap
        )
    }

    private fun seekToClosestCaptionEffect() {
        // No position is read as 0; with no caption found by findClosestSeekPosition the player
        // does not move.
        val playerPosition = playerPositionMsData.value ?: 0

        findClosestSeekPosition(playerPosition, getCurrentEffects())?.let {
            seekToCaptionByTime(it.startOnTimelineMs.toInt())
        }
    }

    private fun getCurrentCaptionsEffect(): ObjectEffect? {
        val playerPosition = playerPositionMsData.value ?: 0

        // Start is inclusive and the end comes from calculateRightCorner, also inclusive.
        return getCurrentEffects().firstOrNull {
            it.isCaptionEffect()
                    && playerPosition >= it.startOnTimelineMs
                    && playerPosition <= it.calculateRightCorner()
        }
    }

    /**
     * Seek to selected caption item from preview list
     *
     * @param captionsPreviewListItemPosition position of complete item
     */
    fun seekToSelectedPreviewCaptionsListItem(captionsPreviewListItemPosition: Int) {
        // Position -1 means the last item; positions outside the list are ignored.
        _listOfCaptionsPreview.value?.getOrNull(
            calculatePreviewCaptionsListItemPosition(captionsPreviewListItemPosition)
        )?.let { info ->
            seekToCaptionByTime(info.data.startTime.toInt())
        }
    }

    /**
     * Play or stop playing editable caption
     */
    fun togglePlayEditableCaption() {
        // A missing position is read as -1, which is outside every caption and forces a seek to
        // its start.
        val position = playerPositionMsData.value ?: -1
        val editableCaption = editingCaption
        if (editableCaption != null) {
            // Start inclusive, end exclusive: for a caption at 1000-2500, position 2500 seeks back
            // to 1000 and plays, while 1800 toggles play and pause.
            if (position >= editableCaption.startTime && position < editableCaption.endTime) {
                val playPause = playState.value == false
                playCaptions(playPause)
            } else {
                seekToCaptionByTime(editableCaption.startTime.toInt())
                playCaptions(true)
            }
        }
    }

    // Keys are matched by CaptionsData equality against the preview items, so a key from an older
    // preview list with different fields is not found.
    fun applyCaptionTextChanges(changesMap: Map<CaptionsData, String>) {
        val prevData = _listOfCaptionsPreview.value.orEmpty()
        // Nothing changes when there are no edits or no preview items.
        if (changesMap.isEmpty() || prevData.isEmpty()) {
            SdkLogger.debug("CaptionsProcessor", "Captions have no changes")
            return
        }

        SdkLogger.debug(
            "CaptionsProcessor",
            "Apply caption changes = \n${changesMap.entries.joinToString("\n") { "${it.key.text} -> ${it.value}" }}"
        )

        // Effects are read once; each changed caption is found by its uuid and must be a caption
        // text effect.
        val effects = mutableEffectListData.value.orEmpty()

        val newData = prevData.map { checkableData ->
            val newText = changesMap[checkableData.data]
            // An empty new text is treated as no change for both the effect and the preview item.
            if (newText?.isNotEmpty() == true) {
                effects.firstOrNull { it.isCaptionEffect() && it.uuid.uuid == checkableData.data.uuid }
                    ?.let { it as? ObjectEffect.TextEffect }
                    ?.let { textEffect ->
                        val updatedEffect = textEffect.copy(
                            appearanceParams = textEffect.appearanceParams.copy(
                                text = newText,
                                textSegments = splitLongText(newText).toTextSegments()
                            )
                        )

                        // Re-rendering uses the current caption style, or the default style if
                        // none is set yet.
                        val prevCaptionsStyle = _currentCaptionsStyle.value ?: buildDefaultCaptionStyle()
                        updateCaptionEffect(updatedEffect, prevCaptionsStyle)
                    }
            } else {
                SdkLogger.debug("CaptionsProcessor", "Cannot find new edited caption text")
            }

            // The checked flag is kept, so highlighting survives the edit.
            CheckableData(
                checkableData.data.copy(text = newText?.ifEmpty { checkableData.data.text } ?: checkableData.data.text),
                checkableData.checked
            )
        }

        // Posted, so the new list is visible only after the main thread handles the post.
        notifyCheckableCaptions(newData)
    }

    fun clearEditingCaption() {
        SdkLogger.debug("CaptionsProcessor", "Clear editing caption")
        // Clearing lets the position observer track segments again and frees the preview scroller.
        editingCaption = null
        enableCaptionPreviewScroller(true)
    }

    fun seekToEditingCaption(caption: CaptionsData) {
        SdkLogger.debug("CaptionsProcessor", "Seek to editing caption = $caption")
        // The caption is set before pausing and seeking so that positions from the seek are
        // already handled by the editing branch of the observer.
        enableCaptionPreviewScroller(false)
        editingCaption = caption
        playCaptions(false)
        seekToCaptionByTime(caption.startTime.toInt())
    }

    private fun notifyCheckableCaptions(list: List<CheckableData<CaptionsData>>) {
        SdkLogger.debug(
            "CaptionsProcessor",
            "Notify checkable captions = \n${list.joinToString("\n") { "${it.data.text} : ${it.checked}" }}"
        )
        // postValue may be called from background threads; consecutive posts before the main
        // thread runs keep only the last list.
        _listOfCaptionsPreview.postValue(list)
    }

    /**
     * Select preview captions item
     */
    fun selectPreviewCaptions(caption: CaptionsData) {
        // The list is rebuilt only when the caption differs from the checked one, so repeated
        // scroll callbacks do not post again.
        val currentCap = _listOfCaptionsPreview.value.orEmpty()

        if (caption != currentCap.firstOrNull { it.checked }?.data) {
            notifyCheckableCaptions(list = currentCap.map { checkableData ->
                CheckableData(checkableData.data, caption == checkableData.data)
            })
        }
    }

    /**
     * Select preview captions item on scroll
     *
     * @param position position of complete item
     */
    fun selectCaptionByVisiblePosition(position: Int) {
        _listOfCaptionsPreview.value?.getOrNull(
            calculatePreviewCaptionsListItemPosition(position)
        )?.let {
            // Uses the same -1 convention as seeking, so -1 selects the last caption.
            selectPreviewCaptions(it.data)
        }
    }

    // Position -1 means the last caption item
    private fun calculatePreviewCaptionsListItemPosition(captionPosition: Int): Int = when (captionPosition) {
        -1 -> (_listOfCaptionsPreview.value?.size ?: 0) - 1
        else -> captionPosition
    }

    /**
     * Change language selection during creation process
     *
     * @param language selected language
     */
    fun changeLanguageSelection(language: CaptionsLanguage) {
        // Only marks the item; the language is applied when selectLanguage runs.
        _listOfLanguages.value = _listOfLanguages.value?.map {
            it.copy(isSelected = language == it.captionsLanguage)
        }
    }

    fun selectLanguage() {
        // The sheet state is derived from the last process status so that closing the language
        // picker shows the same error as before.
        val hasError = lastCaptionProcessStatus == CaptionsProcessStatus.NoSpeechRecognized
                || lastCaptionProcessStatus == CaptionsProcessStatus.Failure

        _captionsBottomSheetState.value = if (hasError) {
            CaptionsBottomSheetState.NoSpeechRecognized
        } else if (lastCaptionProcessStatus == CaptionsProcessStatus.NoInternetConnection) {
            CaptionsBottomSheetState.NoInternetConnection
        } else {
            CaptionsBottomSheetState.Default
        }

        _listOfLanguages.value?.firstOrNull {
            it.isSelected
        }?.let {
            // Captions restart only when the language actually changes, and saved captions are
            // kept so a later discard can still return to them.
            if (_selectedCaptionsLanguage.value != it.captionsLanguage) {
                _selectedCaptionsLanguage.value = it.captionsLanguage
                SdkLogger.debug(TAG, "Language changed to = ${it.captionsLanguage}")
                restartCaptions(clearSavedCaptions = false)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The observer was added with observeForever, so it stays attached until removed here.
        playerPositionMsData.removeObserver(captionPlayerPositionObserver)
    }

    override fun prepare(
        surfaceHolder: SurfaceHolder,
        renderVideoRanges: List<VideoRecordRange>
    ) {
        // Text rendering and the style list are set up first, before effects are restored and may
        // need to be rendered.
        textRenderManager.init()
        initAvailableTextStyles()

        // Video ranges and the picture-in-picture flag are stored before the base prepare, as
        // supportsCaptionsProcessing depends on both.
        videoRanges = renderVideoRanges
        isPipApplied = renderVideoRanges.isPipApplied()
        super.prepare(surfaceHolder, renderVideoRanges)
        durationHelper.setVideoRanges(renderVideoRanges)

        // Restored effects are added inside restoreEffects before restoreEffectsTail gets the
        // current list.
        launchCoroutine {
            restoreEffects()
            restoreEffectsTail(getCurrentEffects())
        }

        initSelectedLanguage()
    }

    private fun initSelectedLanguage() {
        // The initial language is marked selected among the configured languages and also becomes
        // the selected language, dropping any unconfirmed choice.
        _listOfLanguages.value = editorConfig.closedCaptionsTranscribeLanguages.map {
            CaptionsLanguageSelectionItem(it, it == getInitialCaptionsLanguage())
        }
        _selectedCaptionsLanguage.value = getInitialCaptionsLanguage()
    }

    private fun getInitialCaptionsLanguage(): CaptionsLanguage {
        val prevSelectedLang = effectsRepository.captionsLanguage

        // A stored language outside the config is ignored; an empty config falls back to English.
        return if (prevSelectedLang in editorConfig.closedCaptionsTranscribeLanguages) {
            prevSelectedLang!!
        } else {
            editorConfig.closedCaptionsTranscribeLanguages.firstOrNull() ?: CaptionsLanguage.ENGLISH
        }
    }

    override fun release() {
        // The base release runs first, then caption state is reset and the text renderer released.
        super.release()
        releaseCaptions()
        textRenderManager.release()
    }

    // Before initEffectData is set, text effects are assumed.
    private fun getInitEffectDataType(): Class<out ObjectEffect> = if (::initEffectData.isInitialized) {
        initEffectData.type
    } else {
        ObjectEffect.TextEffect::class.java
    }

    // Only effects of the editor's type (or all, when shown together) take part in finding a free
    // line.
    override fun calculateTimelineIndex(
        currentEffects: List<ObjectEffect>,
        startPositionMs: Long,
        minDurationMs: Long
    ): Int {
        // Select index of filtered effects
        val index = super.calculateTimelineIndex(
            currentEffects.filterType(getInitEffectDataType()),
            startPositionMs,
            minDurationMs
        )
        // With no free line a new one is appended: count 3 becomes 4 and index 3 is returned.
        return index ?: run {
            _timelineCount++
            timelineCount - 1
        }
    }

    override fun updateTimelineCount(
        effects: List<ObjectEffect>,
        withNewTimeline: Boolean
    ): TimelineBaseViewModel.ExcessLines {
        // Lines are trimmed only above the configured initial count. The first value is the empty
        // lines above the topmost effect (one fewer when a new timeline is kept), the second the
        // lines after the lowest one: initial 3, count 6, effects on 2 and 3, no new line give top
        // 2 and 6 - 4 = 2.
        val excessLines = if (timelineCount > objectEditorConfig.objectInitialTimelineCount) {
            val timelines = effects.map { effect -> effect.timelineIndex }
            val topBorder = if (withNewTimeline) {
                (timelines.minOrNull() ?: 0) - 1
            } else {
                timelines.minOrNull() ?: 0
            }.coerceAtLeast(0)
            val bottomBorder = (timelines.maxOrNull() ?: (objectEditorConfig.objectInitialTimelineCount - 1)) + 1
            TimelineBaseViewModel.ExcessLines(topBorder, timelineCount - bottomBorder)
        } else {
            TimelineBaseViewModel.ExcessLines(0, 0)
        }
        // The count is reduced by what ExcessLines reports.
        _timelineCount -= excessLines.count
        return excessLines
    }

    override fun updateEffectsIndexes(topOffset: Int, effects: List<ObjectEffect>): List<ObjectEffect> =
        effects.mapNotNull { effect ->
            when (effect) {
                is ObjectEffect.InteractionEffect -> {
                    effect.copy(timelineIndex = effect.timelineIndex - topOffset)
                }

                is ObjectEffect.StickerEffect -> {
                    effect.copy(timelineIndex = effect.timelineIndex - topOffset)
                }

                is ObjectEffect.TextEffect -> {
                    effect.copy(timelineIndex = effect.timelineIndex - topOffset)
                }

                else -> null
            }
        }

    override fun selectEffect(effect: ObjectEffect) {
        // The effect is made selected only when all types are shown or its class matches the
        // editor's type.
        if (objectEditorConfig.showObjectEffectsTogether || getInitEffectDataType() == effect.javaClass) {
            setSelectedEffect(effect)
        }

        // Select / deselect blur effects
        val currentBlurEffects = getCurrentBlurEffects()
        // Blur selection is a flag on each blur effect: only the one with the same uuid is marked,
        // and it is also made the selected effect whatever the filter above decided.
        val blurEffects = currentBlurEffects.map {
            it.apply {
                if (uuid == effect.uuid) {
                    selected = true
                    if (selected) {
                        setSelectedEffect(this)
                    }
                } else {
                    selected = false
                }
            }
        }
        // The list is rebuilt with the blur effects moved to the end, so observers get the updated
        // flags.
        setEffectListInternal(
            getCurrentEffects().subtract(currentBlurEffects.toSet()).toList() + blurEffects
        )
    }

    fun deleteSelectedCaption() {
        // Editing and preview items are matched by exact start and end times, not by uuid, so
        // every caption with the same times is removed.
        val selectedCaption = selectedEffect.value

        if (selectedCaption != null) {
            _listOfCaptionsForEditing.value = _listOfCaptionsForEditing.value?.filterNot {
                it.data.captionsData.endTime == selectedCaption.startOnTimelineMs + selectedCaption.effectDurationMs
                        && it.data.captionsData.startTime == selectedCaption.startOnTimelineMs
            }

            val prevData = _listOfCaptionsPreview.value?.filterNot {
                it.data.endTime == selectedCaption.startOnTimelineMs + selectedCaption.effectDurationMs
                        && it.data.startTime == selectedCaption.startOnTimelineMs
            }.orEmpty()

            notifyCheckableCaptions(list = prevData)
        }

        // Runs even with nothing selected; deleteSelectedEffect returns early in that case.
        deleteSelectedEffect()
    }

    fun deleteAllCaptions() {
        // Editing items are cleared immediately, while the preview list is cleared by a post.
        _listOfCaptionsForEditing.value = emptyList()
        deleteCaptionsEffects()
    }

    private fun deleteCaptionsEffects() {
        notifyCheckableCaptions(emptyList())
        // Only caption effects are deleted; other text effects stay.
        mutableEffectListData.value?.let {
            deleteEffects(it.filter { effect ->
                effect.isCaptionEffect()
            })
        }
    }

    override fun deleteSelectedEffect() {
        val selected = selectedEffect.value ?: return
        // The effect is removed from the repository by uuid before the base removes it from the
        // list.
        effectsRepository.removeEffect(selected.uuid.uuid)

        super.deleteSelectedEffect()
    }

    override fun removeEffectSelection() {
        // Blur flags are cleared in place and the list is republished so observers see it.
        super.removeEffectSelection()
        // Remove blur effects selection
        val blurEffects = getCurrentBlurEffects().onEach { it.selected = false }
        setEffectListInternal(
            getCurrentEffects().subtract(blurEffects.toSet()).toList() + blurEffects
        )
    }

    override fun updateEffect(effect: ObjectEffect): Boolean {
        // Blur effects ask their registered drawable to reload the mask before the list is
        // updated.
        if (effect is ObjectEffect.BlurEffect) {
            effect.updateInRepository()
        }
        return super.updateEffect(effect)
    }

    override val possibleAddEffectError: EffectError? get() {
        val playerPositionMs = playerPositionMsData.value ?: 0
        return when {
            // Adding is refused when less than the minimum duration remains: total 10000 ms,
            // minimum 1000 ms and position 9500 ms leave 500 ms, which gives InvalidDurationError.
            totalDurationMs - playerPositionMs < objectEditorConfig.objectEffectMinDurationMs -> EffectError.InvalidDurationError
            else -> null
        }
    }

    fun saveEffects() {
        // Blocks the calling thread until every file is removed and every effect serialized.
        runBlocking {
            // Files are deleted only for starting effects that are no longer present; new effects
            // keep theirs because they are being saved.
            initialObjectEffects.subtract(getCurrentEffects().toSet()).forEach {
                deleteEffectFile(it)
            }

            serializeEffects(getCurrentEffects())
            saveCaptionsLanguage()
        }
    }

    private fun saveCaptionsLanguage() {
        _selectedCaptionsLanguage.value?.let {
            sessionHelper.saveCaptionsLanguage(it)
        }
    }

    fun keepCurrentCaptionEffects() {
        // Snapshot of the current captions for discardCaptionChanges; playback is paused and reset
        // to the start.
        savedCaptionsEffects = getCurrentEffects().getCaptionsEffects()
        playCaptions(false)
        seekToCaptionByTime(0)
    }

    fun discardCaptionChanges() {
        // The language chips and selection return to the initial language.
        initSelectedLanguage()

        // Restore saved captions
        viewModelScope.launch {
            // The preview list is rebuilt from the saved captions with nothing checked.
            _listOfCaptionsPreview.postValue(createCheckableEffectsList(savedCaptionsEffects))
            // Caption effects added since the snapshot are deleted with their files; each saved
            // caption is then restored only if missing or changed.
            val newCaptions = getCurrentEffects().subtract(savedCaptionsEffects.toSet())
            newCaptions.filter { it.isCaptionEffect() }.forEach {
                deleteEffectFile(it)
                deleteEffect(it)
            }
            savedCaptionsEffects.forEach {
                updateOrAddCaptionEffect(it)
            }
            // Emitted last, after the effects are restored.
            _discardCaptionsEvent.emit(DiscardCaptionsEvent(false))
        }
    }

    private fun updateOrAddCaptionEffect(textEffect: ObjectEffect.TextEffect) {
        val currEffect = getCurrentEffects().firstOrNull { it.uuid == textEffect.uuid }
        // An identical effect is left alone; a changed one with the same uuid is removed and added
        // again, which also selects it.
        if (textEffect != currEffect) {
            if (currEffect != null) {
                deleteEffect(currEffect)
            }
            addObjectEffect(textEffect)
        }
    }

    fun discardChanges(onFinish: () -> Unit) {
        // File deletion runs on the IO dispatcher; the list reset and onFinish run on the main
        // thread afterwards.
        viewModelScope.launch(Dispatchers.IO) {
            val newEffects = getCurrentEffects().subtract(initialObjectEffects.toSet())
            newEffects.forEach { deleteEffectFile(it) }

            // switch to the main thread
            withContext(Dispatchers.Main) {
                // The effect list has to be set on the main thread, and onFinish runs there too, as
                // it closes the screen.
                setEffectListInternal(initialObjectEffects, true)
                onFinish()
            }
        }
    }

    fun containsChanges(): Boolean {
        val effects = getCurrentEffects()
        // A size change counts as a change; otherwise each position is compared by identity, so a
        // copied effect counts as changed even when equal.
        if (effects.size != initialObjectEffects.size) return true
        return effects.zip(initialObjectEffects) { first, second ->
            first === second
        }.contains(false)
    }

    // Each call creates a new mapped LiveData; effects are filtered with filterType, so all types
    // come back when effects are shown together.
    fun getEffectListDataForType(effectType: Class<out ObjectEffect>): LiveData<List<ObjectEffect>> =
        effectListData.map { sourceList -> sourceList.filterType(effectType) }

    // False when the effect list has no value yet.
    fun containsCaptionsEffects(): Boolean = effectListData.value?.any { it.isCaptionEffect() } ?: false

    fun getMaxVisibleTimelineCount(): Int = objectEditorConfig.objectMaxVisibleTimelineCount

    fun getMinEffectDurationMs(): Long = objectEditorConfig.objectEffectMinDurationMs

    fun handleCanceledCaptionsState() {
        // Restarts only when captions are supported and the last process was cancelled.
        if (supportsCaptionsProcessing && captionsProcess.isCanceled) {
            SdkLogger.debug(TAG, "Previous captions process was canceled. Restart!")
            restartCaptions()
        }
    }

    fun tryAgainCaptionsCreation() {
        // Offline retries only fire the error event.
        if (hasConnection) {
            restartCaptions()
        } else {
            _noInternetConnectionError.value = Event(Unit)
        }
    }

    fun restartCaptions(clearSavedCaptions: Boolean = true) {
        // Does nothing when captions are not supported. Otherwise, on the main scope, it pauses,
        // seeks to 0, deletes current caption effects and stops the process before uploading in
        // the selected language and transcribing.
        if (supportsCaptionsProcessing) {
            viewModelScope.launch {
                SdkLogger.debug("CaptionsProcessor", "Restart captions")

                playCaptions(false)
                seekToCaptionByTime(0)

                if (clearSavedCaptions) {
                    savedCaptionsEffects = emptyList()
                }
                deleteCaptionsEffects()
                captionsProcess.stop()
                captionsProcess.upload(
                    viewModelScope,
                    requireNotNull(selectedCaptionsLanguage.value),
                    videoRanges
                )

                transcribeCaptions()
            }
        }
    }

    fun transcribeCaptions() {
        // Transcription runs in viewModelScope, so it stops when the view model is cleared.
        if (supportsCaptionsProcessing) captionsProcess.transcribe(viewModelScope)
    }

    override fun stop() {
        // Stopping the editor also stops caption processing.
        super.stop()
        stopCaptions()
    }

    fun stopCaptions() {
        // The process is stopped in a coroutine because stop is called from a launched block here
        // as elsewhere.
        if (supportsCaptionsProcessing) {
            SdkLogger.debug(TAG, "Stop captions")
            viewModelScope.launch {
                captionsProcess.stop()
            }
        }
    }

    internal fun addCaptionsEffects(captions: List<CaptionsData>) {
        // Style state is reset on the calling thread before the bitmaps are built, so new captions
        // start with no text style.
        clearTextStyleSelection()
        updateCurrentCaptionsStyle(buildDefaultCaptionStyle())

        launchCoroutine(Dispatchers.IO) {
            // Bitmaps are built and saved on the IO dispatcher; effects are added and the sheet is
            // reset on the main thread.
            val captionEffects = captions.map { createCaptionTextEffect(it) }
            saveTextEffects(captionEffects)
            // Every new preview item starts unchecked.
            _listOfCaptionsPreview.postValue(captions.map { CheckableData(it, false) })

            withContext(Dispatchers.Main) {
                // addObjectEffects selects the last caption, so the final caption becomes the
                // selected effect.
                addObjectEffects(captionEffects)
                enableCaptionPreviewScroller(true)
                _captionsBottomSheetState.value = CaptionsBottomSheetState.Default
            }
        }
    }

    internal fun playCaptions(play: Boolean) {
        SdkLogger.debug("CaptionsProcessor", "Play captions = $play")
        // All caption play and pause requests go through here so they are logged.
        setPlayState(play)
    }

    internal fun seekToCaptionByTime(timeMs: Int) {
        SdkLogger.debug("CaptionsProcessor", "Seek to caption = $timeMs ms")
        // Seeking uses total timeline milliseconds.
        seekToPlayerPosition(timeMs)
    }

    internal fun enableCaptionPreviewScroller(enable: Boolean) {
        SdkLogger.debug("CaptionsProcessor", "Enable captions preview scroller = $enable")
        // Posted, so it may be called from any thread.
        _captionsPreviewScrollerAvailableData.postValue(enable)
    }

    private fun releaseCaptions() {
        // Only caption state created while captions are supported is reset here.
        if (supportsCaptionsProcessing) {
            SdkLogger.debug("CaptionsProcessor", "Release captions")

            _captionsBottomSheetState.value = CaptionsBottomSheetState.Default

            // The segment is set directly and the list is posted, so this must run on the main
            // thread.
            notifyPlayableCaptionSegment(defaultPlayableCaptionSegment)
            notifyCheckableCaptions(list = emptyList())
        }
    }

    internal fun notifyPlayableCaptionSegment(caption: PlayableCaptionSegment) {
        SdkLogger.debug("CaptionsProcessor", "Playable caption segment is changed = $caption")
        _currentCaptionsSegment.value = caption
    }

    // With fill on, the chosen color becomes the background and the foreground is looked up by
    // findColorResource with false; with fill off, the chosen color is the foreground and the
    // background is looked up with true.
    private fun getCurrentTextColorRes(isTextFillBackground: Boolean, selectedColorResource: Int): Pair<Int, Int> =
        if (isTextFillBackground) {
            Pair(
                colorProvider.findColorResource(selectedColorResource, false),
                selectedColorResource
            )
        } else {
            Pair(selectedColorResource, colorProvider.findColorResource(selectedColorResource, true))
        }

    private fun createCaptionsBitmapWithTextStyle(
        text: String,
        textStyleId: Long,
        alignment: TextOnVideoAlignment,
        font: TextOnVideoTypeface,
        height: Int,
        width: Int
    ): Bitmap {
        // Requires render settings for the style id; a missing id throws at the !!.
        val renderSettings = textStyles.mapOfStyles[textStyleId]?.textRenderSettings
        return textRenderManager.renderBitmap(
            text = text,
            alignment = alignment,
            font = font.toFontBuffer(context),
            textRenderSettings = renderSettings!!,
            height = height,
            width = width
        )
    }

    /**
     * Create bitmap for captions effect
     *
     * @param text Caption text
     * @param textSize Text size
     * @param alignment Text alignment
     * @param typeFaceName Text typeface name
     * @param isTextFillBackground Flag for fill background usage
     * @param currentForegroundTextColorRes Current foreground color resource
     * @param currentBackgroundTextColorRes Current background color resource
     *
     * @return bitmap for caption
     */
    private fun createCaptionsBitmap(
        text: List<String>,
        textSize: Float,
        alignment: TextOnVideoAlignment,
        typeFaceName: String?,
        isTextFillBackground: Boolean,
        currentForegroundTextColorRes: Int,
        currentBackgroundTextColorRes: Int
    ): Bitmap {
        // The typeface must be one of the plain fonts; a name not in the list throws.
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            this.textSize = textSize
            this.color = ContextCompat.getColor(context, currentForegroundTextColorRes)
            this.typeface = fonts.first { it.name == typeFaceName }.typeface
        }

        val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = ContextCompat.getColor(context, currentBackgroundTextColorRes)
        }

        // Lines are drawn without a link and with fixed paddings of 15.
        return multipleTextAsBitmap(
            context,
            text,
            null,
            textPaint,
            backgroundPaint,
            isTextFillBackground,
            alignment.value,
            15f,
            15f
        )
    }

    private fun createBitmapForTextEffect(textEffect: ObjectEffect.TextEffect): Bitmap {
        // A size of zero or less falls back to 80.
        val textFontSize = if (textEffect.appearanceParams.textFontSize > 0) {
            textEffect.appearanceParams.textFontSize
        } else {
            DEFAULT_TEXT_SIZE
        }
        // Sizes above 256 are drawn at 256 and the padding is divided by the ratio: size 400 gives
        // scale 1.5625, so the padding shrinks by the same factor.
        val validatedSize = textFontSize.coerceAtMost(256f)
        val scale = textFontSize / validatedSize
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            this.textSize = validatedSize
            this.color = ContextCompat.getColor(context, textEffect.appearanceParams.foregroundColorRes)
            // An unknown font name falls back to the first plain font.
            this.typeface = (fonts.find { it.name == textEffect.appearanceParams.textFontName } ?: fonts.first()).typeface
        }

        val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = ContextCompat.getColor(context, textEffect.appearanceParams.backgroundColorRes)
        }

        val textLines = mutableListOf<String>()
        // Effects with a link draw no text lines here; the link is passed to the renderer instead.
        if (textEffect.appearanceParams.link.isNullOrEmpty()) {
            if (textEffect.appearanceParams.textSegments.isEmpty()) {
                textLines.addAll(splitLongText(textEffect.appearanceParams.text))
            } else {
                // Segments hold line lengths: text "Hello world!" with [6, 6] gives "Hello " and
                // "world!".
                var startIndex = 0
                textEffect.appearanceParams.textSegments.forEach { segmentEnd ->
                    textLines.add(
                        textEffect.appearanceParams.text.substring(
                            startIndex,
                            startIndex + segmentEnd
                        )
                    )
                    startIndex += segmentEnd
                }
            }
        }

        return multipleTextAsBitmap(
            context,
            textLines,
            textEffect.appearanceParams.link?.extractTextLink(),
            textPaint,
            backgroundPaint,
            textEffect.appearanceParams.isTextFillBackground,
            TextOnVideoAlignment.findByIndex(textEffect.appearanceParams.alignmentType).value,
            textBackgroundPadding / scale,
            15f
        )
    }

    // All captions share one line: an existing caption's line is reused, otherwise the line below
    // the lowest effect is taken.
    private fun calculateTimelineIndexForCaptions(currentEffects: List<ObjectEffect>): Int {
        val existCaptionEffect = currentEffects.firstOrNull { it.isCaptionEffect() }
        return if (existCaptionEffect == null) {
            val index = currentEffects.maxOfOrNull {
                it.timelineIndex
            } ?: -1
            if (index >= timelineCount - 1) {
                _timelineCount++
                timelineCount - 1
            } else {
                index + 1
            }
        } else {
            // All captions are placed on the same line
            existCaptionEffect.timelineIndex
        }
    }

    // Uses the first plain font, the configured fill default, the default foreground and the
    // currently selected text style.
    private fun buildDefaultCaptionStyle(): CaptionsStyle {
        return CaptionsStyle(
            alignment = TextOnVideoAlignment.DEFAULT,
            typefaceName = fonts.first().name,
            isTextFillBackground = editorConfig.isTextBackgroundColorAppliedByDefault,
            selectedColorRes = colorProvider.defaultForegroundColorResource,
            textStyleId = selectedTextStyle.id
        )
    }

    /**
     * Create captions text effect
     *
     * @param caption Caption info
     *
     * @return captions text effect
     */
    internal fun createCaptionTextEffect(caption: CaptionsData): ObjectEffect.TextEffect {
        // The line is computed from effects already added; captions being built in the same batch
        // are not yet in that list.
        val timelineIndex = calculateTimelineIndexForCaptions(getCurrentEffects())
        val isTextFillBackground = editorConfig.isTextBackgroundColorAppliedByDefault

        val (foregroundColorRes, backgroundColorRes) = getCurrentTextColorRes(
            isTextFillBackground,
            colorProvider.defaultForegroundColorResource
        )
        val alignment = TextOnVideoAlignment.DEFAULT
        // Display lines come from the 20-character split, and their lengths are stored as segments
        // so later renders rebuild the same lines.
        val text = splitLongText(caption.text)

        val appearanceParams = TextOnVideoAppearanceParams(
            text = caption.text,
            link = null,
            alignmentType = alignment.index,
            textFontSize = DEFAULT_TEXT_SIZE,
            textSegments = text.toTextSegments(),
            foregroundColorRes = foregroundColorRes,
            backgroundColorRes = backgroundColorRes,
            typefaceIndex = 0,
            isTextFillBackground = isTextFillBackground,
            textFontName = fonts.first().name,
            isCaptionEffect = true,
            textStyleId = TextStyleType.None.id
        )
        val bitmap = createCaptionsBitmap(
            text = text,
            textSize = DEFAULT_TEXT_SIZE,
            alignment = alignment,
            typeFaceName = fonts.first().name,
            isTextFillBackground = isTextFillBackground,
            currentForegroundTextColorRes = foregroundColorRes,
            currentBackgroundTextColorRes = backgroundColorRes
        )

        val preferredSize = getPreferredVideoSize()
        val coordinatesParams = buildObjectEffectCoordinatesParams(
            effectWidth = bitmap.width,
            effectHeight = bitmap.height,
            videoSize = preferredSize,
            scale = 1f
        )
        // The caption's uuid becomes the effect uuid, which is how edits and deletions find the
        // effect again; the duration is end minus start.
        return ObjectEffect.TextEffect(
            uuid = ParcelUuid(caption.uuid),
            startOnTimelineMs = caption.startTime,
            effectDurationMs = caption.endTime - caption.startTime,
            timelineIndex = timelineIndex,
            coordinatesParams = coordinatesParams,
            appearanceParams = appearanceParams,
            bitmap = bitmap,
            isCaption = true
        )
    }

    /**
     * Split long text to short text lines
     *
     * @return List of short text lines
     */
    private fun splitLongText(text: String): List<String> {
        // Greedy wrapping at 20 characters: "the quick brown fox jumps over" gives "the quick
        // brown fox" (19) and "jumps over". A word longer than 20 stays whole on its own line, and
        // an empty text gives one empty line.
        val words = text.split(" ")
        val result = StringBuilder()
        val wordsList = ArrayList<String>()
        for (word in words) {
            when {
                result.isEmpty() -> {
                    result.append(word)
                }

                result.length + 1 + word.length > 20 -> {
                    wordsList.add(result.toString())
                    result.clear()
                    result.append(word)
                }

                else -> result.append(" $word")
            }
        }
        wordsList.add(result.toString())
        return wordsList
    }

    fun addNewTextEffect(
        bitmap: Bitmap,
        appearanceParams: TextOnVideoAppearanceParams,
        scale: Float
    ) {
        // New text starts at the player position with the default duration on a free line of its
        // type.
        reportAddEffectEvent("editor", AnalyticsAddEffectType.TEXT)
        val startPositionMs = (playerPositionMsData.value ?: 0).toLong()
        val timelineIndex = calculateTimelineIndex(
            getCurrentEffects(),
            startPositionMs,
            newEffectMinDurationMs
        )
        val coordinates = buildObjectEffectCoordinatesParams(
            effectWidth = bitmap.width,
            effectHeight = bitmap.height,
            videoSize = getPreferredVideoSize(),
            scale = scale
        )
        val textEffect = ObjectEffect.TextEffect(
            uuid = ParcelUuid(UUID.randomUUID()),
            startOnTimelineMs = startPositionMs,
            effectDurationMs = newEffectMinDurationMs,
            timelineIndex = timelineIndex,
            coordinatesParams = coordinates,
            appearanceParams = appearanceParams,
            bitmap = bitmap
        )
        // Added and selected first; the bitmap is saved to the repository afterwards.
        addObjectEffect(textEffect)

        effectsRepository.saveTextBitmap(textEffect.uuid, textEffect.bitmap, true)
    }

    fun addNewStickerEffect(params: StickerEffectCreationParams) {
        reportAddEffectEvent("editor", AnalyticsAddEffectType.STICKER)
        val startPositionMs = (playerPositionMsData.value ?: 0).toLong()
        val timelineIndex = calculateTimelineIndex(
            getCurrentEffects(),
            startPositionMs,
            newEffectMinDurationMs
        )
        val coordinates = buildObjectEffectCoordinatesParams(
            effectWidth = params.width,
            effectHeight = params.height,
            videoSize = getPreferredVideoSize()
        )
        val effectUuid = ParcelUuid(UUID.randomUUID())
        // When the GIF cannot be saved, nothing is added.
        val stickerUri = effectsRepository.saveGif(effectUuid.toString(), params.stickerBuffer) ?: return

        val effect = ObjectEffect.StickerEffect(
            uuid = effectUuid,
            startOnTimelineMs = startPositionMs,
            effectDurationMs = newEffectMinDurationMs,
            timelineIndex = timelineIndex,
            coordinatesParams = coordinates,
            uri = stickerUri,
            isHiRes = false,
            title = params.title,
            hiResUrl = params.hiResUrl
        )
        addObjectEffect(effect)

        // The low resolution sticker is shown at once; the hi-res file replaces it when
        // loadHiResGif finishes.
        loadHiResGif(effectUuid, stickerUri, params.hiResUrl)
    }

    fun updateEffectCoordinates(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams) {
        // Captions are moved through updateCaptionsCoordinates with old and new params; other
        // effects get a copy with the new params.
        if (effect.isCaptionEffect()) {
            updateCaptionsCoordinates(effect.coordinatesParams, coordinatesParams)
        } else {
            updateCoordinatesParams(effect, coordinatesParams)?.let { updateEffect(it) }
        }
    }

    private fun updateCoordinatesParams(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams): ObjectEffect? {
        return when (effect) {
            is ObjectEffect.TextEffect -> {
                // Each copy gets a fresh creation timestamp.
                effect.copy(coordinatesParams = coordinatesParams, creationTimestampMs = System.currentTimeMillis())
            }
            is ObjectEffect.StickerEffect -> {
                effect.copy(coordinatesParams = coordinatesParams, creationTimestampMs = System.currentTimeMillis())
            }
            is ObjectEffect.BlurEffect -> {
                // The blur mask is redrawn on the copy's mask bitmap for the new coordinates.
                effect
                    .copy(coordinatesParams = coordinatesParams, creationTimestampMs = System.currentTimeMillis())
                    .apply { updateMaskBitmap() }
            }
            else -> null
        }
    }

    fun updateTextEffect(effect: ObjectEffect.TextEffect) {
        // The bitmap is stored before the list update, so the stored bitmap matches the effect
        // being shown.
        effectsRepository.saveTextBitmap(effect.uuid, effect.bitmap, true)

        updateEffect(effect)
    }

    internal fun saveTextEffects(newEffects: List<ObjectEffect.TextEffect>) {
        // Only bitmaps are stored; the effect list is not touched.
        newEffects.forEach {
            effectsRepository.saveTextBitmap(it.uuid, it.bitmap, true)
        }
    }

    private fun addObjectEffect(effect: ObjectEffect) {
        // The new effect is appended and then selected, which also refreshes blur selection.
        setEffectListInternal(getCurrentEffects() + effect)
        selectEffect(effect)
    }

    internal fun addObjectEffects(effects: List<ObjectEffect>) {
        // An empty list is ignored; otherwise all effects are appended at once and the last one is
        // selected.
        if (effects.isEmpty()) {
            return
        }
        setEffectListInternal(getCurrentEffects() + effects)
        selectEffect(effects.last())
    }

    private val newEffectMinDurationMs: Long
        get() = if (totalDurationMs == 0L) {
            objectEditorConfig.objectEffectDefaultDuration
        } else {
            min(totalDurationMs, objectEditorConfig.objectEffectDefaultDuration)
        }

    // Preview items are rebuilt from effects, ending at start plus duration, all unchecked.
    private fun createCheckableEffectsList(effects: List<ObjectEffect.TextEffect>) = effects.map { effect ->
            CheckableData(
                data = CaptionsData(
                    uuid = effect.uuid.uuid,
                    startTime = effect.startOnTimelineMs,
                    endTime = effect.startOnTimelineMs + effect.effectDurationMs,
                    text = effect.appearanceParams.text
                ),
                checked = false
            )
        }

    fun restoreCaptionsListFromEffects() {
        // Rebuilds the preview from the current effects; nothing is posted when there are no
        // captions.
        restoreCaptionsListFromEffects(getCurrentEffects())
    }

    // Sets both the style group and the style back to their defaults.
    fun clearTextStyleSelection() = restoreTextStyleList(TextStyleType.None.id)

    private fun restoreTextStyleList(textStyleId: Long) {
        // Finds the group holding the style id, defaulting to BASIC; the group is selected first
        // because the style list is rebuilt for it.
        val selectedTextStyleGroup = textStyles.mapOfGroups.toList().firstOrNull { (_, ids) ->
            textStyleId in ids
        }?.first ?: TextStyleGroup.BASIC
        selectTextStyleGroup(selectedTextStyleGroup)

        // A style id missing from the group's list gives None.
        val selectedTextStyle = _textStyleList.value?.firstOrNull { it.data.id == textStyleId }?.data ?: TextStyleType.None
        updateTextStyleSelection(selectedTextStyle)
    }

    /**
     * Restore captions preview list from effects only if the preview list is empty
     *
     * @param effects New effects to update from.
     */
    private fun restoreCaptionsListFromEffectsIfPreviewIsEmpty(effects: List<ObjectEffect>) {
        // Existing preview items are kept, so restoring effects does not overwrite captions
        // already shown.
        if (_listOfCaptionsPreview.value.isNullOrEmpty()) {
            restoreCaptionsListFromEffects(effects)
        }
    }

    private fun restoreCaptionsListFromEffects(effects: List<ObjectEffect>) {
        val captionsEffects = effects.getCaptionsEffects()
        val currCaptions = createCheckableEffectsList(captionsEffects)

        // With no caption effects nothing is posted and the sheet stays as it is.
        if (currCaptions.isNotEmpty()) {
            _captionsBottomSheetState.postValue(CaptionsBottomSheetState.Default)
            _listOfCaptionsPreview.postValue(currCaptions)
            enableCaptionPreviewScroller(true)
        }
    }

    internal fun restoreCaptionsCurrentStyle(effects: List<ObjectEffect>): CaptionsStyle? {
        // Also resets the style list to the caption's style; null when there are no caption
        // effects.
        return (effects.firstOrNull {
            it.isCaptionEffect()
        } as ObjectEffect.TextEffect?)?.let {
            restoreTextStyleList(it.appearanceParams.textStyleId)
            CaptionsStyle(
                alignment = TextOnVideoAlignment.findByIndex(it.appearanceParams.alignmentType),
                typefaceName = it.appearanceParams.textFontName,
                isTextFillBackground = it.appearanceParams.isTextFillBackground,
                selectedColorRes = if (it.appearanceParams.isTextFillBackground) {
                    it.appearanceParams.backgroundColorRes
                } else {
                    it.appearanceParams.foregroundColorRes
                },
                textStyleId = it.appearanceParams.textStyleId
            )
        }
    }

    internal suspend fun restoreEffects() {
        // Deserialization runs on the IO dispatcher; effects that cannot be rebuilt are dropped.
        withContext(Dispatchers.IO) {
            val effects = sessionHelper.getTypedEffects()
                .mapNotNull { effect ->
                    when (effect) {
                        is SerializableObjectEffect.Text -> {
                            val textBitmap = sessionHelper.getTextBitmap(effect.bitmapUri)

                            ObjectEffect.TextEffect(
                                uuid = effect.uuid,
                                startOnTimelineMs = effect.startOnTimelineMs,
                                effectDurationMs = effect.effectDurationMs,
                                timelineIndex = effect.timelineIndex,
                                coordinatesParams = effect.coordinatesParams,
                                creationTimestampMs = effect.creationTimestampMs,
                                appearanceParams = effect.appearanceParams,
                                bitmap = textBitmap ?: return@mapNotNull null
                            )
                        }
                        is SerializableObjectEffect.Sticker -> {
                            ObjectEffect.StickerEffect(
                                effect.uuid,
                                effect.startOnTimelineMs,
                                effect.effectDurationMs,
                                effect.timelineIndex,
                                effect.coordinatesParams,
                                effect.creationTimestampMs,
                                effect.uri,
                                effect.isHiRes,
                                effect.title,
                                effect.hiResUrl
                            )
                        }
                        is SerializableObjectEffect.Blur -> {
                            // Blur types other than circle or square are dropped.
                            val type = when {
                                ObjectEffect.BlurEffect.ShapeType.isCircle(effect.type) -> {
                                    ObjectEffect.BlurEffect.ShapeType.Circle
                                }

                                ObjectEffect.BlurEffect.ShapeType.isSquare(effect.type) -> {
                                    ObjectEffect.BlurEffect.ShapeType.Square
                                }

                                else -> return@mapNotNull null
                            }

                            // Masks are not stored, so each one is redrawn at the video size from
                            // the saved coordinates.
                            val bitmap = createMaskBitmap(
                                coordinates = effect.coordinatesParams,
                                type = type,
                            )

                            ObjectEffect.BlurEffect(
                                uuid = effect.uuid,
                                startOnTimelineMs = effect.startOnTimelineMs,
                                effectDurationMs = effect.effectDurationMs,
                                timelineIndex = effect.timelineIndex,
                                coordinatesParams = effect.coordinatesParams,
                                creationTimestampMs = effect.creationTimestampMs,
                                selected = false,
                                title = effect.title,
                                titleIndex = effect.titleIndex,
                                type = type,
                                maskBitmap = bitmap,
                                squareSize = effect.squareSize
                            )
                        }
                        else -> null
                    }
                }

            restoreCaptionsListFromEffectsIfPreviewIsEmpty(effects)

            val timelineCount = effects
                .filterType(initEffectData.type)
                .maxByOrNull { it.timelineIndex }
                ?.timelineIndex
                ?: -1

            _timelineCount = max(objectEditorConfig.objectInitialTimelineCount, timelineCount + 1)

            withContext(Dispatchers.Main) {
                // Text bitmaps and blur drawables are registered in the repository on the main
                // thread before the effects are added.
                effects.forEach { effect ->
                    when (effect) {
                        is ObjectEffect.TextEffect -> {
                            effectsRepository.saveTextBitmap(effect.uuid, effect.bitmap, true)
                        }
                        is ObjectEffect.BlurEffect -> {
                            effect.addInRepository()
                        }
                        else -> Unit
                    }
                }
                addObjectEffects(effects)
            }
        }
    }

    internal fun containsEffect(effects: List<ObjectEffect>): Boolean {
        // Sticker editors look for any sticker and text editors for any text, or only captions
        // when isCaptions is set; other types report false.
        val initEffectType = initEffectData.type
        return when {
            initEffectType == ObjectEffect.StickerEffect::class.java -> effects.any { it is ObjectEffect.StickerEffect }
            initEffectType == ObjectEffect.TextEffect::class.java -> {
                if (isCaptions) {
                    effects.any { it.isCaptionEffect() }
                } else {
                    effects.any { it is ObjectEffect.TextEffect }
                }
            }

            else -> false
        }
    }

    fun incrementTimelineCount(topIncrement: Boolean) {
        // The count always grows; with a top increment every effect of the listed types moves down
        // one line so the new line is at the top.
        _timelineCount++
        if (topIncrement) {
            setEffectListInternal(
                getCurrentEffects().mapNotNull { effect ->
                    when (effect) {
                        is ObjectEffect.InteractionEffect -> effect.copy(timelineIndex = effect.timelineIndex + 1)
                        is ObjectEffect.StickerEffect -> effect.copy(timelineIndex = effect.timelineIndex + 1)
                        is ObjectEffect.TextEffect -> effect.copy(timelineIndex = effect.timelineIndex + 1)
                        else -> null
                    }
                },
                true
            )
        }
    }

    fun onTimelineActionStarted() {
        // Vibrates for the configured duration when a timeline drag starts.
        makeOneShotVibration(objectEditorConfig.objectEditorVibrateActionDurationMs)
    }

    fun getAvailableActions(
        effectType: Class<out ObjectEffect>
    ): List<TimelineEffectEditorActionButton> {
        // Every action returned by the provider is enabled; captions support only changes what the
        // provider returns.
        val params = ActionProviderParams(supportsCaptionsProcessing)
        return actionsProvider.provide(effectType, params).map {
            TimelineEffectEditorActionButton(it, true)
        }
    }

    /**
     * Select the initial effect once effects and thumbs are loaded
     */
    internal fun selectInitialEffect(initialSelectedEffectUuid: ParcelUuid) {
        (object : MediatorLiveData<Event<Unit>>() {

            var thumbsMeta: ThumbCollectorThread.ResultVideoThumbsMeta? = null
            var effects = emptyList<ObjectEffect>()

            // Fires only once effects are non-empty and thumbnail metadata exists, so the
            // selection happens after both have loaded.
            init {
                addSource(effectListData) {
                    effects = it
                    triggerEvent()
                }

                addSource(thumbsMetaData) {
                    thumbsMeta = it
                    triggerEvent()
                }
            }

            private fun triggerEvent() {
                if (effects.isNotEmpty() && thumbsMeta != null) {
                    value = Event(Unit)
                }
            }
        }).nonNull().observeOnce {
            // Runs once; an unknown uuid selects nothing.
            findEffectByUuid(initialSelectedEffectUuid)?.let(this::selectEffect)
        }
    }

    private suspend fun serializeEffects(sources: List<ObjectEffect>) {
        // Each effect becomes its serializable form on the IO dispatcher; effects that fail to
        // convert or are of other types are skipped, not saved.
        withContext(CoroutineDispatcherProvider.IO) {
            sources.forEach { effect ->
                val serialized = when (effect) {
                    is ObjectEffect.TextEffect -> SerializableObjectEffect.Text(
                        uuid = effect.uuid,
                        creationTimestampMs = effect.creationTimestampMs,
                        startOnTimelineMs = effect.startOnTimelineMs,
                        effectDurationMs = effect.effectDurationMs,
                        timelineIndex = effect.timelineIndex,
                        coordinatesParams = effect.coordinatesParams,
                        appearanceParams = effect.appearanceParams,
                        bitmapUri = effectsRepository.saveTextBitmap(effect.uuid, effect.bitmap, effect.isCaption)
                            ?: return@forEach
                    )

                    is ObjectEffect.BlurEffect -> effect.asSerializable(objectToFileManager) ?: return@forEach

                    is ObjectEffect.StickerEffect -> SerializableObjectEffect.Sticker(
                        uuid = effect.uuid,
                        creationTimestampMs = effect.creationTimestampMs,
                        startOnTimelineMs = effect.startOnTimelineMs,
                        effectDurationMs = effect.effectDurationMs,
                        timelineIndex = effect.timelineIndex,
                        coordinatesParams = effect.coordinatesParams,
                        uri = effect.uri,
                        isHiRes = effect.isHiRes,
                        title = effect.title,
                        hiResUrl = effect.hiResUrl,
                    )

                    else -> return@forEach
                }
                // Each effect is added to the session on its own.
                sessionHelper.addObjectEffect(serialized)
            }
        }
    }

    fun loadHiResGif(effectUuid: ParcelUuid, sourceUri: Uri, url: String) {
        // The file is downloaded on the IO dispatcher and the effect updated on the main thread.
        launchCoroutine(Dispatchers.IO) {
            stickerLoader.loadStickerFile(sourceUri.toFile(), url)
            withContext(Dispatchers.Main) {
                handleLoadHiResStickerResult(effectUuid)
            }
        }
    }

    internal fun handleLoadHiResStickerResult(effectUuid: ParcelUuid) {
        // The sticker may have been deleted meanwhile; then nothing is updated.
        val effect = findEffectByUuid(effectUuid) as? ObjectEffect.StickerEffect ?: return
        updateEffect(effect.copy(isHiRes = true))
    }

    // Blur effects in current list order.
    private fun getCurrentBlurEffects(): List<ObjectEffect.BlurEffect> = getCurrentEffects().filterIsInstance<ObjectEffect.BlurEffect>()

    private fun createVisualTypedEffect(
        drawable: VisualEffectDrawable,
        startMs: Int,
        durationMs: Int
    ): VisualTimedEffect {
        // Start and end are turned into range bundles; with start 2000 and duration 1500 the end
        // is at 3500 ms.
        val startRange = durationHelper.getTimeBundleFromTotalPosition(startMs)
        val endRange = durationHelper.getTimeBundleFromTotalPosition(startMs + durationMs)
        return VisualTimedEffect(
            drawable,
            startRange,
            startMs,
            endRange,
            startMs + durationMs
        )
    }

    // An 8-bit alpha mask sized to the preferred video size, drawn for the shape and coordinates.
    private fun createMaskBitmap(
        coordinates: ObjectEffectCoordinatesParams,
        type: ObjectEffect.BlurEffect.ShapeType,
    ) = Bitmap.createBitmap(
        getPreferredVideoSize().width,
        getPreferredVideoSize().height,
        Bitmap.Config.ALPHA_8,
    ).apply { drawBlurMask(coordinates, type) }

    private fun List<ObjectEffect>.filterType(effectType: Class<out ObjectEffect>) =
        if (objectEditorConfig.showObjectEffectsTogether) {
            this
        } else {
            this.filter { it.javaClass == effectType }
        }

    private fun ObjectEffect.BlurEffect.updateMaskBitmap() {
        // Redraws into the existing mask bitmap instead of creating a new one.
        maskBitmap.drawBlurMask(coordinatesParams, type)
    }

    internal fun ObjectEffect.BlurEffect.addInRepository() {
        val coordinates = coordinatesParams
        // The shared transformation matrix is passed to setCoordinates while the rectangle is
        // built.
        val rectParams = RectParams().apply {
            setCoordinates(
                coordinates.x,
                coordinates.y,
                coordinates.width,
                coordinates.height,
                coordinates.scale,
                coordinates.rotation,
                transformationMatrix
            )
        }
        // The old entry is removed first so that one uuid never has two visual effects.
        effectsRepository.removeEffect(uuid.uuid)
        effectsRepository.addEffect(
            createVisualTypedEffect(
                VideoEffectsHelper.createBlurEffect(
                    uuid.uuid,
                    maskBitmap,
                    rectParams,
                    squareSize
                ),
                startOnTimelineMs.toInt(),
                effectDurationMs.toInt()
            )
        )
    }

    // A BitmapDrawable returns its own bitmap; any other drawable is drawn into a new bitmap of
    // its intrinsic size.
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }

        return Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            .also {
                val canvas = Canvas(it)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
            }
    }

    // The cast is unchecked: it treats every effect that passes isCaptionEffect as a text effect,
    // as other casts in this class do.
    @Suppress("UNCHECKED_CAST")
    internal fun List<ObjectEffect>.getCaptionsEffects() =
        filter { it.isCaptionEffect() } as List<ObjectEffect.TextEffect>

    private fun ObjectEffect.BlurEffect.updateInRepository() {
        // Only a registered effect whose drawable can reload its mask is refreshed; otherwise
        // nothing happens.
        val typedEffect = effectsRepository.findEffect(uuid.uuid)
        if (typedEffect != null && typedEffect.drawable is MaskReloader) {
            (typedEffect.drawable as MaskReloader).requestMaskReload()
            effectsRepository.updateEffect(typedEffect)
        }
    }

    companion object {
        private const val TAG = "EffectEditorViewModel"
        /**
         * Size used for captions and as a fallback for text effects with no valid size.
         */
        private const val DEFAULT_TEXT_SIZE = 80f
    }
}
