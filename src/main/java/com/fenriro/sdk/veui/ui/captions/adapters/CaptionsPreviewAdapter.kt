/*
 * Shows caption previews in a list: the host submits CheckableData<CaptionsData> lists, DiffUtil
 * matches rows by caption uuid and rebinds those whose wrapper changed, and each row is a TextView
 * forced to the height given to the constructor.
 */
package com.fenriro.sdk.veui.ui.captions.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.captions.CaptionsData

/**
 * The captions one per page of the preview list, each as tall as the list, so snapping to a
 * position shows that caption; the checked one is the caption playing now.
 */
internal class CaptionsPreviewAdapter(
    private val itemHeight: Int
) : ListAdapter<CheckableData<CaptionsData>, CaptionsPreviewAdapter.ViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.captions_preview_list_item, parent, false) as TextView
        // Inflating with the parent but without attaching is what gives the view layout params to
        // change here; the layout's own height is replaced by itemHeight.
        view.layoutParams = view.layoutParams.apply { height = itemHeight }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    class ViewHolder(private val textView: TextView) : RecyclerView.ViewHolder(textView) {
        fun bind(item: CheckableData<CaptionsData>) {
            textView.text = item.data.text
            // The selected state, not the text, marks the checked caption, so any state-based
            // styling of the item is what shows it.
            textView.isSelected = item.checked
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<CheckableData<CaptionsData>>() {
        override fun areItemsTheSame(oldItem: CheckableData<CaptionsData>, newItem: CheckableData<CaptionsData>) =
            oldItem.data.uuid == newItem.data.uuid

        /**
         * Whole-wrapper equality, so a change of the checked flag alone is enough to rebind the
         * row.
         */
        override fun areContentsTheSame(oldItem: CheckableData<CaptionsData>, newItem: CheckableData<CaptionsData>) =
            oldItem == newItem
    }
}
