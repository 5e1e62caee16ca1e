/*
 * Manages camera AR effects: masks, beautification, green screen and LUT color filters, with the
 * LUT state and list helpers inherited from BaseArEffectHandler. prepareData registers a permanent
 * observer on the repository's effects stream and then starts a fetch; each successful result is
 * split into LUTs for the base class and masks kept here, and the mask list is republished as
 * checkable items. Applying a mask records it in lastMaskEffect and sends its uri to the camera
 * SDK with a shared listener, which builds an action provider once the effect activates. release
 * must follow prepareData to remove the observer.
 */
package com.fenriro.sdk.cameraui.data

import android.content.Context
import android.graphics.Color
import android.net.Uri
import androidx.core.net.toUri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.fenriro.android.sdk.camera.CameraSdkManagerProvider
import com.fenriro.sdk.arcloud.data.source.ArEffectsRepository
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EFFECT_TYPE_ID_COLOR
import com.fenriro.sdk.arcloud.data.source.model.EFFECT_TYPE_ID_MASK
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import com.fenriro.sdk.core.EffectConfigParser
import com.fenriro.sdk.core.OnEffectActivatedListener
import com.fenriro.sdk.core.analytics.ExternalSdkAnalyticsDispatcher
import com.fenriro.sdk.core.data.BaseArEffectHandler
import com.fenriro.sdk.core.data.OrderProvider
import com.fenriro.sdk.core.domain.DefaultActionDataProvider
import com.fenriro.sdk.core.domain.EffectPlayerActionDataManager
import com.fenriro.sdk.core.domain.EffectPlayerActionDataProvider
import com.fenriro.sdk.core.effects.ArEffectInfo
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.sortWithOrder
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.ui.Event
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The base class receives the color effect type id and the color-filter order provider, so LUTs
 * are handled there while masks, beauty and green screen are handled here.
 */
