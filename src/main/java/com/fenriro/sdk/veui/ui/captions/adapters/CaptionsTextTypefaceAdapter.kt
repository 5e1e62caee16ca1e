/*
 * Shows a list of typefaces, each drawn in its own face, where the selected state comes from each
 * item's checked flag in the submitted list. DiffCallback matches items by the wrapped typeface.
 * When only checked differs, it sends a true payload, so the three-argument onBindViewHolder
 * toggles activation without a full bind. Clicks report the typeface through onTypefaceSelected
 * and do not change checked themselves.
 */
package com.fenriro.sdk.veui.ui.captions.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface

class CaptionsTextTypefaceAdapter(
    private val onTypefaceSelected: (typeface: TextOnVideoTypeface) -> Unit
) : ListAdapter<CheckableData<TextOnVideoTypeface>, CaptionsTextTypefaceAdapter.TypefaceViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypefaceViewHolder {
        return TypefaceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_captions_typeface, parent, false))
    }

    override fun onBindViewHolder(holder: TypefaceViewHolder, position: Int) {
        holder.onBind(getItem(position))
    }

    override fun onBindViewHolder(holder: TypefaceViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // With no payload, super falls through to the two-argument bind, which sets the text,
            // the typeface and the listener.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only the first payload is checked, and only the value true from getChangePayload
            // leads to an update.
            if (payloads[0] == true) {
                holder.bindSelectedState(getItem(position).checked)
            }
        }
    }

    inner class TypefaceViewHolder(rootView: View) : AbstractViewHolder<CheckableData<TextOnVideoTypeface>>(rootView) {

        override fun onBind(data: CheckableData<TextOnVideoTypeface>) {
            // The listener is reset on each full bind so it reports this item's typeface. A
            // payload-only bind keeps the old listener, which still matches because items are
            // matched by typeface.
            itemView.setOneFirePerIntervalClickListener {
                onTypefaceSelected.invoke(data.data)
            }

            (itemView as AppCompatTextView).run {
                typeface = data.data.typeface
                text = data.data.name
            }

            bindSelectedState(data.checked)
        }

        fun bindSelectedState(isSelected: Boolean) {
            itemView.isActivated = isSelected
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<CheckableData<TextOnVideoTypeface>>() {

        override fun areItemsTheSame(oldItem: CheckableData<TextOnVideoTypeface>, newItem: CheckableData<TextOnVideoTypeface>): Boolean {
            // The typeface identifies the row, so flipping checked counts as the same item.
            return oldItem.data == newItem.data
        }

        override fun areContentsTheSame(oldItem: CheckableData<TextOnVideoTypeface>, newItem: CheckableData<TextOnVideoTypeface>): Boolean {
            return oldItem == newItem
        }

        override fun getChangePayload(oldItem: CheckableData<TextOnVideoTypeface>, newItem: CheckableData<TextOnVideoTypeface>): Any? {
            // For example, when the same typeface goes from unchecked to checked, the payload is
            // true. Any other change returns null and leads to a full bind.
            return if (oldItem.checked != newItem.checked)
                true
            else
                null
        }
    }
}
