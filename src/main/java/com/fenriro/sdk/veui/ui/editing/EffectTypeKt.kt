@file:JvmName("EffectTypeKt")

package com.fenriro.sdk.veui.ui.editing

import com.fenriro.sdk.core.data.CheckableData

/**
 * At most one entry is checked; a null checked leaves all unchecked.
 */
internal fun List<EffectType>.toCheckable(checked: EffectType?): List<CheckableData<EffectType>> =
    map {
        CheckableData(
            it,
            it == checked
        )
    }
