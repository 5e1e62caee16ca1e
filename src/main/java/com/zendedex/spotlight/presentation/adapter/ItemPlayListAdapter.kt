/*
 * Shows Category items in a list whose rows come from the ViewHolder.from factory. A tap on a row
 * passes that row's Category to onClick.
 */
package com.zendedex.spotlight.presentation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zendedex.spotlight.databinding.CategoryGridCellItemBinding
import com.zendedex.spotlight.presentation.songs.category.Category

class ItemPlayListAdapter(
    private val onClick: (Category) -> Unit
) : androidx.recyclerview.widget.ListAdapter<Category, ItemPlayListAdapter.ViewHolder>(
    CategoryDIff()
) {
    class ViewHolder(private val binding: CategoryGridCellItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = CategoryGridCellItemBinding.inflate(layoutInflater, parent, false)
                return ViewHolder(binding)
            }
        }

        /**
         * The click listener is replaced on every bind, so a recycled row always reports its
         * current Category. executePendingBindings applies the data now rather than on the next
         * frame.
         */
        fun bind(item: Category, onClick: ((Category) -> Unit)? = null) {
            binding.data = item
            itemView.setOnClickListener {
                onClick?.invoke(item)
            }
            binding.executePendingBindings()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // A null item from getItem is skipped without binding.
        item?.let { holder.bind(it, onClick = onClick) }
    }
}
