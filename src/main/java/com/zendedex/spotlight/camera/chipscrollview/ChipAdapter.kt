/*
 * Shows a row of colored chips where exactly one position counts as selected: that chip is drawn
 * fully opaque and the rest at 30% alpha. A tap stores the tapped position in selectedLabelIndex,
 * passes it to the optional onLabelSelected callback and redraws every row. Callers may also set
 * selectedLabelIndex directly, but rows change only on the next rebind. The last row gets an extra
 * end margin.
 */
package com.zendedex.spotlight.camera.chipscrollview

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zendedex.spotlight.R
import com.zendedex.spotlight.databinding.ItemChipBinding

class ChipAdapter(
    private val items: List<SelectableChipData>,
    var selectedLabelIndex: Int = 0,
    private val onLabelSelected: ((Int) -> Unit)? = null,
) : RecyclerView.Adapter<ChipAdapter.ViewHolder>() {

    data class SelectableChipData(val chipText: String, private val chipColor: String) {
        /**
         * Adds a leading '#' when it is missing so Color.parseColor can read the value, e.g.
         * "FF8800" becomes "#FF8800" while "#FF8800" is kept as is.
         */
        fun getColor() = if(chipColor.first() != '#') "#$chipColor" else chipColor
    }

    inner class ViewHolder(private val binding: ItemChipBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(chipData: SelectableChipData, position: Int) {
            val isLabelSelected = position == selectedLabelIndex
            // 칩 선택에 따라 스타일 업데이트
            binding.chipTextView.text = chipData.chipText
            binding.chipContainerView.run {
                setCardBackgroundColor(Color.parseColor(chipData.getColor()))
                alpha = if (isLabelSelected) 1.0f else 0.3f
                setOnClickListener {
                    // The position is read when the tap happens, not taken from the bind-time
                    // position, so it matches the row's current place in the adapter.
                    selectedLabelIndex = bindingAdapterPosition
                    onLabelSelected?.invoke(selectedLabelIndex)
                    // A full refresh is needed because the previously selected row must also be
                    // redrawn dimmed, not just the tapped one.
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemChipBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], position)
        // Only the final chip gets the end margin, so the scrolled row does not stop flush against
        // the edge.
        if (position == items.size - 1) {
            val layoutParams: RecyclerView.LayoutParams =
                holder.itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.marginEnd = holder.itemView.context.resources
                .getDimension(R.dimen._12dp)
                .toInt()
            holder.itemView.layoutParams = layoutParams
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
