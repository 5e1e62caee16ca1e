/*
 * An abstract editing screen for text laid over video. It keeps a foreground and a background
 * color resource, and reads the alignment and fill mode from the actions view. invalidateState
 * pushes all of them onto the input field. Color and typeface picker lists open from the actions
 * view callbacks. Picking a color or switching the fill mode makes the color provider work out the
 * partner color. Layout hooks from the base class first cap the input height, then size a keyboard
 * spacer. The done action, back press and keyboard close all end in processText and then onDone,
 * which subclasses supply.
 */
package com.fenriro.sdk.veui.ui.text

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.marginBottom
import androidx.core.view.marginTop
import androidx.core.view.updateLayoutParams
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.ext.getInputMethodManager
import com.fenriro.sdk.core.ext.setTextBackgroundColor
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.FragmentEditorTextBinding
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface
import com.fenriro.sdk.veui.ui.AbstractEditEffectFragment
import com.fenriro.sdk.veui.ui.TextOnVideoColorProvider
import com.fenriro.sdk.veui.ui.widget.EditorTextActionsView
import org.koin.android.ext.android.inject

internal abstract class AbstractTextFragment :
    AbstractEditEffectFragment(R.layout.fragment_editor_text) {

    companion object {
        private const val TEXT_BACKGROUND_RADIUS_COEFFICIENT = 4
    }

    val binding by viewBinding(FragmentEditorTextBinding::bind)

    /**
     * Runs as the base class's before-layout hook. The cap is built from on-screen positions, so
     * it is only meaningful once views are laid out.
     */
    override val doBeforeOnGlobalLayout: () -> Unit = {
        binding.editorTextInputText.maxTextHeight = calculateMaxEditTextHeight()
    }

    /**
     * Receives the keyboard height from the base class and gives it to the spacer below the input,
     * which keeps the content above the keyboard.
     */
    override val doAfterOnGlobalLayout: (Int) -> Unit = { keyboardHeight ->
        updateBottomSpaceHeight(keyboardHeight)
    }

    override val viewsToApplyInsets: Sequence<View>
        get() = sequenceOf(binding.editorTextActionsView)

    /**
     * Read once and then cached. If no context is attached on first access, it stays 0 for the
     * fragment's life.
     */
    protected val textBackgroundPadding: Float by lazy(LazyThreadSafetyMode.NONE) {
        context?.resources?.getDimension(R.dimen.editor_text_background_padding) ?: 0f
    }
    protected abstract val supportsAppearanceParams: Boolean

    private val colorProvider: TextOnVideoColorProvider by inject()
    /**
     * Item margins come from the number of colors in the list. A tap sets the color of the layer
     * that the fill mode makes active; the other layer gets its partner from findColorResource.
     * From how the results are assigned, true asks for a background partner and false for a
     * foreground one.
     */
    private val colorAdapter: EditorTextColorAdapter by lazy(LazyThreadSafetyMode.NONE) {
        EditorTextColorAdapter(calculateItemMargin(colorProvider.textColorResourcesList.size)) { color ->
            if (binding.editorTextActionsView.isTextFillBackground) {
                currentBackgroundTextColorRes = color
                currentForegroundTextColorRes = colorProvider.findColorResource(color, false)
            } else {
                currentForegroundTextColorRes = color
                currentBackgroundTextColorRes = colorProvider.findColorResource(color, true)
            }
            invalidateState()
        }.apply {
            submitList(colorProvider.textColorResourcesList)
        }
    }
    protected val typefaceAdapter: EditorTextTypefaceAdapter by lazy(LazyThreadSafetyMode.NONE) {
        EditorTextTypefaceAdapter(::applySelectedTypeface)
    }

    /**
     * Set only by processTextInternal. It lets the back handler skip processing that already ran.
     */
    private var isTextProcessed: Boolean = false
    private val textActionsCallback = object : EditorTextActionsView.Callback {
        override fun onDoneClicked() {
            onDoneClickInternal()
        }

        override fun onAlignmentChanged() {
            hideBottomEditorActions()
            invalidateState()
        }

        override fun onFillTypeChanged(isFillBackground: Boolean) {
            hideBottomEditorActions()
            // We have to swap colors
            if (isFillBackground) {
                currentBackgroundTextColorRes = currentForegroundTextColorRes
                currentForegroundTextColorRes =
                    colorProvider.findColorResource(currentForegroundTextColorRes, false)
            } else {
                currentForegroundTextColorRes = currentBackgroundTextColorRes
                currentBackgroundTextColorRes =
                    colorProvider.findColorResource(currentBackgroundTextColorRes, true)
            }
            invalidateState()
        }

        override fun onColorClicked() {
            // The two picker panels exclude each other: opening one closes the other, and tapping
            // the same button again closes it.
            toggleTypefaceContainer(false)
            toggleColorContainer(!binding.editorTextColorParentView.isVisible)
        }

        override fun onTypefaceClicked() {
            toggleColorContainer(false)
            toggleTypefaceContainer(!binding.editorTextTypefaceParentView.isVisible)
        }
    }

    /**
     * Set while the fragment is constructed, through the injected provider. The background must be
     * declared after it because it is derived from this value.
     */
    protected var currentForegroundTextColorRes: Int =
        colorProvider.defaultForegroundColorResource

    protected var currentBackgroundTextColorRes: Int =
        colorProvider.findColorResource(currentForegroundTextColorRes, true)

    /**
     * Enabled from the start and added with this fragment as lifecycle owner, so it only takes
     * back presses while the fragment is started. Processing runs only if the done path has not
     * already done it, but onDone is always called.
     */
    private val onBackCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!isTextProcessed) {
                processTextInternal()
            }
            onDone()
        }
    }

    protected abstract fun processText()
    protected abstract fun onDone()

    /**
     * For example, 48px text gives a 12px corner radius, so the rounding scales with the text.
     */
    protected fun TextView.getTextBackgroundRadius(): Float {
        return this.textSize / TEXT_BACKGROUND_RADIUS_COEFFICIENT
    }

    /**
     * Also serves as the typeface adapter's click callback, which keeps the checked item and the
     * field's typeface the same.
     */
    protected fun applySelectedTypeface(typeface: TextOnVideoTypeface) {
        typefaceAdapter.select(typeface)
        binding.editorTextInputText.typeface = typeface.typeface
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            onBackCallback
        )
    }

    override fun onStart() {
        super.onStart()

        // Asks for the keyboard each time the fragment becomes visible, and onStop hides it
        // through the field's window token.
        context?.getInputMethodManager()?.showSoftInput(
            binding.editorTextInputText,
            0
        )
    }

    override fun onStop() {
        super.onStop()
        context?.getInputMethodManager()?.hideSoftInputFromWindow(
            binding.editorTextInputText.windowToken,
            0
        )
    }

    /**
     * Never null: a missing text gives an empty string.
     */
    protected fun getText(): String {
        return binding.editorTextInputText.text?.toString().orEmpty()
    }

    /**
     * Always processes, without checking isTextProcessed, and then finishes.
     */
    override fun onDoneClickInternal() {
        processTextInternal()
        onDone()
    }

    protected fun closeTextFragment() {
        parentFragmentManager.popBackStack()
    }

    private fun initView() {
        with(binding) {
            editorTextActionsView.actionCallback = textActionsCallback
            editorTextActionsView.setSupportsAppearanceParams(supportsAppearanceParams)
            editorTextColorRecyclerView.layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
            editorTextColorRecyclerView.adapter = colorAdapter
            // With item animations off, moving the checked color or typeface redraws at once with
            // no change animation.
            editorTextColorRecyclerView.itemAnimator = null
            editorTextTypefaceRecyclerView.layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
            editorTextTypefaceRecyclerView.adapter = typefaceAdapter
            editorTextTypefaceRecyclerView.itemAnimator = null
            // Closing the keyboard is turned into a back press, so it goes through onBackCallback
            // while that callback is registered.
            editorTextInputText.onKeyboardClose = {
                activity?.onBackPressed()
            }
            // The background radius depends on textSize, so it is redrawn every time the text
            // resizes, and laid again over a text put in whole (setText, as the input does when it
            // takes back a character that does not fit), which drops it.
            editorTextInputText.onTextSizeChanged = {
                editorTextInputText.setTextBackgroundColor(
                    colorRes = currentBackgroundTextColorRes,
                    padding = textBackgroundPadding,
                    radius = editorTextInputText.getTextBackgroundRadius()
                )
            }
            editorTextInputText.doAfterTextChanged { editorTextInputText.onTextSizeChanged() }
        }
    }

    protected fun toggleTypefaceContainer(show: Boolean) {
        binding.editorTextTypefaceParentView.isVisible = show
        if (show) {
            scrollFontsToCurrentPosition()
        }
    }

    protected fun scrollFontsToCurrentPosition() {
        binding.editorTextTypefaceRecyclerView.scrollToPosition(
            typefaceAdapter.getCheckedTypefaceIndex()
        )
    }

    private fun toggleColorContainer(show: Boolean) {
        with(binding) {
            editorTextColorParentView.isVisible = show
            if (show) {
                editorTextColorRecyclerView.scrollToPosition(colorAdapter.getCheckedColorIndex())
            }
        }
    }

    /**
     * Applies all visual state to the input in one place. Alignment drives both the horizontal
     * bias and the gravity, and the colors are reapplied. The color list marks the color of the
     * layer that fill mode makes active, which is the background when filled.
     */
    protected fun invalidateState() {
        with(binding) {
            editorTextInputText.updateLayoutParams<ConstraintLayout.LayoutParams> {
                horizontalBias = editorTextActionsView.currentTextAlignment.constraintBias
            }
            editorTextInputText.gravity = editorTextActionsView.currentTextAlignment.value
            editorTextInputText.setTextColor(
                ContextCompat.getColor(
                    editorTextInputText.context,
                    currentForegroundTextColorRes
                )
            )
            editorTextInputText.setTextBackgroundColor(
                colorRes = currentBackgroundTextColorRes,
                padding = textBackgroundPadding,
                radius = editorTextInputText.getTextBackgroundRadius()
            )
            colorAdapter.select(
                if (editorTextActionsView.isTextFillBackground) {
                    currentBackgroundTextColorRes
                } else {
                    currentForegroundTextColorRes
                }
            )
        }
    }

    protected fun hideBottomEditorActions() {
        toggleColorContainer(false)
        toggleTypefaceContainer(false)
    }

    private fun updateBottomSpaceHeight(keyboardHeight: Int) {
        with(binding) {
            editorTextKeyboardSpace.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = keyboardHeight
            }
        }
    }

    /**
     * Space between the bottom of the actions view and the top of the bottom barrier, minus the
     * input's own vertical margins. For example, actions at y=100 with height 80 and a 16px top
     * margin give a top of 196. A barrier at 1200 with a 16px bottom margin gives a bottom of
     * 1184, so the result is 988.
     */
    private fun calculateMaxEditTextHeight(): Int {
        with(binding) {

            // One array serves both screen-position lookups; index 1 holds the y coordinate.
            val location = IntArray(2)

            // Calculate top boundary
            editorTextActionsView.getLocationOnScreen(location)
            val editorTextActionsViewBottomY = location[1] + editorTextActionsView.height
            val editorTextTopY =
                editorTextActionsViewBottomY + editorTextInputText.marginTop

            // Calculate bottom boundary
            bottomBarrier.getLocationOnScreen(location)
            val bottomBarrierTopY = location[1]
            val editorTextBottomY =
                bottomBarrierTopY - editorTextInputText.marginBottom

            return editorTextBottomY - editorTextTopY
        }
    }

    private fun processTextInternal() {
        // The flag is set before the subclass callback, so a later back press does not process the
        // text a second time.
        isTextProcessed = true
        processText()
    }

    /**
     * Traced with a 1080px screen, 80px items and an 8px minimum margin, so lineWidth is 96. With
     * 10 items, 960 fits, and the margin is (108-80)/2=14. With 20 items, 1920 does not fit. The
     * fraction of 1080/96=11.25 is 0.25, which becomes 0.75, giving 8+72/22.5=11.2 and then 11.
     */
    private fun calculateItemMargin(itemsCount: Int): Int {
        val displayMetrics = resources.displayMetrics
        val deviceWidth = displayMetrics.widthPixels
        val itemSize = resources.getDimensionPixelSize(R.dimen.editor_text_color_item_size)
        val minItemMargin =
            resources.getDimensionPixelSize(R.dimen.editor_text_color_min_item_margin)
        val lineWidth = itemSize + (minItemMargin * 2)
        // If we cannot fit items on the single line with min item margin
        if (deviceWidth < itemsCount * lineWidth) {
            // Fractional part of how many full item slots fit across the screen.
            val spaceForMargin = deviceWidth / lineWidth.toDouble() % 1
            val calculatedMargin = when {
                // A fraction above half is pulled down by 0.5, and one below half, including an
                // exact fit of 0, is pushed up by 0.5. Exactly 0.5 keeps the minimum margin.
                spaceForMargin > 0.5 -> {
                    spaceForMargin - 0.5
                }
                spaceForMargin < 0.5 -> {
                    spaceForMargin + 0.5
                }
                else -> return minItemMargin
            }

            // Do the math to calculate how many item margins we can add to fit the container width
            val newMargin =
                minItemMargin + (lineWidth * calculatedMargin) / (deviceWidth / lineWidth.toDouble() * 2)
            // Truncated toward zero, so 11.2 becomes 11.
            return newMargin.toInt()
        } else {
            // Items fit on a single line, so to center them an extra margin is applied to each item
            return ((deviceWidth / itemsCount) - itemSize) / 2
        }
    }
}
