/*
 * Wraps a RecyclerView, inflated from a binding layout into this FrameLayout, and lays it out as
 * one horizontal row. The layout manager is set once while the view is constructed. Callers reach
 * the inner list through recyclerView, for example to attach a ChipAdapter.
 */
package com.zendedex.spotlight.camera.chipscrollview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendedex.spotlight.databinding.CustomBindingRecyclerViewBinding

class ChipScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: CustomBindingRecyclerViewBinding =
        CustomBindingRecyclerViewBinding.inflate(LayoutInflater.from(context), this, true)

    val recyclerView: RecyclerView
        get() = binding.recyclerView

    init {
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        recyclerView.apply {
            // The reverseLayout flag is false, so items run from the start edge toward the end.
            layoutManager = LinearLayoutManager(this@ChipScrollView.context, LinearLayoutManager.HORIZONTAL, false)
        }
    }
}
