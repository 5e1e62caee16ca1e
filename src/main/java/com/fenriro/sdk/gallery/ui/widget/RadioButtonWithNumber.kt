/*
 * Draws a round selection marker whose look depends on checked state: when unchecked, a filled
 * outer disc with an inner disc in the unchecked color; when checked, a disc in the mode color
 * with `serialNumber` centred on it. `init` reads the colors, font and flags from styled
 * attributes. `onDraw` picks the radii and which circles to draw. `updateCheckedState` switches
 * state and runs an animator that sets `innerCircleAnimatedRadius` and sets `isTransforming` so
 * that `onDraw` takes the animated path. All radii are derived from the current `width`, so the
 * view is meant to be square.
 */
package com.fenriro.sdk.gallery.ui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.R

import kotlin.LazyThreadSafetyMode.NONE

internal class RadioButtonWithNumber @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attr, defStyle) {

    /**
     * True from the start of a state animation until its `onAnimationEnd`; while true, `onDraw`
     * uses `drawTransformingInnerCircle` instead of `drawInnerCircle`.
     */
    private var isTransforming = false
    /**
     * Radius of the hole cut through the inner disc during an animation, written by the animator's
     * update listener.
     */
    private var innerCircleAnimatedRadius = 0F
    private val showCheckedCircle: Boolean
    private val innerPaint: Paint
    /**
     * Built on first use, so `circleColor` and `strokeWidth` are fixed at the first draw; with
     * width 100 and no shadow, the stroke is 50 - 42.5 = 7.5. Later size changes do not update it.
     */
    private val circlePaint: Paint by lazy(NONE) {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = circleColor
            style = Paint.Style.FILL
            strokeWidth = circleRadius - innerCircleRadius
        }
    }
    /**
     * The color is chosen once, at first use, from `supportsMultipleChoiceMode`, so that flag must
     * be set before the first checked draw to affect the text color.
     */
    private val textPaint: TextPaint by lazy(NONE) {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (supportsMultipleChoiceMode) textMultipleChoiceModeColor else textColor
            typeface = numberTypeface
            textAlign = Paint.Align.LEFT
        }
    }
    var serialNumber: String = ""
    /**
     * Assigning this directly changes the drawing on the next invalidate with no animation;
     * `updateCheckedState` is the animated path.
     */
    var isChecked: Boolean = false
    var supportsMultipleChoiceMode: Boolean = false
    private var serialNumberBounds: Rect = Rect()

    private var checkedSingleChoiceModeColor: Int = ContextCompat.getColor(
        context,
        R.color.neutralLight,
    )

    private var checkedMultipleChoiceModeColor: Int = ContextCompat.getColor(
        context,
        com.fenriro.sdk.gallery.R.color.dodgerBlue,
    )

    private var uncheckedColor: Int = ContextCompat.getColor(
        context,
        R.color.transparent,
    )

    private var textColor: Int = ContextCompat.getColor(
        context,
        R.color.white,
    )

    private var textMultipleChoiceModeColor: Int = Color.WHITE

    private var circleColor: Int = ContextCompat.getColor(
        context,
        R.color.white,
    )

    private var shadowColor: Int = ContextCompat.getColor(
        context,
        R.color.transparent
    )

    private var numberTypeface: Typeface? = Typeface.DEFAULT

    /**
     * Fill of a checked disc, switching with `supportsMultipleChoiceMode` at every read.
     */
    private val bgColor: Int
        get() = if (supportsMultipleChoiceMode) checkedMultipleChoiceModeColor else checkedSingleChoiceModeColor
    /**
     * Any non-zero color int enables the shadow; a color whose int value is 0 turns it off and
     * makes `shadowRadius` 0.
     */
    private val applyShadow: Boolean
        get() = shadowColor != 0

    private val verticalCenter: Float
        get() = height / 2f

    private val horizontalCenter: Float
        get() = width / 2f

    /**
     * Example at width 100 with a shadow: `shadowRadius` = 50 - 42.5 = 7.5, so this is 50 - 3.75 =
     * 46.25 and `innerCircleRadius` is 42.5 - 3.75 = 38.75. Without a shadow they are 50 and 42.5.
     */
    private val circleRadius: Float
        get() = (if (applyShadow) width / 2f - shadowRadius / 2f else width / 2f)

    private val innerCircleRadius: Float
        get() = (if (applyShadow) width / 2f * CIRCLE_STROKE_MULTIPLIER - shadowRadius / 2f else width / 2f * CIRCLE_STROKE_MULTIPLIER)

    private val shadowRadius: Float
        get() = if (applyShadow) (width / 2f - width / 2f * CIRCLE_STROKE_MULTIPLIER) else 0F

    /**
     * CLEAR wipes the pixels it covers in the view's software layer, which is how the animation
     * cuts a hole in the inner disc.
     */
    private val transparentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)


    init {
        innerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // SRC replaces the pixels underneath instead of blending, so a translucent inner color
            // is not mixed with the outer disc.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
            style = Paint.Style.FILL
        }

        val typedArray =
            context.obtainStyledAttributes(attr, com.fenriro.sdk.gallery.R.styleable.RadioButtonWithNumber)

        checkedSingleChoiceModeColor = typedArray.getColor(
            com.fenriro.sdk.gallery.R.styleable.RadioButtonWithNumber_checked_color,
            checkedSingleChoiceModeColor
        )

        uncheckedColor =
            typedArray.getColor(
                com.fenriro.sdk.gallery.R.styleable.RadioButtonWithNumber_unchecked_color,
                uncheckedColor
            )

        textColor = typedArray.getColor(
            com.fenriro.sdk.gallery.R.styleable.RadioButtonWithNumber_text_color, textColor
        )

        showCheckedCircle = typedArray.getBoolean(
            com.fenriro.sdk.gallery.R.styleable.RadioButtonWithNumber_show_checked_circle,
            false
        )

        val fontResId = typedArray.getResourceId(
            com.fenriro.sdk.gallery.R.styleable.RadioButtonWithNumber_text_font_family,
            -1
        )
        // Only a positive resource id is loaded; the `-1` default means "no font attribute", and
        // the typeface stays `Typeface.DEFAULT`.
        if (fontResId > 0) {
            numberTypeface = try {
                ResourcesCompat.getFont(context, fontResId)
            } catch (e: Resources.NotFoundException) {
                SdkLogger.warning(
                    TAG_CONTEXT_EX,
                    "Cannot get font resource",
                    e
                )
                // A missing font is logged and leaves a null typeface, so the text paint falls
                // back to the platform default.
                null
            }
        }

        // The fallback here is white regardless of the value assigned at declaration.
        circleColor = typedArray.getColor(
            com.fenriro.sdk.gallery.R.styleable.RadioButtonWithNumber_circle_color, Color.WHITE
        )

        shadowColor = typedArray.getColor(
            com.fenriro.sdk.gallery.R.styleable.RadioButtonWithNumber_shadow_color, shadowColor
        )

        typedArray.recycle()

        // Software layer so that shadow layers and the CLEAR xfermode are rendered
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // The first frame draws in the unchecked color; `drawInnerCircle` reassigns the color on
        // every later static frame.
        innerPaint.color = uncheckedColor
        innerPaint.isDither = true

        // Painted over the cleared hole during an animation, so the hole shows the unchecked color
        // rather than whatever lies behind the view.
        maskPaint.color = uncheckedColor
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The outer disc is drawn in every state except checked with `showCheckedCircle` false.
        if (isChecked && showCheckedCircle || !isChecked) {
            drawOuterCircle(canvas)

        }

        // When checked with no outer circle, the filled disc takes the full `circleRadius` so that
        // it alone makes up the marker.
        val innerCircleRadius = if (isChecked && !showCheckedCircle) {
            circleRadius
        } else {
            this.innerCircleRadius
        }
        if (isTransforming) {
            drawTransformingInnerCircle(canvas, innerCircleRadius)

        } else {
            drawInnerCircle(canvas, innerCircleRadius)
        }

        // The number is drawn last so it sits above both discs, including during the animation.
        if (isChecked) {
            drawTextCenter(canvas, textPaint, serialNumber)
        }
    }

    private fun drawOuterCircle(canvas: Canvas) {
        if (applyShadow) {
            circlePaint.setShadowLayer(shadowRadius, 0F, 0F, shadowColor)
        }
        // The radius is the inner radius plus half the stroke; at width 100 with no shadow that is
        // 42.5 + 3.75 = 46.25.
        canvas.drawCircle(
            horizontalCenter,
            verticalCenter,
            innerCircleRadius + circlePaint.strokeWidth / 2,
            circlePaint
        )
    }

    /**
     * Draws the full inner disc, then clears and repaints a centred circle of the animated radius.
     * A shrinking hole reveals `bgColor`, and a growing one covers it with the unchecked color.
     */
    private fun drawTransformingInnerCircle(canvas: Canvas, innerCircleRadius: Float) {
        if (isChecked) {
            innerPaint.color = bgColor
        } else {
            // Going to unchecked, the paint keeps whatever color it last drew with, and only its
            // shadow is removed.
            innerPaint.clearShadowLayer()
        }
        canvas.drawCircle(horizontalCenter, verticalCenter, innerCircleRadius, innerPaint)
        canvas.drawCircle(
            horizontalCenter,
            verticalCenter,
            this.innerCircleAnimatedRadius,
            transparentPaint
        )
        canvas.drawCircle(
            horizontalCenter,
            verticalCenter,
            this.innerCircleAnimatedRadius,
            maskPaint
        )
    }

    /**
     * Shrinks the disc by half the stroke when a shadow is on; at width 100 that gives 38.75 -
     * 3.75 = 35, which leaves room for the blur inside the view.
     */
    private fun drawInnerCircle(canvas: Canvas, innerCircleRadius: Float) {
        innerPaint.color = if (isChecked) {
            bgColor
        } else {
            uncheckedColor
        }
        var realInnerCircleRadius = innerCircleRadius
        if (applyShadow) {
            innerPaint.setShadowLayer(shadowRadius, 0F, 0F, shadowColor)
            realInnerCircleRadius -= (circlePaint.strokeWidth / 2)
        }
        canvas.drawCircle(horizontalCenter, verticalCenter, realInnerCircleRadius, innerPaint)
    }

    /**
     * Redraws in place when the state is unchanged, for example after `serialNumber` changes;
     * otherwise it stores the new state before starting the animation so that `onDraw` sees it at
     * once.
     */
    fun updateCheckedState(isChecked: Boolean) {
        if (this.isChecked != isChecked) {
            this.isChecked = isChecked
            if (isChecked) {
                transformToChecked()
            } else {
                transformToUnChecked()
            }
        } else {
            invalidate()
        }
    }

    private fun transformToChecked() {
        isTransforming = true
        // The hole shrinks from the unscaled inner radius to 0 over 250 ms, uncovering the checked
        // fill.
        ValueAnimator.ofFloat(innerCircleRadius, 0f).apply {
            duration = ANIMATION_DURATION
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                this@RadioButtonWithNumber.innerCircleAnimatedRadius =
                    animation.animatedValue as Float
                invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Only the end callback resets the flag; static drawing resumes at the next
                    // invalidate.
                    isTransforming = false
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }
    }

    private fun transformToUnChecked() {
        isTransforming = true
        // The reverse of `transformToChecked`: the hole grows from 0 to the inner radius, hiding
        // the checked fill.
        ValueAnimator.ofFloat(0f, innerCircleRadius).apply {
            duration = ANIMATION_DURATION
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                this@RadioButtonWithNumber.innerCircleAnimatedRadius =
                    animation.animatedValue as Float
                invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    isTransforming = false
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }
    }

    private fun drawTextCenter(canvas: Canvas?, paint: Paint, text: String) {
        // Numbers with more than one character get the smaller size; at `circleRadius` 50, "12" is
        // drawn at 44 px and "3" at 60 px.
        paint.textSize = if (text.length > 1) {
            MIN_TEXT_TO_CIRCLE_RADIUS_RATIO * circleRadius
        } else {
            MAX_TEXT_TO_CIRCLE_RADIUS_RATIO * circleRadius
        }
        // Uses the tight ink bounds of the actual glyphs rather than font metrics, so centring
        // follows the drawn digits; an empty string gives empty bounds and draws nothing.
        paint.getTextBounds(text, 0, text.length, serialNumberBounds)
        // Subtracting `left` and `bottom` shifts the glyph box so that its centre lands on the
        // view centre, since `drawText` positions text by its start and baseline.
        canvas?.drawText(
            text,
            horizontalCenter - serialNumberBounds.width() / 2f - serialNumberBounds.left,
            verticalCenter + serialNumberBounds.height() / 2f - serialNumberBounds.bottom,
            paint
        )
    }

    companion object {
        private const val ANIMATION_DURATION = 250L
        /**
         * Ratio of inner to outer radius; the remaining 15 % of the half-width forms the outer
         * ring and, when enabled, the shadow radius.
         */
        private const val CIRCLE_STROKE_MULTIPLIER = 0.85f
        private const val MIN_TEXT_TO_CIRCLE_RADIUS_RATIO = 0.88f
        private const val MAX_TEXT_TO_CIRCLE_RADIUS_RATIO = 1.2f
        private const val TAG_CONTEXT_EX = "CoreContextEx"
    }
}
