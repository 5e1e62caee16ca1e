package com.fenriro.sdk.ve.data.aspect

import android.os.Bundle

/**
 * Provides available aspect values.
 */
interface AspectsProvider {
    /**
     * The default is evaluated from allAspects.first(), so an empty list throws unless a default
     * is passed explicitly.
     */
    data class AspectsData(
        val allAspects: List<AspectSettings>,
        val default: AspectSettings = allAspects.first()
    )

    var availableAspects: List<AspectSettings>
    /**
     * Provides all available aspects together with the default one.
     */
    fun provide(): AspectsData

    fun setBundle(bundle: Bundle)

}
