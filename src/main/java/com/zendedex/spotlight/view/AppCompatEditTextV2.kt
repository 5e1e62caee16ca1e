package com.zendedex.spotlight.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The text fields of the post review screen (caption and title), as the layout and its binding name them: an
 * AppCompatEditText.
 */
class AppCompatEditTextV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr)
