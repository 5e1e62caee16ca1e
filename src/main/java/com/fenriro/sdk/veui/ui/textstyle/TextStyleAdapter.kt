/*
 * Shows the text styles as a RecyclerView list of preview images, with the checked entry shown as
 * activated. Lists arrive through ListAdapter, and DiffCallback matches rows by their style value.
 * When only the checked flag changes, it emits a true payload, so the three-argument
 * onBindViewHolder updates just the activated state and skips the image and click listener. A tap
 * passes that row's item to the constructor callback.
 */
package com.fenriro.sdk.veui.ui.textstyle

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.ui.TextStyleType
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.ItemTextStyleBinding

internal class TextStyleAdapter(
    private val onClickListener: (CheckableData<TextStyleType>) -> Unit
) : ListAdapter<CheckableData<TextStyleType>, TextStyleAdapter.ViewHolder>(DiffCallback()) {

    inner class ViewHolder(private val binding: ItemTextStyleBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CheckableData<TextStyleType>) {
            // Style entries show their own preview drawable, and None uses a fixed placeholder
            // icon.
            binding.image.setImageResource(
                when (item.data) {
                    is TextStyleType.Style -> (item.data as TextStyleType.Style).textStylePreview
                    TextStyleType.None -> R.drawable.ic_textstyle_none
                }
            )
            bindSelectedState(item.checked)
            binding.root.setOnClickListener { onClickListener(item) }
        }

        fun bindSelectedState(isSelected: Boolean) {
            binding.root.isActivated = isSelected
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<CheckableData<TextStyleType>>() {
        override fun areItemsTheSame(
            oldItem: CheckableData<TextStyleType>,
            newItem: CheckableData<TextStyleType>
        ): Boolean =
            oldItem.data == newItem.data


        override fun areContentsTheSame(
            oldItem: CheckableData<TextStyleType>,
            newItem: CheckableData<TextStyleType>
        ): Boolean =
            oldItem == newItem

        override fun getChangePayload(
            oldItem: CheckableData<TextStyleType>,
            newItem: CheckableData<TextStyleType>
        ): Any? {
            // For example, the same style going from unchecked to checked yields true, while any
            // other content change yields null and a full rebind.
            return if (oldItem.checked != newItem.checked) {
                true
            } else {
                null
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TextStyleAdapter.ViewHolder {
        val binding = ItemTextStyleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload, super falls through to the two-argument onBindViewHolder, which rebinds
        // everything.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only the first payload is read.
            if (payloads[0] as? Boolean == true) {
                val item = getItem(position)
                holder.bindSelectedState(item.checked)
            }
        }

    }
}
