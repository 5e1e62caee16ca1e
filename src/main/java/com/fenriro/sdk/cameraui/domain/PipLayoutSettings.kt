/*
 * Describes a picture-in-picture layout by its composition, label, icon and allowed actions.
 * handleAction returns the settings that result from applying one action.
 */
package com.fenriro.sdk.cameraui.domain

import com.fenriro.sdk.core.pip.params.PiPParamsComposition

interface PipLayoutSettings {
    val composition: PiPParamsComposition
    val stringRes: Int
    val iconRes: Int

    val availableActions: Set<PipLayoutAction>
    fun handleAction(action: PipLayoutAction): PipLayoutSettings

}
