/*
 * Builds an icon with an optional description and subtitle from XML attributes, placing the text
 * container before, after or below the icon. The init block reads the attributes in a fixed order:
 * icon size and drawable first, then the description position, then text content and styling. The
 * stored descriptionPosition is read by setDescription and setSubtitle, which hide their text
 * while it is NONE, so the position has to be set before any text. Icon ids stored by
 * initStateIcons are used later by setActive and disable. reverseChildren reorders the inflated
 * children whenever the position changes.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.core.ui.databinding.ViewControlBinding

/**
 * Icon with an optional description and subtitle placed next to or below it.
 */
open class TitledImageView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attr, defStyle) {

    /**
     * Each id matches the integer value read from the descriptionPosition attribute in init.
     */
    enum class DescriptionPosition(val id: Int) {
        START(0), BOTTOM(1), END(2), NONE(3);

        companion object {
            /**
             * first throws NoSuchElementException when no entry matches, so an id such as 4 fails
             * instead of falling back to NONE.
             */
            fun getFromId(id: Int): DescriptionPosition {
                return values().first { it.id == id }
            }
        }
    }

    companion object {
        private const val TAG = "TitledImageView"
        const val DEFAULT_TICKER_FADE_PX = 16
        const val DEFAULT_SHADOW_DX = 1f
        const val DEFAULT_SHADOW_DY = 1f
        const val DEFAULT_SHADOW_RADIUS = 2f
        /**
         * A marquee repeat limit of -1 makes the text scroll indefinitely.
         */
        const val DEFAULT_TICKER_REPEAT_LIMIT = -1
        /**
         * Parsed with Color.parseColor each time a shadow is applied.
         */
        const val DEFAULT_SHADOW_COLOR = "#4c000000"
    }

    val binding: ViewControlBinding

    /**
     * Drawable resource ids set by initStateIcons; while they are null, setActive and disable only
     * log a warning and leave the current image.
     */
    private var activeStateIcon: Int? = null
    private var nonActiveStateIcon: Int? = null
    private var disabledStateIcon: Int? = null

    /**
     * Starts as NONE, so description and subtitle stay hidden unless a position is set first.
     */
    private var descriptionPosition: DescriptionPosition = DescriptionPosition.NONE
    var subtitleAvailable = false
    /**
     * When true, contentDescription is fixed to the permanent string, and
     * setContentDescription(Int) ignores its calls.
     */
    private var usePermanentIcon = false

    init {
        orientation = VERTICAL

        // reverseChildren compares getChildAt(0) with titledImageTextContainer, so the container
        // must be a direct child of this layout.
        binding = ViewControlBinding.inflate(LayoutInflater.from(context), this)

        val typedArray = context.obtainStyledAttributes(
            attr, R.styleable.TitledImageView
        )

        usePermanentIcon = typedArray.getBoolean(R.styleable.TitledImageView_alwaysPermanentIcon, false)
        var drawable = typedArray.getDrawable(R.styleable.TitledImageView_permanentIcon)


        // A missing attribute gives 0, which is applied as an exact size, so without both
        // attributes the icon has no area.
        val width = typedArray.getDimensionPixelOffset(R.styleable.TitledImageView_iconWidth, 0)
        val height = typedArray.getDimensionPixelOffset(R.styleable.TitledImageView_iconHeight, 0)

        binding.titledImageImage.updateLayoutParams {
            this.width = width
            this.height = height
        }

        if (drawable != null) {
            binding.titledImageImage.setImageDrawable(drawable)
        }

        binding.titledImageImage.permanentState = usePermanentIcon

        if(usePermanentIcon){
            contentDescription = context.getString(R.string.titled_image_icon_cd_permanent)
        }

        val descriptionMarginEnd = typedArray.getDimensionPixelSize(R.styleable.TitledImageView_descriptionMarginEnd, 0)
        val descriptionMarginStart = typedArray.getDimensionPixelSize(R.styleable.TitledImageView_descriptionMarginStart, 0)
        // Must run before setDescription and setSubtitle below, because both check the stored
        // position when they decide visibility.
        val descriptionPosition = typedArray.getInt(
            R.styleable.TitledImageView_descriptionPosition, DescriptionPosition.NONE.id
        )
        this@TitledImageView.setDescriptionPosition(
            DescriptionPosition.getFromId(descriptionPosition), descriptionMarginStart,  descriptionMarginEnd
        )

        val descriptionText = typedArray.getString(R.styleable.TitledImageView_description)
        this.setDescription(descriptionText.orEmpty())

        // A missing size gives 0, which is applied as a 0 px text size.
        val descriptionTextSize =
            typedArray.getDimensionPixelSize(R.styleable.TitledImageView_descriptionSize, 0)
        binding.titledImageText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, descriptionTextSize.toFloat()
        )

