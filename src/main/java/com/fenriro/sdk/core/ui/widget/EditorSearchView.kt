/*
 * Builds a search field from an inflated layout holding a text field, a clear button and a cancel
 * button, styled from EditorSearchView attributes. Listeners set in init keep the buttons in step:
 * the clear button shows while there is text, and the cancel button shows while the field has
 * focus. Query length is capped at maxQueryLength, both by an input filter and by cutting pasted
 * text. Focus listeners, the text property, the delayed text listener and the done action all go
 * to the inner text field, not to this container.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.fenriro.sdk.core.ext.setDelayedTextListener
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.core.ui.databinding.ViewEditorSearchBinding

class EditorSearchView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle) {

    /**
     * Because this view is passed as the parent, the layout's views are placed directly inside
     * this ConstraintLayout.
     */
    private val binding: ViewEditorSearchBinding =
        ViewEditorSearchBinding.inflate(LayoutInflater.from(context), this)

    /**
     * This holds 50 until the styled attribute replaces it in init, and the paste handler reads it
     * later.
     */
    private var maxQueryLength = MAX_SEARCH_LIMIT

    init {
        context.obtainStyledAttributes(attr, R.styleable.EditorSearchView).run {

            // When the attribute is missing, the id is 0, which clears the start icon.
            val iconResId =
                getResourceId(R.styleable.EditorSearchView_editor_search_icon, 0)
            binding.editorSearchTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                iconResId,
                0,
                0,
                0
            )

            val hintText =
                getString(R.styleable.EditorSearchView_editor_search_hint) ?: ""
            binding.editorSearchTextView.setHint(hintText)

            val backgroundResId =
                getResourceId(R.styleable.EditorSearchView_editor_search_background, 0)
            binding.editorSearchTextView.setBackgroundResource(backgroundResId)

            // With no tint attribute, the background is drawn untinted.
            if (hasValue(R.styleable.EditorSearchView_editor_search_background_tint)) {
                val backgroundTint =
                    getColor(R.styleable.EditorSearchView_editor_search_background_tint, 0)
                binding.editorSearchTextView.setBackgroundTintList(
                    ColorStateList.valueOf(
                        backgroundTint
                    )
                )
            }

            val hintTextColor =
                getColorStateList(R.styleable.EditorSearchView_editor_search_hint_color)
            binding.editorSearchTextView.setHintTextColor(hintTextColor)

            val cancelText =
                getString(R.styleable.EditorSearchView_editor_search_cancel_text) ?: ""
            binding.editorSearchCancelButton.setText(cancelText)

            // When no appearance is given, the cancel text falls back to TextWhite17.
            val cancelTxtAppearance = getResourceId(
                R.styleable.EditorSearchView_editor_search_cancel_text_appearance,
                R.style.TextWhite17
            )
            binding.editorSearchCancelButton.setTextAppearance(cancelTxtAppearance)

            val cursorDrawableResId =
                getResourceId(R.styleable.EditorSearchView_editor_search_cursor, 0)
            if (cursorDrawableResId != 0) {
                setCursorDrawable(cursorDrawableResId)
            }

            maxQueryLength =
                getInteger(
                    R.styleable.EditorSearchView_editor_search_max_query_length,
                    MAX_SEARCH_LIMIT
                )
            // The filter drops characters beyond the limit on typing and on setText; with the
            // default of 50, a 51st character is rejected.
            binding.editorSearchTextView.filters = arrayOf(InputFilter.LengthFilter(maxQueryLength))

            recycle()
        }

        binding.editorSearchTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // do nothing
            }

            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as empty and hides the clear button.
                binding.editorSearchClearButton.isVisible = s?.isNotEmpty() == true
            }
        })

        // This listener sits on the inner field, so a later call to this view's
        // setOnFocusChangeListener replaces it.
        binding.editorSearchTextView.setOnFocusChangeListener { _, hasFocus ->
            binding.editorSearchCancelButton.isVisible = hasFocus
        }

        binding.editorSearchClearButton.setOnClickListener { text = "" }

        // The text is cleared before focus is dropped, and the button is then hidden explicitly.
        binding.editorSearchCancelButton.setOnClickListener {
            text = ""
            binding.editorSearchTextView.clearFocus()
            it.isVisible = false
        }
    }

    /**
     * Adds a Paste item only when the clipboard's first item coerces to non-empty text. The text
     * is captured when the menu is built, and choosing the item replaces the whole query rather
     * than inserting at the cursor.
     */
    override fun onCreateContextMenu(menu: ContextMenu?) {
        val clipboard =
            context.getSystemService(AppCompatActivity.CLIPBOARD_SERVICE) as ClipboardManager
        val copiedText = clipboard.primaryClip?.getItemAt(0)?.coerceToText(context)
        if (copiedText?.isNotEmpty() == true) {
            val pasteMenu = menu?.add(
                Menu.NONE,
                R.id.menuItemPaste,
                Menu.NONE,
                context.getString(R.string.menu_item_paste)
            )
            pasteMenu?.setOnMenuItemClickListener {
                val pasteText = copiedText.toString()
                // With a limit of 50, a 60-character clip keeps its first 50 characters.
                if (pasteText.length > maxQueryLength) {
                    text = pasteText.substring(0 until maxQueryLength)
                } else {
                    text = pasteText
                }
                true
            }
        }
    }

    /**
     * Callers observe the inner text field's focus, not this container's.
     */
    override fun setOnFocusChangeListener(l: OnFocusChangeListener?) {
        binding.editorSearchTextView.onFocusChangeListener = l
    }

    override fun getOnFocusChangeListener(): OnFocusChangeListener? {
        return binding.editorSearchTextView.onFocusChangeListener
    }

    fun setTextListener(delayMs: Long, listener: (String) -> Unit) {
        binding.editorSearchTextView.setDelayedTextListener(delayMs) { listener.invoke(it) }
    }

    fun setOnDoneActionListener(listener: () -> Boolean) {
        // For IME_ACTION_DONE, the caller's result decides whether the action counts as handled;
        // every other action returns true and is treated as handled.
        binding.editorSearchTextView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) listener.invoke() else true
        }
    }

    var text: String
        get() = binding.editorSearchTextView.text?.toString() ?: ""
        set(value) {
            binding.editorSearchTextView.setText(value)
            // Places the cursor after the last character kept, as the length filter may cut value.
            binding.editorSearchTextView.setSelection(binding.editorSearchTextView.length())
        }

    fun setHint(hint: String) {
        binding.editorSearchTextView.hint = hint
    }

    /**
     * API 29 and above use the public cursor setter. Older versions write TextView's private
     * mCursorDrawableRes field by reflection, and runCatching drops any failure so the default
     * cursor stays.
     */
    private fun setCursorDrawable(drawableRes: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.editorSearchTextView.setTextCursorDrawable(drawableRes)
        } else {
            runCatching {
                val cursorDrawableResField = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                cursorDrawableResField.isAccessible = true
                cursorDrawableResField.set(binding.editorSearchTextView, drawableRes)
            }
        }
    }

    /**
     * Activation toggles focusability of this container and switches the inner field between
     * TYPE_CLASS_TEXT and TYPE_NULL input.
     */
    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        isFocusable = activated
        isFocusableInTouchMode = activated
        binding.editorSearchTextView.inputType = if (activated) {
            InputType.TYPE_CLASS_TEXT
        } else {
            InputType.TYPE_NULL
        }
    }

    companion object {
        private const val MAX_SEARCH_LIMIT = 50
    }
}
