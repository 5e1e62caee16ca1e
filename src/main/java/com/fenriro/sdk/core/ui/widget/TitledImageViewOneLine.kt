/*
 * Limits the inherited description to one line that ends in an ellipsis; this runs after the
 * parent's init, so it replaces any marquee ellipsizing.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

class TitledImageViewOneLine @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : TitledImageView(context, attr, defStyle) {
    init {
        binding.titledImageText.apply {
            setLines(1)
            ellipsize = TextUtils.TruncateAt.END
        }
    }
}
