/*
 * Sorts local effects ahead of non-local ones by swapping the arguments, so true ranks first.
 */
package com.fenriro.sdk.veui.domain

import com.fenriro.sdk.core.effects.Effect

internal class LocalFirstEffectComparator : Comparator<Effect> {
    override fun compare(o1: Effect, o2: Effect): Int {
        return compareValues(o2.isLocal, o1.isLocal)
    }
}
