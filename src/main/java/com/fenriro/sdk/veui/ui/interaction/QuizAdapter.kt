/*
 * Shows editable quiz answers in a RecyclerView, each row with a text field, a selection toggle
 * and a delete button. Typing writes straight into the mutable QuizParams objects in currentList,
 * switching isPlaceholder as a field empties or fills. Adding and removing rows goes through
 * submitList, with DiffUtil matching items by id. Three callbacks tell the owner when input
 * starts, when the selection changes and when the list changes. finishEdit drops placeholder rows
 * and locks the rows that are on screen.
 */
package com.fenriro.sdk.veui.ui.interaction

import android.graphics.PorterDuff
import android.text.Editable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.ItemQuizBinding
import com.fenriro.sdk.veui.ext.finishEdit
import com.fenriro.sdk.veui.ui.LimitTextWatcher

internal class QuizAdapter(
    private val maxSize: Int,
    private val onInputStarted: () -> Unit,
    private val onSelectItem: () -> Unit,
    private val onListChanged: () -> Unit
) : ListAdapter<QuizParams, AbstractViewHolder<QuizParams>>(DIFF_CALLBACK) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AbstractViewHolder<QuizParams> {
        val binding = ItemQuizBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return QuizViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AbstractViewHolder<QuizParams>, position: Int) {
        holder.onBind(getItem(position))
    }

    fun hasNoEmptyAnswers() = currentList.none { it.isPlaceholder }

    fun hasNoSelectedAnswers() = currentList.none { it.isSelected }

    fun getValidAnswers() = currentList.filter { !it.isPlaceholder }

    fun hasEmptyAnswer() = currentList.any { it.isPlaceholder }

    /**
     * Deletion needs more than two rows and fewer than maxSize filled rows. For example, with
     * maxSize 4, three rows of which two are filled allows it, while four filled rows does not, so
     * the delete button clears the text instead.
     */
    private fun allowedToDelete() = currentList.size > 2 && getValidAnswers().size < maxSize

    fun hasSmallCount() = getValidAnswers().size < 2

    fun addEmptyAnswer(emptyAnswer: QuizParams) {
        submitList(currentList + emptyAnswer)
    }

    fun deleteAnswer(position: Int) {
        if (allowedToDelete()) {
            // Removal uses data class equality, so it removes the first item equal to this one in
            // every field.
            val newList = currentList - getItem(position)
            submitList(newList)
        }
    }

    /**
     * Only the item at position ends up selected, and a position of -1 from indexOfFirst clears
     * every selection. The whole list is rebound because the items change in place, so DiffUtil
     * would find no difference.
     */
    fun changeSelection(position: Int) {
        currentList.forEachIndexed { index, answer -> answer.isSelected = index == position }
        notifyDataSetChanged()
        onSelectItem()
    }

    /**
     * Runs each time a submitted list has been diffed and applied.
     */
    override fun onCurrentListChanged(previousList: MutableList<QuizParams>, currentList: MutableList<QuizParams>) {
        onListChanged()
    }

    fun finishEdit(recyclerView: RecyclerView) {
        //to delete all empty quiz params
        submitList(getValidAnswers())

        repeat(currentList.size) { position ->
            (recyclerView.findViewHolderForAdapterPosition(position) as? QuizViewHolder)?.finishEdit()
        }
    }

    inner class QuizViewHolder(
        private val itemViewBinding: ItemQuizBinding
    ) : AbstractViewHolder<QuizParams>(itemViewBinding.root) {

        /**
         * Text changes are first handled by LimitTextWatcher, which is given the field and the
         * line limit from resources.
         */
        private val limitTextWatcher = object :
            LimitTextWatcher(
                itemViewBinding.answerEditView,
                itemViewBinding.root.context.resources.getInteger(R.integer.interaction_quiz_answer_lines_limit)
            ) {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Clearing the text turns the row back into a placeholder, and typing into it
                // makes it a real answer.
                if (s.isNullOrEmpty()) {
                    deactivateHolder()
                } else {
                    activateHolder()
                    autoSelectIfNeeded()
                    onInputStarted()
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Stores the final text on the item so that the adapter's queries and toQuizData
                // see it.
                getItem(adapterPosition).text = s?.toString() ?: ""
            }
        }

        private fun autoSelectIfNeeded() {
            // Fires when a row completes a two-answer quiz with nothing selected. For example,
            // with one filled row and one being typed into, the first character selects the row
            // being typed into.
            if (getValidAnswers().size == 2 && hasNoEmptyAnswers() && hasNoSelectedAnswers()) {
                getItem(adapterPosition).isSelected = true
                itemViewBinding.answerSelectionView.isActivated = true
            }
        }

        override fun onBind(data: QuizParams) {
            // The watcher is re-attached on every bind, and finishEdit removes it.
            itemViewBinding.answerEditView.removeTextChangedListener(limitTextWatcher)
            // The watcher is detached first, so clearing the field here does not run
            // deactivateHolder or the input callback.
            if (data.isPlaceholder) {
                itemViewBinding.answerEditView.text = null
            }
            itemViewBinding.answerEditView.addTextChangedListener(limitTextWatcher)

            itemViewBinding.answerSelectionView.setOneFirePerIntervalClickListener {
                // Placeholder rows cannot be selected.
                if (!data.isPlaceholder) {
                    changeSelection(adapterPosition)
                }
            }
            itemViewBinding.answerSelectionView.isActivated = data.isSelected

            setAnswerText(data.isPlaceholder, data.text)
            setupDeleteBtnAppearance(data.isPlaceholder)
            itemViewBinding.deleteImageView.setOneFirePerIntervalClickListener {
                if (data.isPlaceholder || adapterPosition == RecyclerView.NO_POSITION) {
                    return@setOneFirePerIntervalClickListener
                }
                // A removable row is deleted, and if it was selected, the selection moves to the
                // first filled, unselected row.
                if (allowedToDelete()) {
                    deleteAnswer(adapterPosition)
                    if (data.isSelected) {
                        changeSelection(
                            currentList.indexOfFirst { !it.isPlaceholder && !it.isSelected }
                        )
                    }
                } else {
                    // Otherwise the row is kept but its text is cleared, which also makes it a
                    // placeholder.
                    itemViewBinding.answerEditView.setText("")
                    deactivateHolder()
                    if (data.isSelected) {
                        changeSelection(
                            currentList.indexOfFirst { !it.isPlaceholder && !it.isSelected }
                        )
                    }
                }
            }
        }

        fun finishEdit() {
            // Hides the controls and detaches the watcher, so later text changes no longer update
            // the item.
            itemViewBinding.deleteImageView.isVisible = false
            itemViewBinding.answerSelectionView.isVisible = false
            with(itemViewBinding.answerEditView) {
                removeTextChangedListener(limitTextWatcher)
                finishEdit()
            }
        }

        fun activateHolder() {
            getItem(adapterPosition).isPlaceholder = false
            setupDeleteBtnAppearance(false)
        }

        fun deactivateHolder() {
            getItem(adapterPosition).isPlaceholder = true
            setupDeleteBtnAppearance(true)
        }

        /**
         * A placeholder row shows its text as a hint, or a default string when that text is empty.
         */
        private fun setAnswerText(isPlaceHolder: Boolean, text: String) {
            if (isPlaceHolder) {
                itemViewBinding.answerEditView.hint = text.takeIf { it.isNotEmpty() }
                    ?: itemViewBinding.answerEditView.context.getString(R.string.interaction_quiz_empty_answer)
            } else {
                itemViewBinding.answerEditView.setText(text)
            }
        }

        private fun setupDeleteBtnAppearance(isPlaceHolder: Boolean) {
            // Placeholder rows get a tinted delete icon and filled rows a black one.
            val colorFilter = if (isPlaceHolder) R.color.editor_gradient_color else R.color.black
            itemViewBinding.deleteImageView.setColorFilter(
                ContextCompat.getColor(itemViewBinding.deleteImageView.context, colorFilter),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

}

private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<QuizParams>() {
    // Row identity is the id, and contents are compared with data class equality.
    override fun areItemsTheSame(oldItem: QuizParams, newItem: QuizParams) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: QuizParams, newItem: QuizParams) = oldItem == newItem
}
