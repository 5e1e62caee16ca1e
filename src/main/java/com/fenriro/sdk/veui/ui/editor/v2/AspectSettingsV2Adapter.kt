/*
 * Recycler adapter that lists aspect settings, each wrapped with a checked flag. DiffUtil matches
 * rows by the wrapped settings and rebinds a row only when its checked flag changes. A click reads
 * the row's tag and passes the settings back through the onSettingsClicked callback.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.databinding.ItemAspectSettingsV2Binding
import com.fenriro.sdk.veui.ext.getIconRes
import com.fenriro.sdk.veui.ext.titleRes

/**
 * Two items are the same when their settings are equal, so checked is the only field left to
 * compare.
 */
private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CheckableData<AspectSettings>>() {
    override fun areItemsTheSame(oldItem: CheckableData<AspectSettings>, newItem: CheckableData<AspectSettings>) =
        oldItem.data == newItem.data

    override fun areContentsTheSame(oldItem: CheckableData<AspectSettings>, newItem: CheckableData<AspectSettings>) =
        oldItem.checked == newItem.checked
}

internal class AspectSettingsV2Adapter(
    private val onSettingsClicked: (AspectSettings) -> Unit,
) : ListAdapter<CheckableData<AspectSettings>, AbstractViewHolder<CheckableData<AspectSettings>>>(DIFF_CALLBACK) {

    init {
        // Stable ids let RecyclerView keep views matched to rows across list updates, and the ids
        // come from getItemId below.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): AbstractViewHolder<CheckableData<AspectSettings>> {
        val binding = ItemAspectSettingsV2Binding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return AspectViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: AbstractViewHolder<CheckableData<AspectSettings>>,
        position: Int
    ) {
        holder.onBind(getItem(position))
    }

    override fun getItemId(position: Int): Long {
        // The id is the hash of the whole CheckableData wrapper, widened from Int to Long.
        return getItem(position).hashCode().toLong()
    }

    private inner class AspectViewHolder(
        private val viewBinding: ItemAspectSettingsV2Binding,
    ) : AbstractViewHolder<CheckableData<AspectSettings>>(viewBinding.root) {

        init {
            // Set once per holder, this listener reads the settings from the tag written in
            // onBind, so after a rebind it reports the current row. A tag that is not
            // AspectSettings is ignored.
            viewBinding.aspectSettingsParent.setOneFirePerIntervalClickListener { view ->
                (view?.tag as? AspectSettings)?.let(onSettingsClicked)
            }
        }

        override fun onBind(data: CheckableData<AspectSettings>) {
            val aspectSettings = data.data
            // The checked flag is shown through the activated state of both views.
            viewBinding.imageView.isActivated = data.checked
            viewBinding.textView.isActivated = data.checked
            // Only EditorAspectSettings supply an icon and a title, so other settings update just
            // the activated state and the tag.
            if (aspectSettings is EditorAspectSettings) {
                viewBinding.imageView.setImageResource(aspectSettings.getIconRes(true))
                viewBinding.textView.text = itemView.context.getString(aspectSettings.titleRes())
            }
            // The click listener reads this tag, so it always gets the settings of the row
            // currently bound.
            viewBinding.aspectSettingsParent.tag = aspectSettings
        }
    }
}
