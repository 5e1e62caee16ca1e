/*
 * Supplies one shared single-entry list of method-call strings to the start-recording, action and
 * activation hooks, so all three triggers send the same scan call.
 */
package com.fenriro.sdk.core.domain

import com.fenriro.sdk.core.effects.ArEffectInfo
import kotlin.LazyThreadSafetyMode

class ScannerActionDataProvider(
    override val effectInfo: ArEffectInfo,
) : EffectPlayerActionDataProvider() {

    /**
     * Built once on first use without locking, then returned as the same list by every hook.
     */
    private val scanAction: List<String> by lazy(LazyThreadSafetyMode.NONE) {
        listOf(
            METHOD_SCAN
        )
    }

    override fun doOnStartRecording(params: ArEffectActionParams): List<String> = scanAction

    override fun doAction(params: ArEffectActionParams): List<String> = scanAction

    override fun doOnActivate(params: ArEffectActionParams): List<String> = scanAction

    companion object {
        const val EFFECT_NAME = "XYScanner"

        private const val METHOD_SCAN = "runScan()"
    }

}
