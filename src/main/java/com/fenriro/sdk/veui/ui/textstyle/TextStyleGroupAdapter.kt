/*
 * A RecyclerView list adapter that shows text style groups as checkable rows and reports a tapped
 * row's item to the constructor lambda. DiffCallback matches rows by the identity of the wrapped
 * data and compares contents by full equality. When only the checked flag differs, it returns a
 * true payload, and the payload-aware bind then refreshes just the selection views instead of
 * rebinding text and listener.
 */
package com.fenriro.sdk.veui.ui.textstyle

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.render.text.TextStyleGroup
import com.fenriro.sdk.veui.databinding.ItemTextStyleGroupBinding

internal class TextStyleGroupAdapter(
    private val clickListener: (CheckableData<TextStyleGroup>) -> Unit
) : ListAdapter<CheckableData<TextStyleGroup>, TextStyleGroupAdapter.ViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemTextStyleGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind; super routes it to the two-argument overload,
        // which calls bind.
        if (payloads.isEmpty()) return super.onBindViewHolder(holder, position, payloads)

        // A true payload means only the checked state changed
        if (payloads[0] == true) {
            holder.bindSelectedState(getItem(position).checked)
        }
    }

    inner class ViewHolder(
        private val binding: ItemTextStyleGroupBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * A full bind sets the label, applies the selection state and replaces the click listener,
         * so a click always reports the item from the latest full bind.
         */
        fun bind(item: CheckableData<TextStyleGroup>) {
            binding.text.setText(item.data.stringResource)

            bindSelectedState(item.checked)

            binding.root.setOnClickListener { clickListener(item) }
        }

        fun bindSelectedState(isSelected: Boolean) {
            binding.text.isSelected = isSelected
            binding.selectionIndicator.isVisible = isSelected
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<CheckableData<TextStyleGroup>>() {
        /**
         * Rows match only when both wrap the very same TextStyleGroup instance; an equal but
         * distinct instance counts as a removal plus an insertion.
         */
        override fun areItemsTheSame(
            oldItem: CheckableData<TextStyleGroup>,
            newItem: CheckableData<TextStyleGroup>
        ) = oldItem.data === newItem.data

        override fun areContentsTheSame(
            oldItem: CheckableData<TextStyleGroup>,
            newItem: CheckableData<TextStyleGroup>
        ) = oldItem == newItem

        /**
         * DiffUtil calls this only for matching rows whose contents differ. Checked going from
         * false to true returns true, which takes the selection-only path. A change in checked
         * plus other fields also returns true. Differences that leave checked unchanged return
         * null, which causes a full bind.
         */
        override fun getChangePayload(
            oldItem: CheckableData<TextStyleGroup>,
            newItem: CheckableData<TextStyleGroup>
        ): Any? {
            return if (oldItem.checked != newItem.checked) {
                true
            } else {
                null
            }
        }
    }
}
