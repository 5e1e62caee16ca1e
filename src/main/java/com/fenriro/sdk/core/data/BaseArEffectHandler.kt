/*
 * Keeps the list of LUT effects and the selected one, and publishes both as LiveData.
 * submitLutsEffects rebuilds the list with a neutral entry first, and the toggle and reset methods
 * change the selection and then call postCheckableLuts. postCheckableLuts republishes the checked
 * list plus a flag telling whether a non-neutral effect is applied. setLastLutEffect and prepare
 * change the selection without posting, so observers see that change only on the next post. Effect
 * analytics events go out through the given dispatcher.
 */
package com.fenriro.sdk.core.data

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.analytics.EffectUsageExternalAnalyticsEvent
import com.fenriro.sdk.core.analytics.ExternalSdkAnalyticsDispatcher
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.ext.sortWithOrder

open class BaseArEffectHandler(
    val context: Context,
    val lutEffectTypeId: Int,
    val colorFilterOrderProvider: OrderProvider,
    private val externalSdkAnalyticsDispatcher: ExternalSdkAnalyticsDispatcher
) {
    val luts = mutableListOf<ArEffect>()
    val checkableLutsData = MutableLiveData<List<CheckableArEffect>>()
    val lutEffectAppliedData = MutableLiveData<Boolean>()
    /**
     * The neutral entry is an ArEffect with only the type id set. It stands for no effect applied
     * and is flagged uncheckable in the published list.
     */
    val normalLutEffect by lazy {
        ArEffect( typeId = lutEffectTypeId)
    }

    var lastLutEffect = normalLutEffect
        private set

    fun prepare() {
        lastLutEffect = normalLutEffect
    }

    fun submitLutsEffects(effectsList: List<ArEffect>) {
        luts.clear()

        luts.add(normalLutEffect)

        // Only effects of this handler's type are kept, ordered by the provider's order on their
        // names. Each name gets its first character title-cased, so "warm" becomes "Warm".
        luts.addAll(effectsList.filter { it.typeId == lutEffectTypeId }
            .sortWithOrder(colorFilterOrderProvider.provide()) { it.name }
            .map { arEffect ->
                var name = arEffect.name
                name = name.replaceFirstChar { it.titlecase() }
                arEffect.copy(name = name)
            })

        postCheckableLuts()
    }

    fun resetLastLutEffect() {
        lastLutEffect = normalLutEffect
        postCheckableLuts()
    }

    fun isLutEffectApplied(): Boolean {
        return lastLutEffect != normalLutEffect
    }

    fun toggleLastLutEffect(checkableEffect: CheckableArEffect) {
        // Toggling an already checked effect falls back to the neutral entry, and toggling an
        // unchecked one selects it.
        lastLutEffect = if (!checkableEffect.checked) {
            checkableEffect.arEffect
        } else {
            normalLutEffect
        }
        postCheckableLuts()
    }

    fun setLastLutEffect(checkableEffect: CheckableArEffect) {
        lastLutEffect = checkableEffect.arEffect
    }

    fun mapToCheckableList(
        list: List<ArEffect>,
        last: ArEffect?,
        uncheckableEffect: ArEffect,
        downloadingEffects: List<String>? = null
    ): List<CheckableArEffect> = list.map { arEffect: ArEffect ->
        CheckableArEffect(
            arEffect = arEffect,
            checked = arEffect == last,
            uncheckable = arEffect == uncheckableEffect,
            isDownloading = downloadingEffects?.contains(arEffect.name) ?: false
        )
    }

    /**
     * Uses postValue, so it may be called from any thread, and observers receive the latest values
     * later on the main thread.
     */
    fun postCheckableLuts() {
        checkableLutsData.postValue(
            mapToCheckableList(
                list = luts,
                last = lastLutEffect,
                uncheckableEffect = normalLutEffect
            )
        )

        lutEffectAppliedData.postValue(lastLutEffect != normalLutEffect)
    }

    protected companion object {
        const val TAG = "BaseArEffectHandler"
    }

    fun dispatchExternalAnalyticsMaskEvent(eventName: String, maskName: String, screen: String) {
        externalSdkAnalyticsDispatcher.dispatch(
            EffectUsageExternalAnalyticsEvent(
                name = eventName,
                effectName = maskName,
                screenName = screen
            )
        )
    }
}
