/*
 * Turns the AR effects that the repository reports into editor mask effects and tracks which masks
 * are downloading. Results from the repository reach two places. They go to the base class's LUT
 * handling through an observer. They also go to LiveData streams for the mask list and for errors.
 * prepareData must run before results flow, and release undoes its observer registration. The set
 * of names being downloaded is the shared state that marks masks as downloading and causes the
 * list to be rebuilt.
 */
package com.fenriro.sdk.veui.data

import android.content.Context
import android.net.Uri
import android.webkit.URLUtil
import androidx.core.net.toUri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.fenriro.sdk.arcloud.data.source.ArEffectsRepository
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EFFECT_TYPE_ID_MASK
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.analytics.ExternalSdkAnalyticsDispatcher
import com.fenriro.sdk.core.data.BaseArEffectHandler
import com.fenriro.sdk.core.data.OrderProvider
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.EffectProvider
import com.fenriro.sdk.core.ext.sortWithOrder
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.effects.ve.mask.MaskDrawable
import com.fenriro.sdk.veui.domain.ColorGenerator
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_MASK
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditorAREffectHandler(
	context: Context,
	colorEffectTypeId: Int,
	val maskBeauty: String?,
	private val arEffectsRepository: ArEffectsRepository,
	colorFilterOrderProvider: OrderProvider,
	private val maskOrderProvider: OrderProvider,
	private val colorGenerator: ColorGenerator<String>,
	externalSdkAnalyticsDispatcher: ExternalSdkAnalyticsDispatcher
) : BaseArEffectHandler(context, colorEffectTypeId, colorFilterOrderProvider, externalSdkAnalyticsDispatcher) {

	private val effectsData = arEffectsRepository.observeEffects()

	/**
	 * Names of masks whose download is in progress; each change rebuilds the mask list so
	 * isDownloading flags stay current.
	 */
	private val currentDownloadingEffects = MutableLiveData<Set<String>>()

	val arMasksData: LiveData<List<Effect>>

	private val downloadingError = MutableLiveData<Event<Exception>>()

	val effectErrorData: LiveData<Event<Exception>>

	/**
	 * Latest successful effect list, or empty while loading or after an error.
	 */
	private val localEffectsData: List<ArEffect>
		get() = when (val value = effectsData.value) {
			is EffectsLoadingResult.Success -> value.data
			else -> emptyList()
		}

	private val downloadingMasks: Set<String>
		get() = currentDownloadingEffects.value.orEmpty()

	/**
	 * Successful results go to the base class's LUT submission; errors make it post its checkable
	 * LUTs instead.
	 */
	private val effectsObserver = Observer<EffectsLoadingResult<List<ArEffect>>> { masks ->
		when (masks) {
			is EffectsLoadingResult.Success -> {
				submitLutsEffects(masks.data)
			}

			is EffectsLoadingResult.Error -> {
				postCheckableLuts()
			}
		}
	}

	init {
		arMasksData = MediatorLiveData<List<Effect>>().apply {
			addSource(effectsData) { result ->
				if (result is EffectsLoadingResult.Success) {
					// Only successes replace the list, so an error keeps the previously shown
					// masks.
					value = result.data.toEffects()
				}
			}
			addSource(currentDownloadingEffects) {
				value = localEffectsData.toEffects()
			}
		}

		effectErrorData = MediatorLiveData<Event<Exception>>().apply {
			addSource(effectsData) { result ->
				if (result is EffectsLoadingResult.Error) {
					value = Event(result.exception)
				}
			}
			addSource(downloadingError) { error ->
				value = error
			}
		}
	}

	/**
	 * Runs on the main thread because observeForever must be called there; release() has to remove
	 * this observer later.
	 */
	suspend fun prepareData() = withContext(Dispatchers.Main.immediate) {
		arEffectsRepository.getEffects()
		effectsData.observeForever(effectsObserver)
	}

	suspend fun downloadEffect(effectName: String, coroutineScope: CoroutineScope) {
		// A repeated request for a mask already downloading does nothing.
		if (effectName in downloadingMasks) {
			return
		}

		currentDownloadingEffects.postValue(downloadingMasks + effectName)
		// The downloading state is posted, then the actual load starts 300 ms later.
		delay(DELAY)
		coroutineScope.launch(CoroutineDispatcherProvider.IO) {
			// An unknown name throws inside the launched coroutine, not to the caller of
			// downloadEffect.
			val maskToDownload = localEffectsData.find { mask -> mask.name == effectName }
				?: throw IllegalArgumentException("Mask with $effectName name is not present in list")
			val result = arEffectsRepository.getEffectData(maskToDownload)
			// The name is cleared before checking the result, so the downloading flag drops on
			// failure as well as success.
			withContext(Dispatchers.Main) { currentDownloadingEffects.value = downloadingMasks - effectName }
			if (result is EffectsLoadingResult.Error) {
				downloadingError.postValue(Event(result.exception))
			} else {
				dispatchExternalAnalyticsMaskEvent(
					"mask_downloaded",
					effectName
				)
			}
		}
	}

	/**
	 * Filters to regular masks, orders them by the provider's name order, and wraps each as an
	 * Effect whose drawable is created lazily from its URI.
	 */
	private fun List<ArEffect>.toEffects(): List<Effect> {
		return regularMasks(this).sortWithOrder(maskOrderProvider.provide(), ArEffect::name).map { mask ->
			Effect(
				title = mask.name,
				typeId = EDITOR_EFFECT_TYPE_ID_MASK,
				effectUri = mask.uri.toUri(),
				previewUri = if (URLUtil.isNetworkUrl(mask.preview)) {
					mask.preview?.toUri()
				} else {
					mask.preview?.let { File(it).toUri() }
				} ?: Uri.EMPTY,
				provider = object : EffectProvider<MaskDrawable> {
					override fun provide(): MaskDrawable {
						return MaskDrawable(mask.uri.toUri())
					}
				},
				colorInt = colorGenerator.generateColor(mask.name),
				isDownloading = mask.name in downloadingMasks
			)
		}
	}

	fun release() {
		effectsData.removeObserver(effectsObserver)
	}

	/**
	 * Drops non-mask types, the beauty mask, and the two masks named here.
	 */
	private fun regularMasks(effects: List<ArEffect>): List<ArEffect> = effects.filter { effect ->
		effect.typeId == EFFECT_TYPE_ID_MASK && effect.name != maskBeauty && effect.name != "XYScanner" && effect.name != "Background"
	}

	/**
	 * Masks matching the selector come first, because true sorts above false; e.g. [A, B*, C]
	 * gives [B*, A, C], with ties keeping their order.
	 */
	fun getSortedMasks(selector: (Effect) -> Boolean): List<Effect> =
		arMasksData.value?.sortedByDescending(selector) ?: emptyList()

	fun dispatchExternalAnalyticsMaskEvent(eventName: String, maskName: String) {
		// Always reports with the "editor" screen name.
		dispatchExternalAnalyticsMaskEvent(eventName, maskName, EXTERNAL_EVENT_SCREEN_NAME)
	}

	companion object {
		private const val EXTERNAL_EVENT_SCREEN_NAME = "editor"
		private const val DELAY = 300L
	}
}
