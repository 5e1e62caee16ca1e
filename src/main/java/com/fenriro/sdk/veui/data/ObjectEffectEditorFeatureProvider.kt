package com.fenriro.sdk.veui.data

import androidx.fragment.app.Fragment
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

/**
 * Wrapper over Object Effect Editor to customize its behavior.
 */
interface ObjectEffectEditorFeatureProvider {
    /**
     * Responsible for processing of handled effect
     */
    fun handleAction(
        from: WeakReference<Fragment>,
        effectType: KClass<out ObjectEffect>,
        effect: ObjectEffect?,
        videoRanges: VideoRangeList,
        isCaptions: Boolean,
    )

    /**
     * flag that indicates if player should be paused when editor is opened
     */
    val requirePauseOnObjectEffectEditing: Boolean
}
