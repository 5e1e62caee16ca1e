/*
 * A search bar widget made of a text field, a delete button and a cancel button, styled from the
 * EditorSearchView attributes when it is constructed. The init block reads the styled attributes
 * first. It then wires a text watcher that shows the delete button only while there is text, and
 * click handlers that clear the text before calling the outer callbacks stored in two nullable
 * fields. After construction, callers register those callbacks, a delayed text listener and a
 * done-action listener. Focus listeners go to the inner EditText, and a long-press context menu
 * offers to paste the clipboard's first item.
 */
package com.fenriro.sdk.audiobrowser.ui.musiclibrary.widget

import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.fenriro.sdk.audiobrowser.databinding.ViewMusicLibrarySearchBinding
import com.fenriro.sdk.core.ext.setDelayedTextListener
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener

import java.lang.reflect.Field

class MusicLibrarySearchView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle) {

    /**
     * Inflating with this as parent attaches the layout's views directly to this ConstraintLayout.
     */
    private val binding = ViewMusicLibrarySearchBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Kept here rather than set on the buttons, so the internal handlers can clear the text before
     * calling out; null means nothing extra runs.
     */
    private var outerOnCancelClickListener: (() -> Unit)? = null
    private var outerOnDeleteClickListener: (() -> Unit)? = null

    init {
        with(
            context.obtainStyledAttributes(
                attr, R.styleable.EditorSearchView
            )
        ) {
            // A default of 0 means no start drawable when the attribute is missing.
            val searchIcon = getResourceId(R.styleable.EditorSearchView_editor_search_icon, 0)
            binding.editorSearchTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                searchIcon, 0, 0, 0
            )

            // A missing tint attribute yields 0, a fully transparent colour, which still becomes
            // the background tint.
            val bgTint =
                getColor(R.styleable.EditorSearchView_editor_search_background_tint, 0)
            binding.editorSearchTextView.backgroundTintList = ColorStateList.valueOf(bgTint)

            // The cursor is only applied when the attribute is set, so otherwise the platform
            // default cursor remains.
            val cursor = getResourceId(R.styleable.EditorSearchView_editor_search_cursor, 0)
            if (cursor != 0) {
                setCursorDrawable(cursor)
            }

            // Falls back to TextWhite17 when the attribute isn't given.
            val textAppearance = getResourceId(
                R.styleable.EditorSearchView_editor_search_cancel_text_appearance,
                R.style.TextWhite17
            )
            binding.editorSearchCancelButton.setTextAppearance(textAppearance)

            // Recycle must come after every read, because the TypedArray can't be used afterwards.
            recycle()
        }

        binding.editorSearchTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                text: CharSequence?,
                start: Int, before: Int, count: Int
            ) {
            }

            // Visibility is recomputed on every edit, including programmatic setText calls. For
            // example, pasting "abc" shows the delete button and setText("") hides it.
            override fun afterTextChanged(editable: Editable?) {
                var visibility = View.GONE
                if (editable != null && editable.isNotEmpty()) {
                    visibility = View.VISIBLE
                }
                binding.searchDeleteButton.visibility = visibility
            }
        })

        binding.searchDeleteButton.setOnClickListener {
            // Clearing through setText also triggers afterTextChanged, which hides the delete
            // button before the outer callback runs.
            setText("")
            outerOnDeleteClickListener?.invoke()
        }

        // Cancel does more than delete: besides clearing the text, it drops focus, hides its own
        // button and hides the soft keyboard using the cancel button's window token.
        binding.editorSearchCancelButton.setOneFirePerIntervalClickListener {
            setText("")
            binding.searchDeleteButton.visibility = View.GONE
            binding.editorSearchTextView.clearFocus()
            it?.visibility = View.GONE
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).let { imm ->
                imm.hideSoftInputFromWindow(it?.windowToken, 0)
            }
            outerOnCancelClickListener?.invoke()
        }
    }

    /**
     * A Paste item is added only when the clipboard's first item coerces to non-empty text; a null
     * clip or empty text adds nothing. Choosing the item replaces the whole field's text instead
     * of inserting at the cursor.
     */
    override fun onCreateContextMenu(menu: ContextMenu?) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).let {
            it.primaryClip?.let { clip ->
                val addedPrimaryClip: String? = clip.getItemAt(0)?.coerceToText(context)?.toString()
                addedPrimaryClip?.let { pastedValue ->
                    if (pastedValue.isEmpty().not()) {
                        menu?.add(
                            0,
                            R.id.menuItemPaste,
                            0,
                            context.getString(R.string.menu_item_paste)
                        )?.setOnMenuItemClickListener {
                            setText(pastedValue)
                            true
                        }
                    }
                }
            }
        }
    }

    /**
     * Focus listeners are forwarded to the inner EditText, so callers see the text field's focus
     * changes, not this container's.
     */
    override fun setOnFocusChangeListener(l: OnFocusChangeListener?) {
        binding.editorSearchTextView.onFocusChangeListener = l
    }

    override fun getOnFocusChangeListener(): OnFocusChangeListener? {
        return binding.editorSearchTextView.onFocusChangeListener
    }

    fun setCancelButtonVisibility(visible: Boolean) {
        binding.editorSearchCancelButton.isVisible = visible
    }

    fun setCancelButtonClickListener(listener: () -> Unit) {
        outerOnCancelClickListener = listener
    }

    fun setDeleteButtonClickListener(listener: () -> Unit) {
        outerOnDeleteClickListener = listener
    }

    fun setTextListener(delayMs: Long, listener: (String) -> Unit) {
        binding.editorSearchTextView.setDelayedTextListener(delayMs) {
            listener(it)
        }
    }

    /**
     * Actions other than Done return true and count as handled; for Done, the listener's return
     * value decides.
     */
    fun setOnDoneActionListener(listener: () -> Boolean) {
        binding.editorSearchTextView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                listener()
            } else {
                true
            }
        }
    }

    /**
     * Returns "" rather than null when the field has no text.
     */
    fun getText(): String {
        return binding.editorSearchTextView.text?.toString() ?: ""
    }

    fun setText(text: String) {
        binding.editorSearchTextView.setText(text)
        // Moves the caret to the end; for example, after setText("rock") the caret sits at index
        // 4.
        binding.editorSearchTextView.setSelection(text.length)
    }

    fun setHint(hint: String) {
        binding.editorSearchTextView.hint = hint
    }

    /**
     * From API 29 the public setter is used. On older versions the private TextView field is set
     * by reflection, and any failure there is swallowed.
     */
    private fun setCursorDrawable(drawableId: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.editorSearchTextView.setTextCursorDrawable(drawableId)

        } else {
            try {
                val fCursorDrawableRes: Field =
                    TextView::class.java.getDeclaredField("mCursorDrawableRes")
                fCursorDrawableRes.isAccessible = true
                fCursorDrawableRes[binding.editorSearchTextView] = drawableId
            } catch (tr: Throwable) {
                // The default cursor stays if the field can't be set
            }
        }
    }

    /**
     * Deactivating makes the container unfocusable and sets the field's input type to TYPE_NULL;
     * activating restores focusability and plain text input.
     */
    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        isFocusable = activated
        isFocusableInTouchMode = activated
        binding.editorSearchTextView.inputType = if (activated) InputType.TYPE_CLASS_TEXT else InputType.TYPE_NULL
    }

    /**
     * Exposes the inner field directly, so callers can also bypass the wrappers above.
     */
    fun getEditText(): EditText = binding.editorSearchTextView
}
