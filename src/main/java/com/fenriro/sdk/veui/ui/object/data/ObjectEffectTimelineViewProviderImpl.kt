/*
 * Builds and refreshes the timeline views that represent object effects, and picks their
 * background colours. provideView creates a themed TextView for text and blur effects, an
 * ImageView for stickers and a plain View otherwise, then sizes the width from the effect
 * duration. updateView rewrites a text view only when its text or duration has changed. Both paths
 * call applyIconToTextView after setting the text of a text effect that has a link, which prefixes
 * a tinted link icon. The background colour resource is chosen by effect kind and editor version,
 * then passed with alpha to mutateColor.
 */
package com.fenriro.sdk.veui.ui.`object`.data

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import com.fenriro.sdk.core.ui.ext.applyColor
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.core.ui.ext.getVectorDrawable
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionEffect
import kotlin.math.roundToInt

internal class ObjectEffectTimelineViewProviderImpl : TimelineViewProvider {

    override fun provideView(
        context: Context,
        effect: TimedEffect,
        timeMsPerPixel: Double
    ): View {
        // Any effect that is not an ObjectEffect throws IllegalArgumentException here, so the else
        // branch below sees only other ObjectEffect subtypes.
        require(effect is ObjectEffect)

        val view = when (effect) {
            is ObjectEffect.TextEffect -> {
                TextView(
                    ContextThemeWrapper(
                        context,
                        context.getResIdFromAttr(R.attr.timelineTextViewStyle)
                    )
                ).apply {
                    val link = effect.appearanceParams.link
                    text = effect.appearanceParams.text
                    // The text must be set before this call, because applyIconToTextView rebuilds
                    // the text from view.text.
                    if (link != null) {
                        applyIconToTextView(view = this)
                    }
                }
            }
            is ObjectEffect.StickerEffect -> {
                ImageView(context).apply {
                    scaleType = ImageView.ScaleType.FIT_START
                    contentDescription = effect.title
                    setImageURI(effect.uri)
                }
            }
            is ObjectEffect.BlurEffect -> {
                TextView(
                    ContextThemeWrapper(
                        context,
                        context.getResIdFromAttr(R.attr.timelineTextViewStyle)
                    )
                ).apply {
                    text = effect.title
                }
            }
            else -> View(context)
        }

        // The width is effectDurationMs times timeMsPerPixel, rounded. For example, 2000 ms at
        // 0.05 gives 100 px. The height wraps the content.
        view.layoutParams = ViewGroup.LayoutParams(
            (effect.effectDurationMs * timeMsPerPixel).roundToInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        return view
    }

    override fun updateView(
        view: View,
        newEffect: TimedEffect,
        previousEffect: TimedEffect,
        timeMsPerPixel: Double
    ) {
        // Only text effects are refreshed in place. Views for other effect kinds are left exactly
        // as provideView built them.
        if (newEffect is ObjectEffect.TextEffect) {
            // These checks throw IllegalArgumentException if the view or the previous effect does
            // not match the new text effect.
            require(view is TextView)

            require(previousEffect is ObjectEffect.TextEffect)
            // A duration change alone also resets the text. Setting plain text removes the old
            // icon span, and the icon is then added again if a link exists.
            if (newEffect.appearanceParams.text != previousEffect.appearanceParams.text ||
                newEffect.effectDurationMs != previousEffect.effectDurationMs
            ) {
                view.text = newEffect.appearanceParams.text
                if (newEffect.appearanceParams.link != null) {
                    applyIconToTextView(view)
                }
            }
        }
    }

    private fun applyIconToTextView(view: TextView) {
        // Reads textColor via the timelineTextViewStyle reference, falling back to white. The
        // typed array is recycled at once, after the single read.
        val styledAttributes = view.context.obtainStyledAttributes(
            R.attr.timelineTextViewStyle,
            intArrayOf(android.R.attr.textColor)
        )
        val defaultTextColor = styledAttributes.getInt(0, Color.WHITE)
        styledAttributes.recycle()

        // The link icon is tinted with that colour so it matches the text.
        val vectorDrawable = view.context.getVectorDrawable(
            com.fenriro.sdk.core.ui.R.drawable.ic_link_small
        ).apply {
            this?.applyColor(defaultTextColor)
        }
        // The first character is a placeholder replaced by the link icon
        val textWithIcon = SpannableStringBuilder("  ${view.text}")
        // Bounds must be set before the drawable goes into an ImageSpan; a drawable without bounds
        // has an empty size.
        vectorDrawable?.setBounds(
            0,
            0,
            vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight
        )
        // If getVectorDrawable returned null, this cast throws instead of producing text without
        // an icon.
        textWithIcon.setSpan(
            ImageSpan(vectorDrawable as Drawable, ImageSpan.ALIGN_BASELINE),
            0,
            1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        view.text = textWithIcon
    }

    override fun provideBackgroundColor(
        context: Context,
        timedEffect: TimedEffect,
        alpha: Int,
        editorV2: Boolean
    ): Int {
        // findColor returns a colour resource id, which is then resolved to a colour int for the
        // current context.
        val backgroundColorRes = findColor(context, timedEffect, editorV2)
        val color = ContextCompat.getColor(context, backgroundColorRes)
        return mutateColor(color, alpha)
    }

    private fun findColor(context: Context, timedEffect: TimedEffect, editorV2: Boolean): Int {
        return when {
            // The caption check must come before the plain text case, because captions are also
            // TextEffects. Swapping the two would colour captions as ordinary text.
            timedEffect is ObjectEffect.TextEffect && timedEffect.isCaptionEffect() -> {
                if (editorV2) R.color.timeline_effect_caption_v2 else R.color.effectCaption
            }

            timedEffect is ObjectEffect.TextEffect -> {
                if (editorV2) R.color.timeline_effect_text_v2 else R.color.effectText
            }

            timedEffect is ObjectEffect.StickerEffect -> {
                if (editorV2) R.color.timeline_effect_stickers_v2 else R.color.effectStickers
            }

            timedEffect is ObjectEffect.BlurEffect -> {
                if (editorV2) R.color.timeline_effect_pixelation_v2 else R.color.effectPixelation
            }

            else -> R.color.timeline_effect_unknown_v2
        }
    }

    /**
     * Every effect view gets the same selectable outline drawable, whatever its type.
     */
    override fun provideBackgroundOutlineResource(view: View): Int =
        R.drawable.bg_selectable_object_effect
}