class CameraAREffectHandler(
    context: Context,
    private val sdkManagerProvider: CameraSdkManagerProvider,
    maskEffectsAssetsPath: String?,
    private val arEffectsRepository: ArEffectsRepository,
    private val ioDispatcher: CoroutineDispatcher,
    colorFilterOrderProvider: OrderProvider,
    private val maskOrderProvider: OrderProvider,
    private val effectPlayerActionDataManager: EffectPlayerActionDataManager,
    externalSdkAnalyticsDispatcher: ExternalSdkAnalyticsDispatcher,
    val storageEffectsDir: String,
) : BaseArEffectHandler(
    context,
    EFFECT_TYPE_ID_COLOR,
    colorFilterOrderProvider,
    externalSdkAnalyticsDispatcher
) {
    companion object {
        private const val TAG = "CameraAREffectHandler"
        private const val EXTERNAL_EVENT_SCREEN_NAME = "camera"
    }

    /**
     * When this is null or blank, applyBeautyEffect does nothing and beautySupportsIntensity
     * returns false.
     */
    val maskEffectsAssetsPath: String? = maskEffectsAssetsPath

    /**
     * Both stay null until submitMasksEffects finds a matching effect in a successful load; they
     * are kept out of the visible mask list.
     */
    private var beautyMaskEffect: ArEffect? = null
    private var greenScreenMaskEffect: ArEffect? = null

    /**
     * Wrapped in Event, but the handler reads it with peekContent, so checking the current beauty
     * state never consumes the event.
     */
    val beautificationEffectAppliedData = MutableLiveData<Event<Boolean>>()
    val checkableArMasksData = MutableLiveData<List<CheckableArEffect>>()
    val maskEffectAppliedData = MutableLiveData<Boolean>()
    val greenScreenAppliedData = MutableLiveData<Boolean>()
    val effectErrorData = MutableLiveData<Event<Exception>>()

    private val maskSupportTextData = MutableLiveData(Event(false))
    val effectActionProvider = MutableLiveData<EffectPlayerActionDataProvider>()

    private val effectsData
        get() = arEffectsRepository.observeEffects()

    /**
     * Sentinel for "no mask": lastMaskEffect is compared with == against it to tell whether a mask
     * is applied, and it is always the first entry of arMasks.
     */
    private val normalMaskEffect by lazy { ArEffect(typeId = EFFECT_TYPE_ID_MASK) }
    private val arMasks = mutableListOf<ArEffect>()
    /**
     * Names of masks with a download in progress; used to reject duplicate downloads and passed to
     * mapToCheckableList.
     */
    private val downloadingData = mutableListOf<String>()
    /**
     * Set by toggleBeautyEffect so restoreBeautyState can turn beauty back on after a mask is
     * deselected.
     */
    private var beautyAppliedBeforeMask = false

    private var lastMaskEffect = normalMaskEffect
    private var beautyIntensity = 0f
    /**
     * Snapshots taken by resetEffects and replayed by restoreEffects.
     */
    private var storedLutEffect = normalLutEffect
    private var storedMaskEffect = normalMaskEffect

    val canApplyFarEffects get() = sdkManagerProvider.provide().canApplyFarEffects()
    /**
     * Needs both far-effect support and an available effect named "Background" in the action data
     * manager.
     */
    val canApplyGreenScreen get() =
        sdkManagerProvider.provide()
            .canApplyFarEffects() && effectPlayerActionDataManager.isEffectAvailable(ArEffect(name = "Background"))

    var onApplyEffectCallback: (ArEffect) -> Unit = {}

    /**
     * Created once, so every applyEffectInternal call passes the same listener instance to the
     * SDK.
     */
    private val effectActivatedListener by lazy(LazyThreadSafetyMode.NONE) {
        object : OnEffectActivatedListener {
            override fun onEffectActivated(path: String) {
                SdkLogger.debug(TAG, "onEffectActivated = $path")
                if (path.isNotEmpty()) {
                    // An empty path posts nothing, so the previous action provider stays in place.
                    effectActionProvider.postValue(buildActionProvider(path))
                }
                if (beautificationEffectAppliedData.value?.peekContent() == true) {
                    // If beauty is on, the stored beautyIntensity is re-sent to the SDK after each
                    // activation.
                    restoreBeautyIntensity()
                }
            }
        }
    }

    /**
     * The observer is registered before the fetch is launched, so the fetch result is delivered to
     * it through the repository's LiveData.
     */
    fun prepareData(coroutineScope: CoroutineScope) {
        SdkLogger.debug(TAG, "prepareData")
        prepare()
        effectsData.observeForever(effectsObserver)
        coroutineScope.launch {
            arEffectsRepository.getEffects()
        }
    }

    fun isMaskApplied() = lastMaskEffect != normalMaskEffect

    /**
     * Text goes to the mask held in lastMaskEffect; with no mask, that is the uri of
     * normalMaskEffect.
     */
    fun applyTextToEffect(text: String, color: Int) {
        sdkManagerProvider.provide()
            .applyTextOnMask(lastMaskEffect.uri.toUri(), text, color)
    }

    fun applyBeautyEffect() {
        SdkLogger.debug(TAG, "Apply beautification")
        if (!maskEffectsAssetsPath.isNullOrBlank()) {
            beautyMaskEffect?.let(::applyEffectInternal)
        }
    }

    /**
     * With flag true and no green screen mask loaded, the method returns before posting anything;
     * an already active green screen is not re-applied. With flag false, the mask is cancelled
     * only if green screen is current. Mask-applied is then posted as false in both cases, because
     * green screen is reported separately through greenScreenAppliedData.
     */
    fun enableGreenScreen(flag: Boolean) {
        SdkLogger.debug(TAG, "Enable Green Screen = $flag")
        if (flag) {
            greenScreenMaskEffect?.let {
                if (it != lastMaskEffect) {
                    lastMaskEffect = it
                    applyEffectInternal(it)
                }
            } ?: return
        } else if (lastMaskEffect == greenScreenMaskEffect) {
            cancelMask()
        }
        maskEffectAppliedData.postValue(false)
        postCheckableMasks()
        greenScreenAppliedData.postValue(greenScreenMaskEffect == lastMaskEffect)
    }

    fun applyBeautyIntensity(intensity: Float) {
        SdkLogger.debug(TAG, "Apply beautification intensity = $intensity")
        sdkManagerProvider.provide().applyBeautyIntensity(intensity)
        beautyIntensity = intensity
    }

    fun restoreBeautyIntensity() {
        SdkLogger.debug(TAG, "Restore beautification intensity")
        sdkManagerProvider.provide().applyBeautyIntensity(beautyIntensity)
    }

    /**
     * Returns false when the assets path is blank or no beauty mask was loaded; otherwise the
     * effect config at the beauty mask's uri decides.
     */
    fun beautySupportsIntensity(): Boolean {
        return if (!maskEffectsAssetsPath.isNullOrBlank()) {
            beautyMaskEffect?.let { EffectConfigParser().isEffectSupportsIntensity(it.uri) }
        } else {
            false
        } ?: false
    }

    /**
     * Cancels only when the beauty mask or no mask is current, so another applied mask stays in
     * place.
     */
    fun cancelBeautification() {
        SdkLogger.debug(TAG, "Cancel beautification")
        if (lastMaskEffect == beautyMaskEffect || lastMaskEffect == normalMaskEffect) {
            cancelMask()
        }
    }

    private fun restoreBeautyState() {
        with(beautyAppliedBeforeMask) {
            if (this) {
                toggleBeautyEffect()
            }
        }
    }

    /**
     * lastMaskEffect is set first, so enableGreenScreen(false) sees the new effect and only
     * republishes state instead of cancelling it. Both the empty-uri and the not-allowed branches
     * go through cancelMask, which resets lastMaskEffect, so the final post reports false for
     * them.
     */
    fun applyEffect(effect: ArEffect) {
        SdkLogger.debug(TAG, "Apply effect = $effect")
        lastMaskEffect = effect
        if (effect != greenScreenMaskEffect) {
            enableGreenScreen(false)
        }
        when {
            // An empty uri string parses to a Uri equal to Uri.EMPTY, because Uri equality
            // compares string forms.
            effect.uri.toUri() == Uri.EMPTY -> {
                cancelMask()
            }
            effectPlayerActionDataManager.isEffectAvailable(effect) -> {
                applyEffectInternal(effect)
                handleTextOnMask(effect)
            }
            else -> {
                cancelMask()
                SdkLogger.warning(
                    TAG,
                    "Feature ${effect.name} is not allowed in your plan. Please contact Fenriro sales manager"
                )
            }
        }
        onApplyEffectCallback(effect)
        maskEffectAppliedData.postValue(lastMaskEffect != normalMaskEffect)
    }

    /**
     * When the SDK says the mask supports text, any earlier text is cleared by applying an empty
     * string in transparent color.
     */
    private fun handleTextOnMask(arEffect: ArEffect) {
        sdkManagerProvider.provide().supportsTextOnMask(arEffect.uri.toUri()).let {
            maskSupportTextData.postValue(Event(it))
            if (it) {
                resetMaskText()
            }
        }
    }

    /**
     * The !! throws a NullPointerException when the effect player returns no info for the path.
     */
    fun buildActionProvider(path: String): EffectPlayerActionDataProvider {
        val arEffectInfo = sdkManagerProvider.provide().getEffectPlayer().getArEffectInfo(path)!!
        return effectPlayerActionDataManager.createProvider(arEffectInfo)
    }

    /**
     * Actions run one after another, in list order, on ioDispatcher.
     */
    suspend fun invokeEffectPlayerMethod(actionDataList: List<String>) {
        withContext(ioDispatcher) {
            actionDataList.forEach {
                SdkLogger.debug(TAG, "invokeEffectPlayer = $it")
                sdkManagerProvider.provide().getEffectPlayer()
                    .invokeAction(it)
            }
        }
    }

    /**
     * Posting a DefaultActionDataProvider with an empty ArEffectInfo replaces the actions of the
     * unloaded effect.
     */
    fun cancelMask() {
        SdkLogger.debug(TAG, "Cancel mask")
        lastMaskEffect = normalMaskEffect
        effectActionProvider.postValue(DefaultActionDataProvider(ArEffectInfo()))
        sdkManagerProvider.provide().unloadEffect()
        maskEffectAppliedData.postValue(false)
        maskSupportTextData.postValue(Event(false))
        postCheckableMasks()
    }

    /**
     * A null or empty uri means "no filter" and takes the cancel path, which also resets the base
     * class's last LUT.
     */
    fun applyLutEffect(effect: ArEffect) {
        SdkLogger.debug(TAG, "Apply lut effect = $effect")
        if (effect.uri.isNullOrEmpty()) {
            cancelLutEffect()
        } else {
            sdkManagerProvider.provide().applyLUT(effect.uri)
        }
    }

    fun applyLutEffectIntensity(intensity: Float) {
        SdkLogger.debug(TAG, "Apply lut intensity = $intensity")
        sdkManagerProvider.provide().applyLUTIntensity(intensity)
    }

    fun cancelLutEffect() {
        SdkLogger.debug(TAG, "Cancel lut effect")
        sdkManagerProvider.provide().applyLUT(null)
        resetLastLutEffect()
    }

    /**
     * Snapshots are taken before anything is cleared. Calling this twice without restoreEffects
     * overwrites storedMaskEffect with normalMaskEffect, because applyEffect below sets
     * lastMaskEffect to it.
     */
    fun resetEffects() {
        SdkLogger.debug(TAG, "Reset effects")
        storedLutEffect = lastLutEffect
        storedMaskEffect = lastMaskEffect
        sdkManagerProvider.provide().resetCameraEffects()
        sdkManagerProvider.provide().unloadEffect()
        applyLutEffect(normalLutEffect)
        applyEffect(normalMaskEffect)
    }

    /**
     * Restores SDK camera values first, then re-applies the stored LUT and mask, marks the stored
     * LUT as checked in the base class and republishes both lists.
     */
    fun restoreEffects() {
        SdkLogger.debug(TAG, "Restore effects")
        sdkManagerProvider.provide().restoreCameraEffectsValues()
        applyLutEffect(storedLutEffect)
        applyEffect(storedMaskEffect)
        setLastLutEffect(CheckableArEffect(storedLutEffect, true))
        postCheckableLuts()
        postCheckableMasks()
    }

    /**
     * A beauty state that is null or was never set counts as off, so the first toggle turns beauty
     * on.
     */
    fun toggleBeautyEffect(): Boolean {
        SdkLogger.debug(TAG, "Toggle beautification effect")
        val isTurningOn = beautificationEffectAppliedData.value?.peekContent() != true
        enableBeautification(isTurningOn)
        beautyAppliedBeforeMask = isTurningOn
        return isTurningOn
    }

    /**
     * The mask is cleared whether beauty is enabled or disabled. LiveData values are set
     * synchronously here, so this must run on the main thread, unlike the postValue calls
     * elsewhere.
     */
    fun enableBeautification(enabled: Boolean) {
        SdkLogger.debug(TAG, "Enable beautification = $enabled")
        if (!enabled) {
            beautyIntensity = 0f
        }
        lastMaskEffect = normalMaskEffect
        beautificationEffectAppliedData.value = Event(enabled)
        maskEffectAppliedData.value = false
        postCheckableMasks()
    }

    /**
     * checked means the tapped item is currently selected: tapping it deselects it and may restore
     * beauty, while tapping an unchecked item selects it and turns beauty off. Only state and
     * lists change here; the SDK is not called. Example: mask "X" applied and the unchecked empty
     * item tapped gives lastMaskEffect equal to that item, beauty disabled, "mask_canceled" sent
     * for "X", then beauty restored if it was on before the mask.
     */
    fun toggleLastMaskEffect(checkableEffect: CheckableArEffect) {
        SdkLogger.debug(TAG, "Toggle last mask effect = $checkableEffect")
        val tempEffectName = lastMaskEffect.name
        if (!checkableEffect.checked) {
            lastMaskEffect = checkableEffect.arEffect
            disableBeautification()
        } else {
            lastMaskEffect = normalMaskEffect
            restoreBeautyState()
        }
        if (tempEffectName.isNotEmpty() && checkableEffect.arEffect.uri.toUri() == Uri.EMPTY) {
            dispatchExternalAnalyticsMaskEvent(
                "mask_canceled",
                tempEffectName,
                EXTERNAL_EVENT_SCREEN_NAME
            )
            if (!checkableEffect.checked) {
                restoreBeautyState()
            }
        }
        postCheckableMasks()
    }

    fun setLastMaskEffect(checkableEffect: CheckableArEffect) {
        SdkLogger.debug(TAG, "Set last mask effect = $checkableEffect")
        lastMaskEffect = checkableEffect.arEffect
    }

    /**
     * Downloads are deduplicated by name, and the list is reposted at once so the item shows as
     * downloading. On success, the loaded effect is applied only if that mask is still the
     * selected one by name; on error, the list is reposted so the item no longer shows as
     * downloading.
     */
    fun downloadEffect(checkableEffect: CheckableArEffect, coroutineScope: CoroutineScope) {
        SdkLogger.debug(TAG, "Download effect = $checkableEffect")
        if (!downloadingData.contains(checkableEffect.arEffect.name)) {
            downloadingData.add(checkableEffect.arEffect.name)
            postCheckableMasks()
            coroutineScope.launch {
                val loadingResult = arEffectsRepository.getEffectData(checkableEffect.arEffect)
                downloadingData.remove(checkableEffect.arEffect.name)
                when (loadingResult) {
                    is EffectsLoadingResult.Success -> {
                        dispatchExternalAnalyticsMaskEvent(
                            "mask_downloaded",
                            checkableEffect.arEffect.name,
                            EXTERNAL_EVENT_SCREEN_NAME
                        )
                        if (lastMaskEffect.name == checkableEffect.arEffect.name) {
                            disableBeautification()
                            dispatchExternalAnalyticsMaskEvent(
                                "mask_applied",
                                checkableEffect.arEffect.name,
                                EXTERNAL_EVENT_SCREEN_NAME
                            )
                            applyEffect(loadingResult.data)
                        }
                    }
                    is EffectsLoadingResult.Error -> {
                        effectErrorData.postValue(Event(loadingResult.exception))
                        postCheckableMasks()
                    }
                }
            }
        }
    }

    /**
     * Removes the observer added by prepareData, then releases the action data manager.
     */
    fun release() {
        SdkLogger.debug(TAG, "Release")
        effectsData.removeObserver(effectsObserver)
        effectPlayerActionDataManager.release()
    }

    private fun disableBeautification() {
        SdkLogger.debug(TAG, "Disable beautification")
        if (beautificationEffectAppliedData.value?.peekContent() == true) {
            beautificationEffectAppliedData.value = Event(false)
        }
    }

    /**
     * Green screen is never shown as the selected list item, because it is replaced by
     * normalMaskEffect here.
     */
    private fun postCheckableMasks() {
        checkableArMasksData.postValue(
            mapToCheckableList(
                arMasks,
                if (lastMaskEffect.isGreenScreenMask()) {
                    //deselect any other mask
                    normalMaskEffect
                } else {
                    lastMaskEffect
                },
                normalMaskEffect,
                downloadingData
            )
        )
    }

    private fun resetMaskText() {
        applyTextToEffect("", Color.TRANSPARENT)
    }

    /**
     * A success feeds the same list to the base class's LUT handling and to mask handling; an
     * error posts the exception and republishes the current mask list unchanged.
     */
    private val effectsObserver = Observer<EffectsLoadingResult<List<ArEffect>>> { loadingResult ->
        when (loadingResult) {
            is EffectsLoadingResult.Success -> {
                submitLutsEffects(loadingResult.data)
                submitMasksEffects(loadingResult.data)
            }
            is EffectsLoadingResult.Error -> {
                effectErrorData.postValue(Event(loadingResult.exception))
                postCheckableMasks()
            }
        }
    }

    /**
     * arMasks is rebuilt from scratch on each result: the empty mask first, then the visible masks
     * ordered by name according to maskOrderProvider.
     */
    private fun submitMasksEffects(effectsList: List<ArEffect>) {
        beautyMaskEffect = effectsList.firstOrNull {
            it.name == "Beauty"
        }
        greenScreenMaskEffect = effectsList.firstOrNull { it.isGreenScreenMask() }
        arMasks.clear()
        arMasks.add(normalMaskEffect)
        arMasks.addAll(
            effectsList.visibleMasks().sortWithOrder(
                maskOrderProvider.provide(),
                ArEffect::name
            )
        )
        postCheckableMasks()
    }

    /**
     * Without a license that supports background separation, no effect matches,
     * greenScreenMaskEffect stays null and enableGreenScreen(true) does nothing.
     */
    private fun ArEffect.isGreenScreenMask() =
        isBackgroundMask && FenriroLicenseManager.license.supportsBgSeparation

    private fun List<ArEffect>.visibleMasks() =
        filter {
            it.typeId == EFFECT_TYPE_ID_MASK &&
                    it.name != "Beauty" &&
                    !it.isBackgroundMask
        }

    /**
     * Returns an empty list before any mask list has been posted. Priority names are always
     * included, even when not installed; the other installed masks follow, with selector-true
     * items first and ties kept in list order. Example: order [A, B], installed [empty, A, C, D],
     * selector true only for D gives [empty name, A, B, D, C].
     */
    fun getSortedMasksNames(selector: (CheckableArEffect) -> Boolean): List<String> {
        val installedEffects = (checkableArMasksData.value ?: return emptyList())
        val sortedNamesResult = mutableListOf<String>()

        // the empty mask first
        val priorityNames = mutableListOf(normalMaskEffect.name).apply {
            // then the configured mask order
            addAll(maskOrderProvider.provide())
        }

        sortedNamesResult.addAll(priorityNames)

        installedEffects
            .filter { it.arEffect.name !in priorityNames }
            .sortedByDescending(selector)
            .mapTo(sortedNamesResult, transform = { it.arEffect.name })

        return sortedNamesResult
    }

    /**
     * Same event, with the screen name fixed to "camera".
     */
    fun dispatchExternalAnalyticsMaskEvent(eventName: String, maskName: String) {
        dispatchExternalAnalyticsMaskEvent(eventName, maskName, EXTERNAL_EVENT_SCREEN_NAME)
    }

    /**
     * The color is passed to the effect player as a string, on ioDispatcher.
     */
    suspend fun setBackgroundColor(color: String) {
        withContext(ioDispatcher) {
            sdkManagerProvider.provide()
                .getEffectPlayer()
                .setBackgroundColor(color)
        }
    }

    private fun applyEffectInternal(arEffect: ArEffect) {
        SdkLogger.debug(TAG, "Apply effect = ${arEffect.uri}")
        sdkManagerProvider.provide()
            .applyEffect(arEffect.uri, effectActivatedListener)
    }
}
