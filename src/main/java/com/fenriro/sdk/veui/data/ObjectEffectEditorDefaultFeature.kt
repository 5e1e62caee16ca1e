/*
 * Default object effect editor behaviour: a sticker effect is left alone. Any other effect,
 * including null, is handed with its type to the hosting activity when that activity implements
 * OnObjectEffectEditorActionHandler. The player is never asked to pause while editing.
 */
package com.fenriro.sdk.veui.data

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.OnObjectEffectEditorActionHandler
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

class ObjectEffectEditorDefaultFeature : ObjectEffectEditorFeatureProvider {
    override fun handleAction(
        from: WeakReference<Fragment>,
        effectType: KClass<out ObjectEffect>,
        effect: ObjectEffect?,
        videoRanges: VideoRangeList,
        isCaptions: Boolean,
    ) {
        when (effect) {
            is ObjectEffect.StickerEffect -> {
                /* 
            we should not do any actions here
            */
            }
            else -> {
                // A cleared fragment reference makes this null and nothing happens, but
                // requireActivity throws if the fragment is no longer attached.
                from.get()?.requireActivity().let {
                    when (it) {
                        is OnObjectEffectEditorActionHandler -> it.handleAddObjectEffect(effectType, effect)
                        else -> null
                    }
                }
            }
        }
    }

    override val requirePauseOnObjectEffectEditing: Boolean
        get() = false

}
