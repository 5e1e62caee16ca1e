/*
 * Splits a list of color items into ViewPager pages of countOnPage pickers each. Every page is
 * built as a ConstraintLayout whose pickers are spread across its width in a horizontal chain, and
 * subclasses only decide how each CheckableColorView looks for its item. A tap or a call to check
 * stores the item's position in checkedIndex. That setter's notifyDataSetChanged, together with
 * getItemPosition returning POSITION_NONE, makes the pager rebuild its pages, so each picker's
 * activated state is recomputed from checkedIndex.
 */
package com.fenriro.sdk.veui.ui

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.viewpager.widget.PagerAdapter
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.widget.CheckableColorView
import kotlin.math.ceil

internal abstract class AbstractColorPickerAdapter<T : Any>(
    private val colors: List<T>,
    private val countOnPage: Int
) : PagerAdapter() {

    abstract fun setupPickerAppearance(view: CheckableColorView, params: T)

    var onColorPickerClicked: (T) -> Unit = {}
    /**
     * Every picker shares this listener, and the view's tag holds its color item, so the item is
     * found by value: indexOf returns the first equal entry, or -1 if there is none, which leaves
     * no picker activated.
     */
    private val onColorClickListener = View.OnClickListener {
        val tag = it.tag

        @Suppress("UNCHECKED_CAST")
        val index = colors.indexOf(tag)
        checkedIndex = index
        onColorPickerClicked(tag as T)
    }

    /**
     * This is an index into the whole colors list, not a position within a page, and -1 means
     * nothing is checked. Every assignment rebuilds all pages, even when the value is unchanged.
     */
    private var checkedIndex = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount(): Int {
        // Rounds up so a partial last page still counts, e.g. 10 colors with 4 per page gives
        // ceil(2.5) = 3 pages, while an empty list gives 0.
        return ceil(colors.size.toDouble() / countOnPage).toInt()
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    @Suppress("UNCHECKED_CAST")
    override fun instantiateItem(container: ViewGroup, position: Int): ConstraintLayout {
        val layout = ConstraintLayout(container.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // The page bounds are clamped to the last color, e.g. 10 colors, 4 per page, position 2
        // gives startPos 8 and endPos min(11, 9) = 9, so the page holds items 8 and 9.
        val startPos = countOnPage * position
        val endPos = minOf(startPos + countOnPage - 1, colors.lastIndex)
        val colorsPage = colors.slice(startPos..endPos)

        val pickers = colorsPage.mapIndexed { index, color ->
            CheckableColorView(layout.context).apply {
                val height = resources.getDimensionPixelSize(R.dimen.editor_text_color_item_size)
                val width = resources.getDimensionPixelSize(R.dimen.editor_text_color_item_size)
                layoutParams = ConstraintLayout.LayoutParams(
                    width,
                    height
                )

                id = View.generateViewId()
                tag = color
                setupPickerAppearance(this, color)

                setOnClickListener(onColorClickListener)

                // Compares this picker's index in the whole list with checkedIndex, so only the
                // checked item's picker is activated.
                isActivated = startPos + index == checkedIndex
            }
        }

        pickers.forEach {
            layout.addView(it)
        }

        // Pins the first picker to the parent's left, the last to its right and each picker to its
        // predecessor, and the spread chain then distributes them evenly. first() and last() need
        // a non-empty page, which holds for every position below getCount.
        ConstraintSet().apply {
            clone(layout)
            val ids = pickers.map { it.id }
            connectToLeftSide(ids.first())
            connectToRightSide(ids.last())
            ids.zip(ids.drop(1)).forEach { (previousId, nextId) ->
                connectBetween(
                    leftId = previousId,
                    rightId = nextId
                )
            }

            createHorizontalChain(
                /* leftId = */ ConstraintSet.PARENT_ID,
                /* leftSide = */ ConstraintSet.LEFT,
                /* rightId = */ ConstraintSet.PARENT_ID,
                /* rightSide = */ ConstraintSet.RIGHT,
                /* chainIds = */ ids.toIntArray(),
                /* weights = */ null,
                /* style = */ ConstraintSet.CHAIN_SPREAD
            )

            applyTo(layout)
        }

        with(layout.context.resources.getDimensionPixelSize(R.dimen.editor_text_viewpager_horizontal_padding)) {
            layout.setPadding(this, 0, this, 0)
        }

        container.addView(layout)

        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, objView: Any) {
        container.removeView(objView as View?)
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE marks every existing page stale after notifyDataSetChanged, so the pages
        // are destroyed and instantiated again with the new checkedIndex.
        return POSITION_NONE
    }

    private fun ConstraintSet.connectToLeftSide(
        constraintId: Int
    ) {
        connect(
            constraintId,
            ConstraintSet.LEFT,
            ConstraintSet.PARENT_ID,
            ConstraintSet.LEFT
        )
    }

    private fun ConstraintSet.connectToRightSide(
        constraintId: Int
    ) {
        connect(
            constraintId,
            ConstraintSet.RIGHT,
            ConstraintSet.PARENT_ID,
            ConstraintSet.RIGHT
        )
    }

    private fun ConstraintSet.connectBetween(leftId: Int, rightId: Int) {
        connect(
            rightId,
            ConstraintSet.LEFT,
            leftId,
            ConstraintSet.RIGHT
        )
    }

    /**
     * Marks an item as checked without invoking onColorPickerClicked; an item that is not in
     * colors clears the selection.
     */
    fun check(colorPicker: T) {
        val index = colors.indexOf(colorPicker)
        checkedIndex = index
    }
}