        // Falls back to white when the attribute is absent.
        val descriptionTextColor = typedArray.getColorStateList(R.styleable.TitledImageView_descriptionColor)
            ?: ColorStateList.valueOf(Color.WHITE)
        binding.titledImageText.setTextColor(descriptionTextColor)

        val descriptionTypefaceId = typedArray.getResourceId(R.styleable.TitledImageView_descriptionTypeface, 0)
        // A resource id of 0 means no typeface was given, so the layout's own typeface is kept.
        if (descriptionTypefaceId != 0) {
            binding.titledImageText.typeface = ResourcesCompat.getFont(context, descriptionTypefaceId)
        }

        val applyShadow = typedArray.getBoolean(
            R.styleable.TitledImageView_descriptionApplyShadow, false
        )
        if (applyShadow) {
            binding.titledImageText.setShadowLayer(
                DEFAULT_SHADOW_RADIUS,
                DEFAULT_SHADOW_DX,
                DEFAULT_SHADOW_DY,
                Color.parseColor(DEFAULT_SHADOW_COLOR)
            )
        }

        val applyMarquee = typedArray.getBoolean(
            R.styleable.TitledImageView_descriptionApplyMarquee, false
        )
        // A marquee scrolls only while its TextView is selected, so isSelected is set here;
        // enableTitleMargueeAnimation changes that flag later.
        if (applyMarquee) {
            binding.titledImageText.apply {
                isSingleLine = true
                ellipsize = TextUtils.TruncateAt.MARQUEE
                marqueeRepeatLimit = DEFAULT_TICKER_REPEAT_LIMIT
                isHorizontalFadingEdgeEnabled = true
                setFadingEdgeLength(DEFAULT_TICKER_FADE_PX)
                isSelected = true
            }
        }

        // The raw integer goes straight to textAlignment; the default 0 is
        // View.TEXT_ALIGNMENT_INHERIT.
        val alignment = typedArray.getInteger(R.styleable.TitledImageView_descriptionAlignment, 0)
        binding.titledImageText.textAlignment = alignment

        val subtitleText = typedArray.getString(R.styleable.TitledImageView_subtitle)
        this.setSubtitle(subtitleText.orEmpty())

        subtitleAvailable = typedArray.getBoolean(R.styleable.TitledImageView_subtitleAvailable, false)

