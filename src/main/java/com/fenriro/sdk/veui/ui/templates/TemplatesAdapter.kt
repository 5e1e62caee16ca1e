/*
 * Binds each template cell of one category row to an item view, and a tap reports the cell's
 * template through onItemSelected, which by default does nothing. Preview images go through the
 * given image loader. The progress bar follows the cell's loading flag, which the list view model
 * sets while the picked template's track loads.
 */
package com.fenriro.sdk.veui.ui.templates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.veui.data.templates.Template
import com.fenriro.sdk.veui.databinding.ItemTemplateBinding
import com.fenriro.sdk.veui.ui.templates.TemplateCategoriesAdapter.TemplateCell

/**
 * The templates of one category, each with its preview, name, duration and number of clips.
 */
internal class TemplatesAdapter(
    private val imageLoader: ImageLoader,
    private val durationFormatter: DurationFormatter,
    private val onItemSelected: (Template) -> Unit = {}
) : ListAdapter<TemplateCell, TemplatesAdapter.ViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemTemplateBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    inner class ViewHolder(
        private val binding: ItemTemplateBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(cell: TemplateCell) = with(binding) {
            val template = cell.item
            nameView.text = template.name
            durationView.text = durationFormatter.format(template.duration)
            numClipsView.text = template.clips.size.toString()
            // Flips when the view model emits content with a new loading template, because the
            // cell then differs and is rebound.
            progressBar.isVisible = cell.loading
            imageLoader.loadImage(imageView, template.previewUrl.toUri())
            root.setOnClickListener { onItemSelected(template) }
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<TemplateCell>() {
        /**
         * Identity is the template name, so two templates with the same name count as one item.
         * Contents compare whole cells, so a change in the loading flag alone still rebinds the
         * item.
         */
        override fun areItemsTheSame(oldItem: TemplateCell, newItem: TemplateCell) =
            oldItem.item.name == newItem.item.name

        override fun areContentsTheSame(oldItem: TemplateCell, newItem: TemplateCell) = oldItem == newItem
    }
}
