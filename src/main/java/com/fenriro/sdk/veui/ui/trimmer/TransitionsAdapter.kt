/*
 * Shows the transition effects as a row of checkable thumbnails with optional titles, and passes a
 * tapped effect provider to onTransitionSelected. Lists are diffed with TRANSITIONS_DIFF_CALLBACK,
 * and each row is bound by a TransitionViewHolder. onBind stores the provider in the row's tag,
 * which the click listener set once at creation reads back.
 */
package com.fenriro.sdk.veui.ui.trimmer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import com.fenriro.sdk.veui.databinding.ItemTransitionBinding
import androidx.recyclerview.widget.DiffUtil

internal class TransitionsAdapter(private val onTransitionSelected: (TransitionEffectProvider<EffectDrawable>) -> Unit) : ListAdapter<CheckableData<TransitionEffectProvider<EffectDrawable>>, AbstractViewHolder<CheckableData<TransitionEffectProvider<EffectDrawable>>>>(TRANSITIONS_DIFF_CALLBACK) {

    init {
        setHasStableIds(true)
    }

    /**
     * The id hashes the whole CheckableData item, so it depends on what that type's hashCode
     * covers.
     */
    override fun getItemId(position: Int): Long = getItem(position).hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder<CheckableData<TransitionEffectProvider<EffectDrawable>>> {
        val viewBinding = ItemTransitionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TransitionViewHolder(viewBinding)
    }

    override fun onBindViewHolder(
        holder: AbstractViewHolder<CheckableData<TransitionEffectProvider<EffectDrawable>>>,
        position: Int
    ) {
        holder.onBind(getItem(position))
    }

    private inner class TransitionViewHolder(private val viewBinding: ItemTransitionBinding) : AbstractViewHolder<CheckableData<TransitionEffectProvider<EffectDrawable>>>(viewBinding.root) {

        init {
            viewBinding.transitionParent.setOneFirePerIntervalClickListener {
                // Generic type arguments are erased, so this cast checks only that the tag is a
                // TransitionEffectProvider; a null or other tag drops the click.
                val transitionEffectProvider = it?.tag as? TransitionEffectProvider<EffectDrawable>
                    ?: return@setOneFirePerIntervalClickListener
                onTransitionSelected(transitionEffectProvider)
            }
        }

        override fun onBind(data: CheckableData<TransitionEffectProvider<EffectDrawable>>) {
            val transitionEffectProvider = data.data
            viewBinding.transitionItemThumb.isActivated = data.checked
            viewBinding.transitionItemImage.setImageResource(transitionEffectProvider.thumbRes)
            // A titleRes of 0 hides the title and also skips setText below, since 0 is treated as
            // no title.
            viewBinding.transitionItemTitle.isVisible = transitionEffectProvider.titleRes != 0
            viewBinding.transitionItemTitle.isActivated = data.checked
            if (transitionEffectProvider.titleRes != 0) {
                viewBinding.transitionItemTitle.setText(transitionEffectProvider.titleRes)
            }
            // The tag is set last, so it holds the provider this row now shows, even after
            // recycling.
            viewBinding.transitionParent.tag = transitionEffectProvider
        }
    }
}

internal val TRANSITIONS_DIFF_CALLBACK: DiffUtil.ItemCallback<CheckableData<TransitionEffectProvider<EffectDrawable>>> =
    object : DiffUtil.ItemCallback<CheckableData<TransitionEffectProvider<EffectDrawable>>>() {
        override fun areItemsTheSame(
            oldItem: CheckableData<TransitionEffectProvider<EffectDrawable>>,
            newItem: CheckableData<TransitionEffectProvider<EffectDrawable>>
        ): Boolean {
            // Entries are the same transition when their providers share clazz.
            return oldItem.data.clazz == newItem.data.clazz
        }

        override fun areContentsTheSame(
            oldItem: CheckableData<TransitionEffectProvider<EffectDrawable>>,
            newItem: CheckableData<TransitionEffectProvider<EffectDrawable>>
        ): Boolean {
            // Only a change in checked redraws a matched row; thumbnail or title changes under the
            // same clazz are not detected as content changes.
            return oldItem.checked == newItem.checked
        }
    }
