/*
 * Shows a list of aspect settings, each paired with a checked flag, and reports a click on a row
 * back to the caller with that row's settings. Submitted lists are diffed by DIFF_CALLBACK, and
 * each row is inflated into an AspectViewHolder. onBind writes the settings into the row's tag, so
 * the click listener fixed when the holder is created reads whichever item the recycled row
 * currently shows.
 */
package com.fenriro.sdk.veui.ui.trimmer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.databinding.ItemAspectSettingsBinding
import com.fenriro.sdk.veui.ext.getIconRes
import com.fenriro.sdk.veui.ext.titleRes

/**
 * Rows are matched by their settings value, and a matched row is redrawn only when its checked
 * flag differs.
 */
private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CheckableData<AspectSettings>>() {
    override fun areItemsTheSame(oldItem: CheckableData<AspectSettings>, newItem: CheckableData<AspectSettings>) =
        oldItem.data == newItem.data

    override fun areContentsTheSame(oldItem: CheckableData<AspectSettings>, newItem: CheckableData<AspectSettings>) =
        oldItem.checked == newItem.checked
}

internal class AspectSettingsAdapter(
    private val onSettingsClicked: ((AspectSettings) -> Unit)
) : ListAdapter<CheckableData<AspectSettings>, AbstractViewHolder<CheckableData<AspectSettings>>>(DIFF_CALLBACK) {

    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder<CheckableData<AspectSettings>> {
        val viewBinding = ItemAspectSettingsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AspectViewHolder(viewBinding)
    }

    override fun onBindViewHolder(
        holder: AbstractViewHolder<CheckableData<AspectSettings>>,
        position: Int
    ) {
        val item = getItem(position)
        holder.onBind(item)
    }

    /**
     * Stable ids come from hashing the whole CheckableData item, so an item's id follows whatever
     * that type's hashCode covers.
     */
    override fun getItemId(position: Int): Long = getItem(position).hashCode().toLong()

    private inner class AspectViewHolder(
        private val viewBinding: ItemAspectSettingsBinding
    ) : AbstractViewHolder<CheckableData<AspectSettings>>(viewBinding.root) {

        init {
            viewBinding.aspectSettingsParent.setOneFirePerIntervalClickListener { v: View? ->
                val aspectSettings = v?.tag as? AspectSettings ?: return@setOneFirePerIntervalClickListener
                onSettingsClicked(aspectSettings)
            }
        }

        override fun onBind(data: CheckableData<AspectSettings>) {
            val aspectSettingsData = data.data
            viewBinding.aspectSettingsImage.drawBorder = data.checked
            viewBinding.aspectSettingsImage.isActivated = data.checked

            // Icon and title are set only for EditorAspectSettings; any other settings type keeps
            // the image and text the row last showed.
            if (aspectSettingsData is EditorAspectSettings) {
                viewBinding.aspectSettingsImage.setImageResource(aspectSettingsData.getIconRes())
                viewBinding.aspectSettingsDescription.text = itemView.context.getString(aspectSettingsData.titleRes())
            }

            viewBinding.aspectSettingsParent.tag = aspectSettingsData
        }
    }
}
