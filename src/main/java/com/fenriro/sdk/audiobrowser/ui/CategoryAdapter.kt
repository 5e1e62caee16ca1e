/*
 * Shows AudioContentCategory items as list rows and reports a tapped category through the onClick
 * lambda given to the constructor. Lists arrive through ListAdapter's submitList and are diffed
 * with SoundstripeCategoryDiffCallback. Each row is inflated in onCreateViewHolder and filled by
 * the holder's onBind, which also attaches the click listener.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.audiobrowser.databinding.ItemMusicCategoryBinding
import com.fenriro.sdk.audiobrowser.domain.AudioContentCategory
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener

class CategoryAdapter(
    private val onClick: (AudioContentCategory) -> Unit,
) : ListAdapter<AudioContentCategory, CategoryAdapter.SoundstripeCategoryViewHolder>(
    SoundstripeCategoryDiffCallback
) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): SoundstripeCategoryViewHolder {
        val binding = ItemMusicCategoryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SoundstripeCategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SoundstripeCategoryViewHolder, position: Int) {
        val item = getItem(position)
        holder.onBind(item)
    }

    inner class SoundstripeCategoryViewHolder(
        private val binding: ItemMusicCategoryBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun onBind(data: AudioContentCategory) {
            // Icon and background are optional. When iconResId is null the image view keeps
            // whatever it showed before. A null backgroundResId clears the background, because the
            // let then yields null.
            data.iconResId?.let(binding.categoryImage::setImageResource)
            binding.categoryName.setText(data.title)
            binding.root.background = data.backgroundResId?.let {
                binding.root.resources.getDrawable(it, binding.root.context.theme)
            }

            // The listener is set again on every bind so that it captures the current item, not
            // one from an earlier position of a recycled row.
            binding.root.setOneFirePerIntervalClickListener(onClick = {
                onClick(data)
            })
        }
    }

    object SoundstripeCategoryDiffCallback : DiffUtil.ItemCallback<AudioContentCategory>() {
        override fun areItemsTheSame(
            oldItem: AudioContentCategory,
            newItem: AudioContentCategory,
        ): Boolean {
            // Identity is internalId alone, and areContentsTheSame then decides whether the row
            // must be rebound.
            return (oldItem.internalId == newItem.internalId)
        }

        override fun areContentsTheSame(
            oldItem: AudioContentCategory,
            newItem: AudioContentCategory,
        ): Boolean {
            return oldItem == newItem
        }
    }
}
