/*
 * ViewModel behind the captions editing screen. It turns transcription progress, transcription
 * status, connectivity and player position into LiveData for the UI, and sends caption text and
 * style edits to captionsRepository. In play mode the position observer keeps
 * currentCaptionsSegment in step with playback. While a caption is being edited (editingCaption
 * set), the observer instead pauses the player at that caption's end. savedCaptionsEffects holds a
 * snapshot of the caption effects, taken in onCreate and after captions are added; applyCaptions
 * and discardCaptionChanges hand that snapshot to the repository. Call onCreate once the screen
 * starts, setInitialCaptionStyle before revertCaptionStyleChanges or updateCaptionsStyle, and
 * onClear to detach the position observer and release the text renderer.
 */
package com.fenriro.sdk.veui.ui.editing

import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.data.ConnectionManager
import com.fenriro.sdk.core.data.ConnectionState
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.render.TextRenderManager
import com.fenriro.sdk.core.render.text.TextStyleGroup
import com.fenriro.sdk.core.render.text.TextStyles
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.TextOnVideoAlignment
import com.fenriro.sdk.core.ui.TextStyleType
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.veui.captions.CaptionsData
import com.fenriro.sdk.veui.captions.CaptionsLanguage
import com.fenriro.sdk.veui.captions.CaptionsProcessStatus
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.analytics.AnalyticsAddEffectType
import com.fenriro.sdk.veui.data.captions.calculateRightCorner
import com.fenriro.sdk.veui.data.captions.CaptionsProcess
import com.fenriro.sdk.veui.data.captions.findClosestSeekPosition
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.domain.CaptionsEffectsRepository
import com.fenriro.sdk.veui.domain.EditorV2EffectsManager
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionEffect
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.TextOnVideoColorProvider
import com.fenriro.sdk.veui.ui.TextOnVideoTypefaceProvider
import com.fenriro.sdk.veui.ui.getTextStyleFonts
import com.fenriro.sdk.veui.ui.captions.data.CaptionsBottomSheetState
import com.fenriro.sdk.veui.ui.captions.data.CaptionsEditingData
import com.fenriro.sdk.veui.ui.captions.data.CaptionsLanguageSelectionItem
import com.fenriro.sdk.veui.ui.captions.data.CaptionsStyle
import com.fenriro.sdk.veui.ui.captions.data.DiscardCaptionsEvent
import com.fenriro.sdk.veui.ui.captions.data.PlayableCaptionSegment
import com.fenriro.sdk.veui.ui.captions.data.defaultPlayableCaptionSegment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * Public state is exposed as read-only LiveData that wraps private or internal mutable holders.
 * Members marked internal can be reached by code in the same module, such as the collector objects
 * built in init with this instance.
 */
