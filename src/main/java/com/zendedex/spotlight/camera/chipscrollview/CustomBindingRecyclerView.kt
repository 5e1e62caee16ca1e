/*
 * Wraps a RecyclerView, inflated from the same binding layout as the chip row, inside a
 * FrameLayout. Here the layout manager is the default vertical LinearLayoutManager, set once
 * during construction. Callers attach their adapter through the exposed recyclerView property.
 */
package com.zendedex.spotlight.camera.chipscrollview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendedex.spotlight.databinding.CustomBindingRecyclerViewBinding

class CustomBindingRecyclerView @JvmOverloads constructor(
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
            layoutManager = LinearLayoutManager(this@CustomBindingRecyclerView.context)
        }
    }
}
