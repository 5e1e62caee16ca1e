/*
 * Displays equalizer effects in a RecyclerView list and diffs each submitted list so only changed
 * rows rebind. Each row stores its bound EqualizerEffectData in the container's tag. A single
 * shared click listener reads that tag to decide whether to hand the item to the owner's callback.
 * Preview images load through the injected ImageLoader, and a checked item is drawn with a border.
 */
package com.fenriro.sdk.veui.ui.music

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.veui.databinding.ItemEqualizerEffectBinding
import com.fenriro.sdk.veui.domain.music.EqualizerEffectData

class EqualizerEffectsAdapter(
    private val imageLoader: ImageLoader,
    private val onCheckedEffectCallback: (EqualizerEffectData) -> Unit
) : ListAdapter<EqualizerEffectData, EqualizerEffectsAdapter.EffectViewHolder>(DIFF_CALLBACK
) {

    private val onClickListener = View.OnClickListener {
        val data: EqualizerEffectData? = it.tag as? EqualizerEffectData
        // The callback is skipped only when the item is both checked and uncheckable; checked=true
        // with uncheckable=false still fires, and so does any unchecked item.
        if (data != null && (!data.effect.checked || !data.effect.uncheckable)) {
            onCheckedEffectCallback(data)
        }
    }

    inner class EffectViewHolder(
        private val viewBinding: ItemEqualizerEffectBinding
    ) : AbstractViewHolder<EqualizerEffectData>(viewBinding.root) {

        init {
            // Set once per holder; the item is looked up from the tag at click time, so recycled
            // holders need no new listener.
            containerView.setOnClickListener(onClickListener)
        }

        override fun onBind(data: EqualizerEffectData) {
            with(viewBinding.equalizerItemEffectView) {
                effect = data.effect

                // Without a preview URI, the image falls back to a plain light gray color resource
                // rather than the loader's placeholder.
                data.effect.effect.previewUri?.let { imageUrl ->
                    imageLoader.loadThumbnail(
                        effectImage,
                        imageUrl,
                        R.drawable.bg_effect_placeholder,
                        R.drawable.bg_effect_error
                    )
                } ?: effectImage.setImageResource(com.fenriro.sdk.veui.R.color.lightGray)

                effectImage.drawBorder = data.effect.checked
                animateScale()
            }

            // Updated on every bind, so a click on a recycled row reports the item now shown and
            // not the one bound before.
            containerView.tag = data
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectViewHolder {
        return EffectViewHolder(
            ItemEqualizerEffectBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: EffectViewHolder, position: Int) {
        holder.onBind(currentList[position])
    }
}

private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<EqualizerEffectData>() {
    // Two items are the same only when both typeId and effectUri match. Any other difference is
    // left to areContentsTheSame, which rebinds the row when the objects are not equal.
    override fun areItemsTheSame(oldItem: EqualizerEffectData, newItem: EqualizerEffectData) =
        oldItem.effect.effect.typeId == newItem.effect.effect.typeId &&
            oldItem.effect.effect.effectUri == newItem.effect.effect.effectUri

    override fun areContentsTheSame(oldItem: EqualizerEffectData, newItem: EqualizerEffectData) = oldItem == newItem
}
