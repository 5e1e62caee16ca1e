/*
 * Lists AudioContent.Category wrappers as rows that show only the title. On a tap it passes the
 * wrapped AudioContentCategory, not the wrapper, to onClick. Diffing uses the wrapped category's
 * internalId for identity and equality of the whole wrapper for contents, so the same category
 * with any changed field is rebound in place rather than moved.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.audiobrowser.databinding.ItemContentCategoryBinding
import com.fenriro.sdk.audiobrowser.domain.AudioContent
import com.fenriro.sdk.audiobrowser.domain.AudioContentCategory
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener

internal class ContentCategoryValueAdapter(
    private val onClick: (callback: AudioContentCategory) -> Unit,
) : ListAdapter<AudioContent.Category, ContentCategoryValueAdapter.TagsViewHolder>(
    DiffCallback
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagsViewHolder {
        val binding = ItemContentCategoryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return TagsViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: TagsViewHolder,
        position: Int,
    ) {
        val item = getItem(position)
        holder.onBind(item)
    }

    inner class TagsViewHolder(
        private val binding: ItemContentCategoryBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Only the title is bound. The listener is replaced on every bind so a recycled row
         * reports its new item.
         */
        fun onBind(item: AudioContent.Category) {
            binding.categoryName.setText(item.data.title)

            binding.root.setOneFirePerIntervalClickListener(onClick = {
                onClick(item.data)
            })
        }
    }

    object DiffCallback : DiffUtil.ItemCallback<AudioContent.Category>() {
        override fun areItemsTheSame(
            oldItem: AudioContent.Category,
            newItem: AudioContent.Category,
        ): Boolean {
            // Two wrappers count as the same item when their categories share an internalId; for
            // example, ids 7 and 7 match even if the titles differ.
            return oldItem.data.internalId == newItem.data.internalId
        }

        override fun areContentsTheSame(
            oldItem: AudioContent.Category,
            newItem: AudioContent.Category,
        ): Boolean {
            return oldItem == newItem
        }
    }
}
