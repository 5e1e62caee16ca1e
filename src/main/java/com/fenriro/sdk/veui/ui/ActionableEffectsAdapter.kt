/*
 * Shows a list of effects in a RecyclerView, choosing the row layout from each effect's type id.
 * getItemViewType returns the type id, onCreateViewHolder maps it to one of three layouts, and
 * each row view is cast to ActionableEffectView. On bind, the row gets the effect, a thumbnail
 * through the shared imageLoader if one is set, and the effectCallback captured when the holder
 * was made. Mask rows also show either a download button or a progress animation. List updates are
 * diffed by DIFF_CALLBACK, which matches rows by type id and effect uri.
 */
package com.fenriro.sdk.veui.ui

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_MASK
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_TIME
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_VISUAL
import com.fenriro.sdk.veui.ui.widget.ActionableEffectView
import com.fenriro.sdk.veui.ui.widget.ActionableViewCallback

class ActionableEffectsAdapter : ListAdapter<Effect, AbstractViewHolder<Effect>>(DIFF_CALLBACK) {
    /**
     * Read at each bind, so a loader set after rows exist is used on their next bind; while null,
     * no thumbnail is requested.
     */
    var imageLoader: ImageLoader? = null
    /**
     * Passed into each holder when it is created, so holders created before this is assigned keep
     * a null callback until they are recreated.
     */
    var effectCallback: ActionableViewCallback? = null

    /**
     * Besides submitting an empty list, forces every attached row to be invalidated rather than
     * relying on the diff alone.
     */
    fun clear() {
        submitList(emptyList())
        notifyDataSetChanged()
    }

    /**
     * The effect's typeId doubles as the view type, so it must be one of the three ids handled in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = getItem(position).typeId

    // View types are the effect type ids
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AbstractViewHolder<Effect> =
        when (viewType) {
            EDITOR_EFFECT_TYPE_ID_MASK -> {
                // Mask rows get a holder that also manages download controls, while time and
                // visual rows share the plain holder with different layouts.
                MaskViewHolder(
                    parent.context.layoutInflater.inflate(
                        R.layout.item_actionable_mask_effect, parent, false
                    ), effectCallback
                )
            }

            EDITOR_EFFECT_TYPE_ID_TIME -> {
                EffectViewHolder(
                    parent.context.layoutInflater.inflate(
                        R.layout.item_actionable_time_effect, parent, false
                    ), effectCallback
                )
            }

            EDITOR_EFFECT_TYPE_ID_VISUAL -> {
                EffectViewHolder(
                    parent.context.layoutInflater.inflate(
                        R.layout.item_actionable_visual_effect, parent, false
                    ), effectCallback
                )
            }

            else -> {
                // Any other type id fails when its row is created, not when the list is submitted.
                throw IllegalArgumentException("Unknown view type")
            }
        }

    override fun onBindViewHolder(holder: AbstractViewHolder<Effect>, position: Int) {
        holder.onBind(getItem(position))
    }

    inner class EffectViewHolder(
        view: View,
        private val actionCallback: ActionableViewCallback?
    ) : AbstractViewHolder<Effect>(view) {
        /**
         * Throws ClassCastException if the inflated layout's root is not an ActionableEffectView.
         */
        private val effectView = view as ActionableEffectView

        override fun onBind(data: Effect) {
            effectView.setEffect(data)

            // Effects without a previewUri skip thumbnail loading, so the image view keeps
            // whatever it last showed.
            data.previewUri?.let { imageUri ->
                imageLoader?.loadThumbnail(
                    effectView.binding.effectImageView, imageUri,
                    com.fenriro.sdk.core.ui.R.drawable.bg_effect_placeholder,
                    com.fenriro.sdk.core.ui.R.drawable.bg_effect_error
                )
            }

            // Set on every bind because recycled views are reused for other effects.
            effectView.callback = actionCallback
        }
    }

    inner class MaskViewHolder(
        view: View,
        private val actionCallback: ActionableViewCallback?
    ) : AbstractViewHolder<Effect>(view) {
        private val effectView = view as ActionableEffectView

        override fun onBind(data: Effect) {
            effectView.setEffect(data)

            data.previewUri?.let { imageUri ->
                imageLoader?.loadThumbnail(
                    effectView.binding.effectImageView, imageUri,
                    com.fenriro.sdk.core.ui.R.drawable.bg_effect_placeholder,
                    com.fenriro.sdk.core.ui.R.drawable.bg_effect_error
                )
            }

            effectView.callback = actionCallback

            // Local effects never show download controls; for remote ones the button and the
            // animation are shown exclusively, with the animation while downloading and the button
            // otherwise.
            if (!data.isLocal) {
                effectView.binding.downloadingAnimationView.isVisible = data.isDownloading

                if (data.isDownloading) {
                    effectView.binding.effectDownloadBtn.isVisible = false
                } else {
                    effectView.binding.effectDownloadBtn.isVisible = true
                }
            } else {
                effectView.binding.effectDownloadBtn.isVisible = false
                effectView.binding.downloadingAnimationView.isVisible = false
            }

        }
    }
}

private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Effect>() {
    // Identity needs both a matching type id and effectUri, so the same uri under two type ids is
    // two separate rows.
    override fun areItemsTheSame(oldItem: Effect, newItem: Effect) =
        oldItem.typeId == newItem.typeId && oldItem.effectUri == newItem.effectUri

    // Contents are compared with Effect's equals; when it reports a difference, the row is rebound
    // in place.
    override fun areContentsTheSame(oldItem: Effect, newItem: Effect) = oldItem == newItem
}
