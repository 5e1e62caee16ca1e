/*
 * Maps each aspect-ratio setting to a drawable icon and a string title resource. Any setting not
 * matched explicitly falls back to the original-aspect icon and title.
 */
package com.fenriro.sdk.veui.ext

import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.veui.R

/**
 * v2 selects the newer icon only for 4:3, 4:5 and 9:16. Custom, 3:4 and 1:1 always use v2 icons,
 * and Free and 16:9 never do.
 */
internal fun EditorAspectSettings.getIconRes(v2: Boolean = false): Int {
    return when (this) {
        is EditorAspectSettings.Custom -> R.drawable.ic_aspect_v2_custom
        is EditorAspectSettings.Free -> R.drawable.ic_aspects_free
        is EditorAspectSettings._16_9 -> R.drawable.ic_aspect_16_9
        is EditorAspectSettings._4_3 -> if (v2) R.drawable.ic_aspect_v2_4_3 else R.drawable.ic_aspect_4_3
        is EditorAspectSettings._3_4 -> R.drawable.ic_aspect_v2_3_4
        is EditorAspectSettings._4_5 -> if (v2) R.drawable.ic_aspect_v2_4_5 else R.drawable.ic_aspect_4_5
        is EditorAspectSettings._9_16 -> if (v2) R.drawable.ic_aspect_v2_9_16 else R.drawable.ic_aspect_9_16
        is EditorAspectSettings._1_1 -> R.drawable.ic_aspect_v2_1_1
        else -> R.drawable.ic_aspect_original
    }
}

/**
 * Has no v2 variant. Custom is matched by equality here, not by an is-check as in getIconRes.
 */
internal fun EditorAspectSettings.titleRes(): Int = when (this) {
    is EditorAspectSettings.Free -> R.string.aspect_free
    is EditorAspectSettings._16_9 -> R.string.aspect_16_9
    is EditorAspectSettings._4_3 -> R.string.aspect_4_3
    is EditorAspectSettings._3_4 -> R.string.aspect_3_4
    is EditorAspectSettings._1_1 -> R.string.aspect_1_1
    is EditorAspectSettings._4_5 -> R.string.aspect_4_5
    is EditorAspectSettings._9_16 -> R.string.aspect_9_16
    EditorAspectSettings.Custom -> R.string.aspect_custom
    else -> R.string.aspect_original
}