        val subtitleTextSize =
            typedArray.getDimensionPixelSize(R.styleable.TitledImageView_subtitleSize, 0)
        binding.titledImageTextSubtitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, subtitleTextSize.toFloat()
        )

        val subtitleTextColor = typedArray.getColorStateList(R.styleable.TitledImageView_subtitleColor)
            ?: ColorStateList.valueOf(Color.WHITE)
        binding.titledImageTextSubtitle.setTextColor(subtitleTextColor)

        val subtitleTypefaceId = typedArray.getResourceId(R.styleable.TitledImageView_subtitleTypeface, 0)
        if (subtitleTypefaceId != 0) {
            binding.titledImageTextSubtitle.typeface = ResourcesCompat.getFont(context, subtitleTypefaceId)
        }

        val applySubtitleShadow = typedArray.getBoolean(
            R.styleable.TitledImageView_subtitleApplyShadow, false
        )
        if (applySubtitleShadow) {
            binding.titledImageTextSubtitle.setShadowLayer(
                DEFAULT_SHADOW_RADIUS,
                DEFAULT_SHADOW_DX,
                DEFAULT_SHADOW_DY,
                Color.parseColor(DEFAULT_SHADOW_COLOR)
            )
        }

        val applySubtitleMarquee = typedArray.getBoolean(
            R.styleable.TitledImageView_subtitleApplyMarquee, false
        )
        if (applySubtitleMarquee) {
            binding.titledImageTextSubtitle.apply {
                isSingleLine = true
                ellipsize = TextUtils.TruncateAt.MARQUEE
                marqueeRepeatLimit = DEFAULT_TICKER_REPEAT_LIMIT
                isHorizontalFadingEdgeEnabled = true
                setFadingEdgeLength(DEFAULT_TICKER_FADE_PX)
                isSelected = true
            }
        }

        // Recycled only after every attribute has been read; the array cannot be used after this
        // call.
        typedArray.recycle()
    }

    fun getImageView(): ImageView {
        return binding.titledImageImage
    }

    /**
     * Only stores the ids; the image does not change until setActive or disable is called.
     */
    fun initStateIcons(
        nonActiveStateIcon: Int, activeStateIcon: Int, disabledStateIcon: Int? = null
    ) {
        this.nonActiveStateIcon = nonActiveStateIcon
        this.activeStateIcon = activeStateIcon
        this.disabledStateIcon = disabledStateIcon
    }

    fun setImageResource(@DrawableRes resId: Int) {
        binding.titledImageImage.setImageResource(resId)
    }

    fun setImageBackgroundResource(@DrawableRes resId: Int) {
        binding.titledImageImage.setBackgroundResource(resId)
    }

    /**
     * Text is shown only when the position is not NONE and the text is non-empty. For example,
     * "Play" with position NONE is set but hidden. Visibility is not recomputed if the position
     * changes later.
     */
    fun setDescription(descriptionText: String) {
        binding.titledImageText.isVisible = descriptionPosition != DescriptionPosition.NONE && descriptionText.isNotEmpty()
        binding.titledImageText.text = descriptionText
    }

    val description get() = binding.titledImageText.text

    fun setDescriptionGravity(gravity: Int) {
        binding.titledImageTextContainer.gravity = gravity
    }

    /**
     * Hides or shows the whole container, independently of the per-text visibility set by
     * setDescription and setSubtitle.
     */
    fun setDescriptionVisibility(isVisible: Boolean) {
        binding.titledImageTextContainer.isVisible = isVisible
    }

    /**
     * START applies the margins as absolute left and right padding, while END uses relative start
     * and end padding. BOTTOM turns the start margin into top padding and the end margin into
     * bottom padding; for example, 8 and 4 give 8 px above and 4 px below the text. NONE is stored
     * but leaves the orientation, order and padding unchanged.
     */
    fun setDescriptionPosition(descriptionPosition: DescriptionPosition, descriptionMarginStart: Int, descriptionMarginEnd: Int) {
        this.descriptionPosition = descriptionPosition

        when (descriptionPosition) {
            DescriptionPosition.START -> {
                orientation = HORIZONTAL
                reverseChildren(true)
                binding.titledImageTextContainer.setPadding(
                    descriptionMarginStart, 0, descriptionMarginEnd, 0
                )
                // Centres the icon vertically in the horizontal row.
                binding.titledImageImage.updateLayoutParams<LinearLayout.LayoutParams> {
                    gravity = Gravity.CENTER_VERTICAL
                }
            }
            DescriptionPosition.BOTTOM -> {
                orientation = VERTICAL
                reverseChildren(false)
                binding.titledImageTextContainer.setPaddingRelative(
                    0, descriptionMarginStart, 0, descriptionMarginEnd
                )
            }
            DescriptionPosition.END -> {
                orientation = HORIZONTAL
                reverseChildren(false)
                binding.titledImageTextContainer.setPaddingRelative(
                    descriptionMarginStart, 0, descriptionMarginEnd, 0
                )
                binding.titledImageImage.updateLayoutParams<LinearLayout.LayoutParams> {
                    gravity = Gravity.CENTER_VERTICAL
                }
            }
            DescriptionPosition.NONE -> {
                SdkLogger.warning(TAG, "setDescriptionPosition: unhandled state - $descriptionPosition")
            }
        }
    }

    fun setContentDescription(@StringRes descResId: Int) {
        if (!usePermanentIcon) {
            contentDescription = context.getString(descResId)
        }
    }

    fun setSubtitle(subtitleText: String) {
        binding.titledImageTextSubtitle.isVisible =
            descriptionPosition != DescriptionPosition.NONE && subtitleText.isNotEmpty()
        binding.titledImageTextSubtitle.text = subtitleText
    }

    fun enableTitleMargueeAnimation(flag: Boolean) {
        binding.titledImageText.isSelected = flag
    }

    /**
     * Forces the view enabled and resets the description color to white, replacing any
     * descriptionColor attribute. Then it picks the active or non-active icon; a missing id is
     * logged and the current image stays.
     */
    fun setActive(isActive: Boolean) {
        isEnabled = true
        isActivated = isActive
        binding.titledImageText.setTextColor(ContextCompat.getColor(context, R.color.white))

        when (isActive) {
            true -> activeStateIcon?.let { setImageResource(it) }
                ?: SdkLogger.warning(TAG, "activeStateIcon not found")

            false -> nonActiveStateIcon?.let { setImageResource(it) }
                ?: SdkLogger.warning(TAG, "nonActiveStateIcon not found")
        }
    }

    /**
     * The image changes before isEnabled is cleared, and the description is dimmed to the white60
     * color.
     */
    fun disable() {
        disabledStateIcon?.let { setImageResource(it) }
            ?: SdkLogger.warning(TAG, "disabledStateIcon not found")
        isEnabled = false
        binding.titledImageText.setTextColor(ContextCompat.getColor(context, R.color.white60))
    }

    // Puts the text container first (START) or the icon first (other positions) by reversing the child order.
    private fun reverseChildren(requireReversedOrder: Boolean) {
        // Reorders only when the current first child differs from the order requested, so repeated
        // calls with the same flag leave the order unchanged.
        if (requireReversedOrder && getChildAt(0) != binding.titledImageTextContainer ||
            !requireReversedOrder && getChildAt(0) == binding.titledImageTextContainer
        ) {
            // Each pass removes the child at i and appends it. For example, [A, B, C] becomes [A,
            // B, C], then [A, C, B], then [C, B, A].
            for (i in childCount - 1 downTo 0) {
                val child = getChildAt(i)
                removeViewAt(i)
                addView(child)
            }
        }
    }
}
