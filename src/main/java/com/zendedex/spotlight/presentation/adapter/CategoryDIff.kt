package com.zendedex.spotlight.presentation.adapter

import androidx.recyclerview.widget.DiffUtil
import com.zendedex.spotlight.presentation.songs.category.Category

/**
 * Categories are matched by id, and their name and picture tell a changed one.
 */
internal class CategoryDIff : DiffUtil.ItemCallback<Category>() {
    override fun areItemsTheSame(oldItem: Category, newItem: Category): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Category, newItem: Category): Boolean {
        return oldItem.name == newItem.name && oldItem.imageUrl == newItem.imageUrl
    }
}
