/*
 * Rebuilds a layout's constraints so the given views form a horizontal chain between two anchor
 * ids, in the chosen chain style.
 */
package com.fenriro.sdk.veui.ext

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.fenriro.sdk.veui.ui.ChainStyle

internal fun ConstraintLayout.buildHorizontalChain(
    chainType: ChainStyle,
    leftId: Int,
    rightId: Int,
    ids: IntArray,
) {
    // Maps the UI enum onto ConstraintSet's integer chain-style constants.
    val chainStyle = when (chainType) {
        ChainStyle.SPREAD -> ConstraintSet.CHAIN_SPREAD
        ChainStyle.SPREAD_INSIDE -> ConstraintSet.CHAIN_SPREAD_INSIDE
        ChainStyle.PACKED -> ConstraintSet.CHAIN_PACKED
    }
    ConstraintSet().apply {
        // Cloning first keeps every existing constraint, so only the chain links change. applyTo
        // then writes the result back to this layout.
        clone(this@buildHorizontalChain)
        createHorizontalChain(
            leftId,
            ConstraintSet.LEFT,
            rightId,
            ConstraintSet.RIGHT,
            ids,
            null,
            chainStyle
        )
        applyTo(this@buildHorizontalChain)
    }
}
