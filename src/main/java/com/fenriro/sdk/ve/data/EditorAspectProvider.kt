/*
 * Supplies the editor's aspect choices and the one selected first, picking one of two fixed lists
 * by the EXTRA_USE_EDITOR_V2 flag in the bundle passed to setBundle. Until setBundle is called the
 * bundle is empty, so provide returns the first list.
 */
package com.fenriro.sdk.ve.data

import android.os.Bundle

import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectsProvider

internal class EditorAspectProvider : AspectsProvider {
    override var availableAspects: List<AspectSettings> = listOf(
        EditorAspectSettings.Original(),
        EditorAspectSettings._16_9,
        EditorAspectSettings._9_16,
        EditorAspectSettings._4_3,
        EditorAspectSettings._4_5,
    )

    private val availableAspectsV2: List<AspectSettings> = listOf(
        EditorAspectSettings._9_16,
        EditorAspectSettings._3_4,
        EditorAspectSettings._4_3,
        EditorAspectSettings._1_1,
        EditorAspectSettings._4_5,
    )

    private var defaultBundle: Bundle = Bundle()

    override fun setBundle(bundle: Bundle) {
        defaultBundle = bundle
    }

    override fun provide(): AspectsProvider.AspectsData {
        val useV2 = defaultBundle.getBoolean("EXTRA_USE_EDITOR_V2", false)
        val aspects = if (useV2) {
            availableAspectsV2
        } else {
            availableAspects
        }

        // The first entry becomes the default selection: Original for the first list and 9/16 for
        // the V2 list; first() throws on an empty list.
        return AspectsProvider.AspectsData(
            aspects,
            aspects.first()
        )
    }
}