internal class CaptionsViewModel(
    val editorConfig: EditorConfig,
    private val sessionHelper: EditorSessionHelper,
    internal val captionsProcess: CaptionsProcess,
    private val connectionManager: ConnectionManager,
    private val videoPlayerHelper: VideoPlayerStateHelper,
    private val textStyles: TextStyles,
    typefaceProvider: TextOnVideoTypefaceProvider,
    private val colorProvider: TextOnVideoColorProvider,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val mediaSizeResolver: MediaSizeResolver,
    internal val timelineManager: TimelineManager,
    val confirmationDialogProvider: ConfirmationDialogProvider,
    private val textRenderManager: TextRenderManager,
    val effectsManager: EditorV2EffectsManager,
    internal val captionsRepository: CaptionsEffectsRepository,
) : EditorBaseViewModel() {

    companion object {
        private const val TAG = "CaptionsVM"
    }

    /**
     * Starts at Default and is written by selectLanguage and changeCaptionsBottomSheetState.
     * updateCurrentCaptionEffect only applies a style while this is ChangeStyle.
     */
    internal val _captionsBottomSheetState = MutableLiveData<CaptionsBottomSheetState>(CaptionsBottomSheetState.Default)
    val captionsBottomSheetState: LiveData<CaptionsBottomSheetState>
        get() = _captionsBottomSheetState

    /**
     * Snapshot of the caption effects for apply or discard. onCreate sets it to
     * effectsManager.captionEffects, or to an empty list when there are none. addCaptionsEffects
     * refreshes it after adding.
     */
    internal var savedCaptionsEffects = listOf<ObjectEffect.TextEffect>()

    private val _listOfLanguages = MutableLiveData<List<CaptionsLanguageSelectionItem>>()
    val listOfLanguages: LiveData<List<CaptionsLanguageSelectionItem>>
        get() = _listOfLanguages

    private val _textStyleList = MutableLiveData<List<CheckableData<TextStyleType>>>(emptyList())
    val textStyleList: LiveData<List<CheckableData<TextStyleType>>>
        get() = _textStyleList

    /**
     * Evaluated while the object is constructed; it only needs sessionHelper and editorConfig,
     * which are constructor parameters and therefore already set.
     */
    private val _selectedCaptionsLanguage = MutableLiveData(getInitialCaptionsLanguage())
    val selectedCaptionsLanguage: LiveData<CaptionsLanguage>
        get() = _selectedCaptionsLanguage

    private val _listOfCaptionsPreview = MutableLiveData<List<CheckableData<CaptionsData>>>()
    val listOfCaptionsPreview: LiveData<List<CheckableData<CaptionsData>>>
        get() = _listOfCaptionsPreview

    private val _noInternetConnectionError = MutableLiveData<Event<Unit>>()
    val noInternetConnectionError: LiveData<Event<Unit>>
        get() = _noInternetConnectionError

    val playState: LiveData<Boolean> = videoPlayerHelper.playingData

    private val _captionsPreviewScrollerAvailableData = MutableLiveData(false)
    val captionsPreviewScrollerAvailableData: LiveData<Boolean>
        get() = _captionsPreviewScrollerAvailableData

    /**
     * Full font list, used while no text style is chosen. textStyleFonts below is derived from it
     * and replaces it in the font picker while a style is selected.
     */
    private val fonts = typefaceProvider.textOnVideoTypefaceResources

    private val textStyleFonts = fonts.getTextStyleFonts()

    private val _textFontsData = MutableLiveData<List<CheckableData<TextOnVideoTypeface>>>(emptyList())
    val textFontsData: LiveData<List<CheckableData<TextOnVideoTypeface>>>
        get() = _textFontsData

    /**
     * Baseline for revertCaptionStyleChanges and updateCaptionsStyle. Reading it before
     * setInitialCaptionStyle throws UninitializedPropertyAccessException.
     */
    private lateinit var initialCaptionStyle: CaptionsStyle

    private val _currentCaptionsStyle = MutableLiveData<CaptionsStyle?>(null)
    val currentCaptionsStyle: LiveData<CaptionsStyle?>
        get() = _currentCaptionsStyle

    var selectedTextStyle: TextStyleType = TextStyleType.None
        private set

    private var allTextStylesList = listOf<TextStyleType.Style>()

    /**
     * Last status seen from the captions process. selectLanguage maps it to the bottom sheet
     * state: NoSpeechRecognized and Failure both show NoSpeechRecognized.
     */
    internal var lastCaptionProcessStatus: CaptionsProcessStatus? = null
    private var selectedTextStyleGroup = TextStyleGroup.BASIC

    /**
     * Merges the preview list with the play state. An item is marked playing only when it is
     * checked and the player plays. For example, preview [A checked, B] with playState true gives
     * A playing and B not; when playState turns false, both read not playing.
     */
    private val _listOfCaptionsForEditing =
        MediatorLiveData<List<CheckableData<CaptionsEditingData>>>().apply {
            addSource(_listOfCaptionsPreview) {
                value = it.map { checkableData ->
                    val isEditingCaptionPlaying = when {
                        checkableData.checked -> playState.value ?: false
                        else -> false
                    }
                    CheckableData(
                        data = CaptionsEditingData(checkableData.data, isEditingCaptionPlaying),
                        checked = checkableData.checked
                    )
                }
            }
            // Rebuilds from the mediator's own last value rather than from the preview list. If
            // play state emits before any preview list has arrived, the result is an empty list.
            addSource(playState) { isPlaying ->
                value = value?.map {
                    val isEditingCaptionPlaying = when {
                        it.checked -> playState.value ?: false
                        else -> false
                    }
                    CheckableData(
                        data = CaptionsEditingData(it.data.captionsData, isEditingCaptionPlaying),
                        checked = it.checked
                    )
                } ?: emptyList()
            }
        }
    val listOfCaptionsForEditing: LiveData<List<CheckableData<CaptionsEditingData>>>
        get() = _listOfCaptionsForEditing

    private val _currentCaptionsSegment = MutableLiveData(defaultPlayableCaptionSegment)
    val currentCaptionsSegment: LiveData<PlayableCaptionSegment>
        get() = _currentCaptionsSegment

    /**
     * BASIC starts checked so it matches the initial selectedTextStyleGroup.
     */
    private val _textStyleGroupList = MutableLiveData(
        listOf(
            CheckableData(TextStyleGroup.BASIC, true),
            CheckableData(TextStyleGroup.MULTICOLOR, false),
            CheckableData(TextStyleGroup.GRADIENT, false)
        )
    )
    val textStyleGroupList: LiveData<List<CheckableData<TextStyleGroup>>>
        get() = _textStyleGroupList

    /**
     * Defaults to true until the connection flow says otherwise. tryAgainCaptionsCreation either
     * restarts or raises noInternetConnectionError based on it.
     */
    internal var hasConnection = true
    /**
     * Non-null switches the position observer from play mode to editing mode. It is set by
     * seekToEditingCaption and cleared by clearEditingCaption.
     */
    private var editingCaption: CaptionsData? = null
    /**
     * Created with default settings, so it has no replay. A discard event emitted while nothing
     * collects is not delivered later.
     */
    private val _discardCaptionsEvent = MutableSharedFlow<DiscardCaptionsEvent>()
    val discardCaptionsEvent: SharedFlow<DiscardCaptionsEvent>
        get() = _discardCaptionsEvent

    /**
     * Positions arrive in milliseconds and are narrowed to Int before being compared with caption
     * times.
     */
    private val captionPlayerPositionObserver = Observer<Long> {
        val videoPosition = it.toInt()
        val editingCaption = editingCaption
        if (editingCaption == null) {
            // play mode
            val playableCaptionSegment = findPlayableCaptionSegmentByTime(videoPosition)
            val previousPlayableCaptionSegment = _currentCaptionsSegment.value
            // Posting only on change avoids re-emitting the same segment on every position tick.
            // When the position falls in a gap between captions, the lookup returns null and the
            // previous segment stays current.
            if (playableCaptionSegment != null && previousPlayableCaptionSegment != playableCaptionSegment) {
                SdkLogger.debugInternal(
                    TAG,
                    "Playable segment is changed: position = $videoPosition ms, new = $playableCaptionSegment, previous = $previousPlayableCaptionSegment"
                )
                _currentCaptionsSegment.postValue(playableCaptionSegment)
            }
        } else {
            val endTime = editingCaption.endTime.toInt()
            // Editing mode: the player pauses exactly on the caption's last frame. If a tick
            // already overshoots, say endTime 4000 and position 4033, the player pauses and seeks
            // back to 4000.
            if (videoPosition == endTime) {
                // pause player on last caption frame
                playCaptions(false)
            }
            if (videoPosition > endTime) {
                playCaptions(false)
                seekToCaptionByTime(endTime)
            }
        }
    }

    // kept so that the same instance is observed and later unobserved
    private val positionLiveData = videoPlayerHelper.positionFlow.asLiveData()

    /**
     * The three collectors run in viewModelScope and stop when that scope is cancelled. The
     * position observer is registered with observeForever, so onClear must remove it.
     */
    init {
        // Checks the first font. resetSelection, getSelectedTypefaceName and
        // buildDefaultCaptionStyle call first() on this list or on fonts, so they expect at least
        // one font.
        _textFontsData.value = fonts.map {
            CheckableData(it, it == fonts.firstOrNull())
        }
        viewModelScope.launch {
            captionsProcess.animatedProgressFlow.collect(CaptionsProgressCollector(this@CaptionsViewModel))
        }
        viewModelScope.launch {
            captionsProcess.statusFlow.collect(CaptionsStatusCollector(this@CaptionsViewModel))
        }
        viewModelScope.launch {
            connectionManager.hasConnection.collect(CaptionsConnectionCollector(this@CaptionsViewModel))
        }
        positionLiveData.observeForever(captionPlayerPositionObserver)
        initAvailableTextStyles()
        reportAddEffectEvent("editor_v2", AnalyticsAddEffectType.CAPTIONS)
    }

    /**
     * Recomputed on every read: the optimal editor size is resolved to a 9:16 aspect ratio.
     */
    val preferredVideoSize: Size
        get() {
            val optimalSize = mediaResolutionProvider.provideOptimalEditorVideoSize()
            return mediaSizeResolver.resolveSize(optimalSize, EditorAspectSettings._9_16.aspectRatio)
        }

    /**
     * Besides storing the baseline, it selects the style group and style of the first caption
     * effect so the pickers open on the applied style.
     */
    fun setInitialCaptionStyle(captionsStyle: CaptionsStyle) {
        initialCaptionStyle = captionsStyle
        getEffects().firstOrNull { it.isCaptionEffect() }?.let {
            restoreTextStyleList((it as ObjectEffect.TextEffect).appearanceParams.textStyleId)
        }
    }

    /**
     * Only differing styles are pushed. The push goes through updateCurrentCaptionEffect, so it
     * takes effect only in the ChangeStyle state with a caption effect under the playhead.
     */
    fun revertCaptionStyleChanges(currentCaptionsStyle: CaptionsStyle) {
        if (currentCaptionsStyle != initialCaptionStyle) {
            updateCurrentCaptionEffect(initialCaptionStyle)
        }
    }

    /**
     * A style equal to the baseline changes nothing. Otherwise the LiveData, style picker and font
     * picker are updated first, then every caption effect is restyled through the repository.
     */
    fun updateCaptionsStyle(captionsStyle: CaptionsStyle) {
        if (captionsStyle != initialCaptionStyle) {
            updateCurrentCaptionsStyle(captionsStyle)
            captionsRepository.update(effectsManager.captionEffects, captionsStyle)
        }
    }

    /**
     * Only moves the checkmark in the language list; selectLanguage later commits the checked
     * item.
     */
    fun changeLanguageSelection(language: CaptionsLanguage) {
        _listOfLanguages.value = _listOfLanguages.value?.map { it.copy(isSelected = language == it.captionsLanguage) }
    }

    fun tryAgainCaptionsCreation() {
        if (hasConnection) {
            viewModelScope.launch { restartCaptionsProcess(true) }
        } else {
            _noInternetConnectionError.value = Event(Unit)
        }
    }

    /**
     * Initialises the text renderer, which onClear releases. Existing captions are shown with
     * nothing checked and the preview scroller enabled. With no captions, the snapshot is emptied
     * and transcription starts.
     */
    fun onCreate() {
        textRenderManager.init()
        initSelectedLanguage()
        val hasGeneratedCaptions = effectsManager.containsCaptions()
        SdkLogger.debug(TAG, "onCreate: contains = $hasGeneratedCaptions")
        if (hasGeneratedCaptions) {
            savedCaptionsEffects = effectsManager.captionEffects
            enableCaptionPreviewScroller(true)
            notifyCheckableCaptions(savedCaptionsEffects.mapNotNull { it.captionData() }.map { CheckableData(it, false) })
        } else {
            savedCaptionsEffects = emptyList()
            transcribeCaptions()
        }
    }

    /**
     * Rebuilds the style list for the group, with None first, and keeps the current style checked
     * if it belongs to that group.
     */
    fun selectTextStyleGroup(textStyleGroup: TextStyleGroup) {
        selectedTextStyleGroup = textStyleGroup
        _textStyleGroupList.value = _textStyleGroupList.value?.map {
            CheckableData(it.data, it.data == textStyleGroup)
        }
        updateTextStyleList(selectedTextStyleGroup)
    }

    fun selectTextStyle(textStyle: CheckableData<TextStyleType>) {
        updateTextStyleSelection(textStyle.data)
    }

    fun clearTextStyleSelection() {
        restoreTextStyleList(TextStyleType.None.id)
    }

    /**
     * Clearing the selection sets selectedTextStyle to None, so the default style built next
     * carries the None id. Adding and snapshotting run on the IO dispatcher, so
     * savedCaptionsEffects is assigned off the main thread once the add returns.
     */
    internal fun addCaptionsEffects(captions: List<CaptionsData>, timelineIndex: Int) {
        clearTextStyleSelection()
        updateCurrentCaptionsStyle(buildDefaultCaptionStyle())
        viewModelScope.launch(Dispatchers.IO) {
            addCaptionEffects(captions, timelineIndex)
            savedCaptionsEffects = effectsManager.captionEffects
        }
    }

    fun resetSelection() {
        selectTextFont(_textFontsData.value!!.first().data)
    }

    fun applyCaptions() {
        SdkLogger.debugInternal(TAG, "applyCaptions")
        captionsRepository.applyChanges(savedCaptionsEffects)
    }

    /**
     * Resets the language list and committed language to the session value.
     * DiscardCaptionsEvent(false) is emitted only after the repository discard has finished inside
     * the coroutine.
     */
    fun discardCaptionChanges() {
        SdkLogger.debugInternal(TAG, "discardCaptionChanges")
        initSelectedLanguage()
        viewModelScope.launch {
            captionsRepository.discardChanges(savedCaptionsEffects)
            _discardCaptionsEvent.emit(DiscardCaptionsEvent(false))
        }
    }

    /**
     * Falls back to the first font when none is checked; an empty or missing font list throws
     * here.
     */
    fun getSelectedTypefaceName(): String = (_textFontsData.value?.firstOrNull { it.checked }
        ?: _textFontsData.value!!.first()).data.name

    fun selectTextFont(textOnVideoTypeface: TextOnVideoTypeface) {
        _textFontsData.value = _textFontsData.value?.map {
            it.copy(checked = it.data == textOnVideoTypeface)
        }
    }

    fun clearTextStyle() {
        updateTextStyleSelection(TextStyleType.None)
    }

    /**
     * Requires both the ChangeStyle sheet and a caption effect under the playhead; when either is
     * missing, the call does nothing.
     */
    fun updateCurrentCaptionEffect(captionsStyle: CaptionsStyle) {
        val currentCaptionsEffect = getCurrentCaptionsEffect()
        if (_captionsBottomSheetState.value == CaptionsBottomSheetState.ChangeStyle &&
            currentCaptionsEffect != null && currentCaptionsEffect.isCaptionEffect()
        ) {
            captionsRepository.updateAll(captionsStyle)
        }
    }

    /**
     * The sheet state is set first, whatever happens next.
     */
    fun selectLanguage() {
        _captionsBottomSheetState.value = when (lastCaptionProcessStatus) {
            CaptionsProcessStatus.NoSpeechRecognized,
            CaptionsProcessStatus.Failure -> CaptionsBottomSheetState.NoSpeechRecognized

            CaptionsProcessStatus.NoInternetConnection -> CaptionsBottomSheetState.NoInternetConnection
            else -> CaptionsBottomSheetState.Default
        }
        // With no list or no checked item, the method returns after the sheet update. A restart is
        // launched only when the checked language differs from the committed one, so confirming
        // the same language launches nothing.
        val selectedItem = _listOfLanguages.value?.firstOrNull { it.isSelected } ?: return
        if (_selectedCaptionsLanguage.value != selectedItem.captionsLanguage) {
            _selectedCaptionsLanguage.value = selectedItem.captionsLanguage
            SdkLogger.debug(TAG, "Language changed to = ${selectedItem.captionsLanguage}")
            viewModelScope.launch { restartCaptionsProcess(false) }
        }
    }

    /**
     * Empties the editing list directly on the mediator. A later emission of the preview list or
     * play state rebuilds it from those sources.
     */
    fun deleteAllCaptions() {
        _listOfCaptionsForEditing.value = emptyList()
        captionsRepository.removeAll()
    }

    fun changePlayState() {
        videoPlayerHelper.togglePlay()
    }

    /**
     * Entering ChangeStyle moves the playhead to the start of the effect chosen by
     * findClosestSeekPosition. updateCurrentCaptionEffect only applies a style while the playhead
     * is inside a caption effect.
     */
    fun changeCaptionsBottomSheetState(captionsBottomSheetState: CaptionsBottomSheetState) {
        _captionsBottomSheetState.value = captionsBottomSheetState
        if (captionsBottomSheetState is CaptionsBottomSheetState.ChangeStyle) {
            seekToClosestCaptionEffect()
        }
    }

    /**
     * Rebuilds a CaptionsStyle from the first caption effect. The color is the background resource
     * when the text fills its background, otherwise the foreground resource.
     */
    fun restoreSelectedCaptionsStyleSettings() {
        getEffects().firstOrNull { it.isCaptionEffect() }?.let {
            it as ObjectEffect.TextEffect

            restoreTextStyleList(it.appearanceParams.textStyleId)
            val alignment = TextOnVideoAlignment.findByIndex(it.appearanceParams.alignmentType)
            val isTextFillBackground = it.appearanceParams.isTextFillBackground
            val typefaceName = it.appearanceParams.textFontName
            val color = if (it.appearanceParams.isTextFillBackground) {
                it.appearanceParams.backgroundColorRes
            } else {
                it.appearanceParams.foregroundColorRes
            }
            val selectedTextStyle = it.appearanceParams.textStyleId

            val updatedCaptionsStyle = CaptionsStyle(
                alignment,
                typefaceName,
                isTextFillBackground,
                color,
                selectedTextStyle
            )
            updateCurrentCaptionsStyle(updatedCaptionsStyle)
        }
    }

    /**
     * stopCaptions only launches a coroutine, so the stop runs after this method returns.
     */
    fun onClear() {
        stopCaptions()
        positionLiveData.removeObserver(captionPlayerPositionObserver)
        textRenderManager.release()
    }

    private fun stopCaptions() {
        SdkLogger.debug(TAG, "Stop captions")
        viewModelScope.launch {
            captionsProcess.stop()
        }
    }

    /**
     * Order matters: stop the process, remove every caption effect, optionally drop the snapshot,
     * then transcribe again.
     */
    private fun restartCaptions(clearSavedCaptions: Boolean = true) {
        viewModelScope.launch {
            captionsProcess.stop()
            captionsRepository.removeAll()
            if (clearSavedCaptions) {
                savedCaptionsEffects = emptyList()
            }
            transcribeCaptions()
        }
    }

    /**
     * Reselecting the checked caption is a no-op. Otherwise every item equal to the given caption
     * is checked and all others unchecked.
     */
    fun selectPreviewCaptions(caption: CaptionsData) {
        val previousList = _listOfCaptionsPreview.value ?: emptyList()
        val previousSelectedCaption = previousList.firstOrNull { it.checked }?.data
        if (caption != previousSelectedCaption) {
            val actualList = previousList.map {
                it.copy(checked = caption == it.data)
            }
            notifyCheckableCaptions(actualList)
        }
    }

    internal fun notifyCheckableCaptions(checkableCaptions: List<CheckableData<CaptionsData>>) {
        SdkLogger.debug(TAG, "Notify checkable captions = \n${checkableCaptions.joinToString(separator = "\n") {
            "${it.data.text} : ${it.checked}"
        }}")
        // postValue makes this callable from any thread, but the update reaches observers
        // asynchronously.
        _listOfCaptionsPreview.postValue(checkableCaptions)
    }

    /**
     * An out-of-range index or a missing list leaves the selection unchanged.
     */
    fun selectCaptionByVisiblePosition(position: Int) {
        val captions = _listOfCaptionsPreview.value ?: return
        val indexToSelect = calculatePreviewCaptionsListItemPosition(position)
        val caption = captions.getOrNull(indexToSelect) ?: return
        selectPreviewCaptions(caption.data)
    }

    /**
     * RecyclerView.NO_POSITION (-1) maps to the last item. With 5 captions, -1 becomes 4; with an
     * empty list it stays -1, which getOrNull then rejects.
     */
    private fun calculatePreviewCaptionsListItemPosition(captionPosition: Int): Int {
        return when (captionPosition) {
            RecyclerView.NO_POSITION -> {
                _listOfCaptionsPreview.value?.let {
                    it.size - 1
                } ?: captionPosition
            }

            else -> captionPosition
        }
    }

    fun seekToSelectedPreviewCaptionsListItem(captionsPreviewListItemPosition: Int) {
        val captions = _listOfCaptionsPreview.value ?: return
        val indexToSelect = calculatePreviewCaptionsListItemPosition(captionsPreviewListItemPosition)
        val caption = captions.getOrNull(indexToSelect) ?: return
        seekToCaptionByTime(caption.data.startTime.toInt())
    }

    /**
     * Disables the preview scroller and enters editing mode before pausing and seeking. From here
     * on the observer stops playback at this caption's end.
     */
    fun seekToEditingCaption(caption: CaptionsData) {
        SdkLogger.debug(TAG, "Seek to editing caption = $caption")
        enableCaptionPreviewScroller(false)
        this.editingCaption = caption
        playCaptions(false)
        seekToCaptionByTime(caption.startTime.toInt())
    }

    fun clearEditingCaption() {
        SdkLogger.debug(TAG, "Clear editing caption")
        editingCaption = null
        enableCaptionPreviewScroller(true)
    }

    /**
     * Inside [startTime, endTime) it toggles play and pause. Anywhere else it restarts from the
     * start. With start 1000 and end 3000, a player paused at 3000 by the observer seeks to 1000
     * and plays.
     */
    fun togglePlayEditableCaption() {
        val position = videoPlayerHelper.positionFlow.value
        val editingCaption = editingCaption ?: return
        when (position) {
            in editingCaption.startTime until editingCaption.endTime -> {
                playCaptions(playState.value == false)
            }

            else -> {
                seekToCaptionByTime(editingCaption.startTime.toInt())
                playCaptions(true)
            }
        }
    }

    /**
     * Matches by uuid rather than equality, so a caption whose text was edited is still found. The
     * first match sets the segment and stops the loop.
     */
    fun syncCaptionPreviewAndEditingPosition() {
        val captionForEditing = editingCaption ?: return
        val captionsForPreview = _listOfCaptionsPreview.value ?: return
        captionsForPreview.forEachIndexed { index, captionsData ->
            if (captionsData.data.uuid == captionForEditing.uuid) {
                notifyPlayableCaptionSegment(PlayableCaptionSegment(index, true))
                return
            }
        }
    }

    /**
     * Returns the first caption effect whose span contains the playhead; both ends are inclusive.
     */
    private fun getCurrentCaptionsEffect(): ObjectEffect? {
        val position = videoPlayerHelper.positionFlow.value
        return getEffects().firstOrNull {
            it.isCaptionEffect() &&
                    position >= it.startOnTimelineMs &&
                    position <= (it as ObjectEffect.TextEffect).calculateRightCorner()
        } as ObjectEffect?
    }

    /**
     * Keys are the original CaptionsData, so lookups rely on equality with the preview items.
     * Entries with null or empty text are skipped and keep their old text. Checked flags are
     * preserved.
     */
    fun applyCaptionTextChanges(changesMap: Map<CaptionsData, String>) {
        val captions = _listOfCaptionsPreview.value ?: emptyList()
        if (changesMap.isEmpty() || captions.isEmpty()) {
            SdkLogger.debug(TAG, "Captions have no changes")
            return
        }
        SdkLogger.debug(
            TAG,
            "Apply caption changes = \n${changesMap.entries.joinToString(separator = "\n") {
                "${it.key.text} -> ${it.value}"
            }}"
        )
        notifyCheckableCaptions(captions.map {
            var newCaptionText = changesMap[it.data]
            when {
                newCaptionText.isNullOrEmpty().not() -> {
                    // Uses the current style, or the default style when none is set, so the
                    // repository always receives a non-null style.
                    captionsRepository.updateText(it.data, newCaptionText!!, _currentCaptionsStyle.value ?: buildDefaultCaptionStyle())
                }

                else -> SdkLogger.debug(TAG, "Cannot find new edited caption text")
            }
            val text = if (newCaptionText.isNullOrEmpty()) it.data.text else newCaptionText
            CheckableData(it.data.copy(text = text), it.checked)
        })
    }

    /**
     * The font list is swapped only on transitions. Moving from None to a style switches to
     * textStyleFonts, and back to None restores fonts; moving between two styles keeps the list.
     */
    private fun updateTextStyleSelection(textStyle: TextStyleType) {
        if (textStyle is TextStyleType.None) {
            if (selectedTextStyle != TextStyleType.None) {
                updateTextFontsList(fonts)
            }
        } else {
            if (selectedTextStyle is TextStyleType.None) {
                updateTextFontsList(textStyleFonts)
            }
        }
        selectedTextStyle = textStyle
        _textStyleList.value = _textStyleList.value?.map {
            CheckableData(it.data, it.data == selectedTextStyle)
        }
    }

    /**
     * A null style clears the style selection to None and leaves the font checks unchanged.
     */
    private fun updateCurrentCaptionsStyle(captionsStyle: CaptionsStyle?) {
        _currentCaptionsStyle.value = captionsStyle
        restoreTextStyleList(captionsStyle?.textStyleId ?: TextStyleType.None.id)
        captionsStyle?.typefaceName?.let { typefaceName ->
            _textFontsData.value = _textFontsData.value?.map {
                it.copy(checked = it.data.name == typefaceName)
            }
        }
    }

    /**
     * A missing stored language, or one not offered by the config, falls back to the first
     * configured language, or to ENGLISH when the config lists none.
     */
    private fun getInitialCaptionsLanguage() = sessionHelper.deserializeCaptionsLanguage().let {
        if (it == null || it !in editorConfig.closedCaptionsTranscribeLanguages) {
            editorConfig.closedCaptionsTranscribeLanguages.firstOrNull() ?: CaptionsLanguage.ENGLISH
        } else {
            it
        }
    }

    internal fun playCaptions(isPlaying: Boolean) {
        SdkLogger.debug(TAG, "Play captions = $isPlaying")
        videoPlayerHelper.play(isPlaying)
    }

    internal fun transcribeCaptions() {
        captionsProcess.transcribe(viewModelScope)
    }

    /**
     * Time 0 always maps to segment 0. Other times use the first caption whose inclusive range
     * contains them. For captions 0–1000 and 1000–2000, time 1000 resolves to index 0.
     */
    private fun findPlayableCaptionSegmentByTime(time: Int): PlayableCaptionSegment? {
        return _listOfCaptionsPreview.value.orEmpty().run {
            when {
                isNotEmpty() -> when (time) {
                    0 -> PlayableCaptionSegment(0, false)
                    else -> indexOfFirst {
                        it.data.startTime <= time && it.data.endTime >= time
                    }.takeIf { it >= 0 }?.let { PlayableCaptionSegment(it, !isCurrentCaptionSegmentLast()) }
                }

                else -> null
            }
        }
    }

    private fun updateTextStyleList(textStyleGroup: TextStyleGroup) {
        // An unknown group yields an empty id set, leaving only None in the list.
        val stylesId = textStyles.mapOfGroups[textStyleGroup] ?: emptySet()
        val actualList = listOf(TextStyleType.None) + allTextStylesList.filter {
            stylesId.contains(it.id)
        }
        _textStyleList.value = actualList.map { CheckableData(it, it == selectedTextStyle) }
    }

    /**
     * Picks the first group containing the id, or BASIC.
     */
    private fun restoreTextStyleList(textStyleId: Long) {
        val textStyleGroup = textStyles.mapOfGroups
            .toList()
            .firstOrNull { (_, value) -> value.contains(textStyleId) }?.first
            ?: TextStyleGroup.BASIC
        selectTextStyleGroup(textStyleGroup)
        // An id missing from the selected group's list falls back to None.
        // The id found via mapOfGroups, or None, is expected to be in that list.
        val textStyleType = _textStyleList.value
            ?.firstOrNull { it.data.id == textStyleId }
            ?.data ?: TextStyleType.None
        updateTextStyleSelection(textStyleType)
    }

    internal fun seekToCaptionByTime(timeMs: Int) {
        SdkLogger.debug(TAG, "Seek to caption = $timeMs ms")
        videoPlayerHelper.seekToPosition(timeMs)
    }

    /**
     * Without style fonts, allTextStylesList stays empty. Style lists built later then contain
     * only None.
     */
    private fun initAvailableTextStyles() {
        when {
            textStyleFonts.isNotEmpty() -> {
                allTextStylesList = textStyles.mapOfStyles.toList().map {
                    val textStyleId = it.first
                    val textStyleRes = it.second.textStyleRes
                    TextStyleType.Style(textStyleId, textStyleRes)
                }
                updateTextStyleList(selectedTextStyleGroup)
            }
        }
    }

    /**
     * True only when the last preview item is checked; a missing or empty list gives false.
     */
    private fun isCurrentCaptionSegmentLast(): Boolean {
        val captions = _listOfCaptionsPreview.value ?: return false
        return captions.lastOrNull()?.checked ?: false
    }

    internal fun enableCaptionPreviewScroller(isEnabled: Boolean) {
        SdkLogger.debug(TAG, "Enable captions preview scroller = $isEnabled")
        _captionsPreviewScrollerAvailableData.postValue(isEnabled)
    }

    /**
     * Unlike the methods that post, this sets the value synchronously, so it must run on the main
     * thread.
     */
    internal fun notifyPlayableCaptionSegment(caption: PlayableCaptionSegment) {
        SdkLogger.debug(TAG, "Playable caption segment is changed = $caption")
        _currentCaptionsSegment.value = caption
    }

    /**
     * Takes its style id from selectedTextStyle at call time and its font from the first entry of
     * fonts.
     */
    private fun buildDefaultCaptionStyle() = CaptionsStyle(
        TextOnVideoAlignment.DEFAULT,
        fonts.first().name,
        editorConfig.isTextBackgroundColorAppliedByDefault,
        colorProvider.defaultForegroundColorResource,
        selectedTextStyle.id
    )

    private fun getEffects(): List<TimedEffect> = effectsManager.getEffects(true)

    /**
     * Checks whichever configured language matches the session value, then commits that same
     * language.
     */
    private fun initSelectedLanguage() {
        _listOfLanguages.value = editorConfig.closedCaptionsTranscribeLanguages.map {
            CaptionsLanguageSelectionItem(it, it == getInitialCaptionsLanguage())
        }
        _selectedCaptionsLanguage.value = getInitialCaptionsLanguage()
    }

    /**
     * Keeps the checked font if it exists in the new list; otherwise checks the new list's first
     * font. With an empty new list the result is empty and first() is never called.
     */
    private fun updateTextFontsList(newFonts: List<TextOnVideoTypeface>) {
        val selectedFont = _textFontsData.value?.firstOrNull { it.checked }
        when {
            newFonts.contains(selectedFont?.data) -> {
                _textFontsData.value = newFonts.map {
                    CheckableData(it, it == selectedFont?.data)
                }
            }

            else -> {
                _textFontsData.value = newFonts.map {
                    CheckableData(it, it == newFonts.first())
                }
            }
        }
    }

    /**
     * Considers all object effects, not only captions. When findClosestSeekPosition returns null,
     * the player does not seek.
     */
    private fun seekToClosestCaptionEffect() {
        videoPlayerHelper.positionFlow.value.toInt().let {
            val objectEffects = getEffects().filterIsInstance<ObjectEffect>()
            findClosestSeekPosition(it, objectEffects)?.let { closestEffect ->
                seekToCaptionByTime(closestEffect.startOnTimelineMs.toInt())
            }
        }
    }
}
