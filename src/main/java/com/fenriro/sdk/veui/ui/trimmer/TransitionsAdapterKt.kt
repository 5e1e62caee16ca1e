package com.fenriro.sdk.veui.ui.trimmer

import androidx.recyclerview.widget.DiffUtil
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider

/**
 * Items match by effect class. Contents compare only the checked flag, so other provider changes
 * under the same clazz do not rebind.
 */
internal val TRANSITIONS_DIFF_CALLBACK: DiffUtil.ItemCallback<CheckableData<TransitionEffectProvider<EffectDrawable>>> =
    object : DiffUtil.ItemCallback<CheckableData<TransitionEffectProvider<EffectDrawable>>>() {
        override fun areItemsTheSame(
            oldItem: CheckableData<TransitionEffectProvider<EffectDrawable>>,
            newItem: CheckableData<TransitionEffectProvider<EffectDrawable>>
        ): Boolean {
            return oldItem.data.clazz == newItem.data.clazz
        }

        override fun areContentsTheSame(
            oldItem: CheckableData<TransitionEffectProvider<EffectDrawable>>,
            newItem: CheckableData<TransitionEffectProvider<EffectDrawable>>
        ): Boolean {
            return oldItem.checked == newItem.checked
        }
    }
