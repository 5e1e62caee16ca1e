/*
 * Shows timeline editor action buttons in a RecyclerView and forwards taps as actions. The full
 * list lives in buttons, and every assignment to it, including those made by the switch and set
 * methods, rebuilds buttonsInternal, the list actually displayed. That displayed list leaves out
 * category 2 (edit) buttons unless switchEditButtonsVisible(true) was called. Enabled flags change
 * only through copies of the buttons. Taps read the bound button from the view's tag and are gated
 * by isClickable, which turns off for CLICK_DELAY_MS after each accepted tap.
 */
package com.fenriro.sdk.veui.ui

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.core.ui.ext.postAfter
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.data.`object`.ObjectEffectTimelineEditorAction
import com.fenriro.sdk.veui.databinding.ViewHolderActionButtonBinding
import com.fenriro.sdk.veui.domain.TimelineEffectEditorAction
import com.fenriro.sdk.veui.domain.TimelineEffectEditorActionButton

internal class ActionButtonsAdapter(
    buttons: List<TimelineEffectEditorActionButton>,
    private val onActionClick: (TimelineEffectEditorAction) -> Unit
) : RecyclerView.Adapter<ActionButtonsAdapter.ActionButtonViewHolder>() {
    companion object {
        private const val CLICK_DELAY_MS = 300L
    }

    /**
     * Holds all buttons whatever their visibility; the setter keeps buttonsInternal in sync and
     * refreshes the whole list.
     */
    var buttons: List<TimelineEffectEditorActionButton> = emptyList()
        set(value) {
            field = value
            buildActionsState()
        }

    private var editButtonsVisible: Boolean = false
    private var buttonsInternal: List<TimelineEffectEditorActionButton> = listOf()
    /**
     * Callers can set this to block taps, and the click handler also turns it off and back on
     * around each accepted tap.
     */
    var isClickable: Boolean = true

    /**
     * Ignores views with no bound button tag, and any tap made while isClickable is false.
     */
    private val onClick: (View) -> Unit = { view ->
        val buttonData = view.tag as? TimelineEffectEditorActionButton

        if (buttonData != null && isClickable) {
            // Taps are turned off before the action is dispatched, so a second tap within the
            // delay is dropped.
            view.handler.delayClickEvents(
                delayMs = CLICK_DELAY_MS
            )

            onActionClick(buttonData.action)
        }
    }

    init {
        // Goes through the setter so the first displayed list is built; the constructor parameter
        // alone would leave buttonsInternal empty.
        this.buttons = buttons
    }

    private fun buildActionsState() {
        buttonsInternal = getResultButtons(editButtonsVisible)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return buttonsInternal.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionButtonViewHolder {
        return ActionButtonViewHolder(
            ViewHolderActionButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: ActionButtonViewHolder, position: Int) {
        holder.onBind(buttonsInternal[position])
    }

    inner class ActionButtonViewHolder(
        private val itemViewBinding: ViewHolderActionButtonBinding
    ) : AbstractViewHolder<TimelineEffectEditorActionButton>(itemViewBinding.root) {

        init {
            itemViewBinding.root.setOneFirePerIntervalClickListener(
                onClick = { it?.let(onClick) }
            )
        }

        override fun onBind(data: TimelineEffectEditorActionButton) {
            with(itemViewBinding) {
                actionBtnIconView.setImageResource(
                    containerView.context.getResIdFromAttr(data.action.iconAttrResId)
                )
                actionBtnTextView.text = itemView.context.getString(data.action.nameResId)
                // Source (1) and edit (2) buttons show their enabled flag as both enabled and
                // activated state, while category 3 is always enabled and activated. Any other
                // category leaves both flags as they were on this view.
                when (data.action.category) {
                    // source buttons
                    1 -> {
                        itemView.isEnabled = data.isEnabled
                        itemView.isActivated = data.isEnabled
                    }

                    // edit buttons
                    2 -> {
                        itemView.isEnabled = data.isEnabled
                        itemView.isActivated = data.isEnabled
                    }

                    3 -> {
                        itemView.isEnabled = true
                        itemView.isActivated = true
                    }
                }
                // onClick reads this tag, so it is set on every bind to match the current button.
                itemView.tag = data
            }
        }
    }

    fun switchEditButtonsVisible(isVisible: Boolean) {
        editButtonsVisible = isVisible
        buildActionsState()
    }

    fun switchSourceButtonsEnabled(isEnabled: Boolean) {
        // NewCaptions is forced enabled whatever its category; other category 1 buttons take the
        // given value, and all remaining buttons keep theirs.
        buttons = buttons
            .toMutableList()
            .map { timelineEffectEditorActionButton ->
                timelineEffectEditorActionButton.copy(
                    isEnabled = when (timelineEffectEditorActionButton.action) {
                        is ObjectEffectTimelineEditorAction.NewCaptions -> true
                        else -> when (timelineEffectEditorActionButton.action.category) {
                            1 -> isEnabled
                            else -> timelineEffectEditorActionButton.isEnabled
                        }
                    }
                )
            }
    }

    fun switchEditButtonsEnabled(isEnabled: Boolean) {
        // Only category 2 buttons change, including hidden ones, since buttons holds the full
        // list.
        buttons = buttons
            .toMutableList()
            .map { timelineEffectEditorActionButton ->
                timelineEffectEditorActionButton.copy(
                    isEnabled = when (timelineEffectEditorActionButton.action.category) {
                        2 -> isEnabled
                        else -> timelineEffectEditorActionButton.isEnabled
                    }
                )
            }
    }

    fun setEnabledEditButtons(enabledButtonActions: List<TimelineEffectEditorAction>) {
        // An edit button is enabled only if its action is in the list by equality, so an empty
        // list disables every edit button; other categories keep their flag.
        buttons = buttons
            .toMutableList()
            .map { timelineEffectEditorActionButton ->
                timelineEffectEditorActionButton.copy(
                    isEnabled = when (timelineEffectEditorActionButton.action.category) {
                        2 -> {
                            timelineEffectEditorActionButton.action in enabledButtonActions
                        }

                        else -> {
                            timelineEffectEditorActionButton.isEnabled
                        }
                    }
                )
            }
    }

    /**
     * E.g. buttons of categories 1, 2, 2, 3 with edit actions hidden yield the 1 and 3 buttons, in
     * their original order.
     */
    private fun getResultButtons(
        editActionVisible: Boolean
    ): List<TimelineEffectEditorActionButton> = if (editActionVisible) {
        buttons
    } else {
        buttons.filter {
            it.action.category != 2
        }
    }

    /**
     * The Handler is only used to schedule re-enabling through postAfter; the flag itself belongs
     * to the adapter.
     */
    private fun Handler.delayClickEvents(
        delayMs: Long
    ) {
        isClickable = false
        postAfter(delayMs) {
            isClickable = true
        }
    }
}
