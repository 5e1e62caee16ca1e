/*
 * Shows DrawableItem images in a RecyclerView: submitted lists are diffed by DiffCallback, each
 * row inflates adapter_image_item, and the holder hands the item's drawable to Glide.
 */
package com.zendedex.spotlight.presentation.parent_consent.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zendedex.spotlight.R

class ImageAdapter : ListAdapter<DrawableItem, ImageAdapter.ViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_image_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position))
    }

    class ViewHolder(iteView: View) : RecyclerView.ViewHolder(iteView) {
        private val imageView: ImageView = iteView.findViewById(R.id.imageView)
        fun bindData(item: DrawableItem) {
            Glide.with(itemView).load(item.drawable).into(imageView)
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<DrawableItem>() {
        /**
         * Rows count as the same item when their ids match, so a new drawable under an existing id
         * is treated as a content change rather than a remove and insert.
         */
        override fun areItemsTheSame(oldItem: DrawableItem, newItem: DrawableItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: DrawableItem, newItem: DrawableItem): Boolean {
            // Data-class equality compares id and drawable, and Drawable compares by reference, so
            // a different Drawable object always counts as changed.
            return oldItem == newItem
        }
    }
}
