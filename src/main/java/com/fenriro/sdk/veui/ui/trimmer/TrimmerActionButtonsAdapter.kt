/*
 * Shows trimmer action buttons in a RecyclerView list, each bound from a CheckableData wrapper
 * whose checked state sets the row's activated look. Each row's view tag holds its action. A click
 * goes from the holder's listener to the adapter's shared onClick, which reads that tag and passes
 * the action to onActionClicked. One adapter-wide flag ignores clicks on every button until a
 * Handler-posted reset runs CLICK_DELAY_MS later.
 */
package com.fenriro.sdk.veui.ui.trimmer

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.postAfter
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.databinding.ItemTrimmerActionButtonBinding
import com.fenriro.sdk.veui.domain.TrimmerAction

private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CheckableData<TrimmerAction>>() {
    // Rows are matched only by name resource id, so two actions with the same name resource count
    // as one item.
    override fun areItemsTheSame(oldItem: CheckableData<TrimmerAction>, newItem: CheckableData<TrimmerAction>) =
        oldItem.data.nameResId == newItem.data.nameResId

    // Compares the whole wrapper, so a change in checked state alone still rebinds the row.
    override fun areContentsTheSame(oldItem: CheckableData<TrimmerAction>, newItem: CheckableData<TrimmerAction>) =
        oldItem == newItem
}

class TrimmerActionButtonsAdapter(
    private val onActionClicked: (TrimmerAction) -> Unit
) :
    ListAdapter<CheckableData<TrimmerAction>, AbstractViewHolder<CheckableData<TrimmerAction>>>(
        DIFF_CALLBACK
    ) {

    companion object {
        private const val CLICK_DELAY_MS = 300L
    }

    /**
     * Shared by all holders, so a click on one button also blocks clicks on the others until it is
     * reset.
     */
    private var isClickable = true

    private inner class ActionButtonViewHolder(
        private val itemViewBinding: ItemTrimmerActionButtonBinding
    ) : AbstractViewHolder<CheckableData<TrimmerAction>>(itemViewBinding.root) {

        init {
            containerView.setOneFirePerIntervalClickListener(
                onClick = { it?.let(onClick) }
            )
        }

        override fun onBind(action: CheckableData<TrimmerAction>) {
            containerView.isActivated = action.checked
            itemViewBinding.trimmerActionButtonIcon.setImageResource(action.data.iconResId)
            itemViewBinding.trimmerActionButtonLabel.text =
                containerView.context.getString(action.data.nameResId)
            // onClick reads this tag; if the tag is not a TrimmerAction, the click does nothing.
            containerView.tag = action.data
        }
    }

    private val onClick: (View) -> Unit = {
        if (isClickable) {
            // The flag is cleared before the callback runs, so clicks made during the callback are
            // ignored too.
            delayClickEvents(handler = it.handler)
            (it.tag as? TrimmerAction)?.let(onActionClicked)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder<CheckableData<TrimmerAction>> =
        ActionButtonViewHolder(
            itemViewBinding = ItemTrimmerActionButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    override fun onBindViewHolder(holder: AbstractViewHolder<CheckableData<TrimmerAction>>, position: Int) {
        holder.onBind(currentList[position])
    }

    // Ignores further clicks until the delay has passed
    private fun delayClickEvents(handler: Handler) {
        isClickable = false

        // For example, a click at 0 ms blocks further clicks until the runnable runs at about 300
        // ms.
        handler.postAfter(delayMs = CLICK_DELAY_MS) {
            isClickable = true
        }
    }
}
