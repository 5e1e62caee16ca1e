/*
 * Keeps the text-on-video editor's current choice of color, typeface, alignment and background
 * fill, and turns text plus that choice into timed text effects. prepare fills the color and
 * typeface lists as LiveData of checkable items. The setters and resets change which item is
 * checked, then rebuild a TextStyle and post it to styleData. The create and update methods read
 * that posted style, render the text to a bitmap, place it in the video through coordinate params
 * and build ObjectEffect.TextEffect values. createTextVisualEffect turns a stored effect into a
 * timed visual effect and writes its bitmap to a file named after the effect's uuid. prepare must
 * run first: without the lists no style can be built, and creation returns null.
 */
package com.fenriro.sdk.veui.domain

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.ParcelUuid
import android.text.TextPaint
import android.util.Size
import android.view.Gravity
import android.widget.EditText

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.extractTextLink
import com.fenriro.sdk.core.ui.TextOnVideoAlignment
import com.fenriro.sdk.core.ui.TextStyleType
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText
import com.fenriro.sdk.core.utils.multipleTextAsBitmap
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.ve.data.ObjectToFileManager
import com.fenriro.sdk.ve.domain.TimeBundle
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.ext.setCoordinates
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.templates.TemplateEffect
import com.fenriro.sdk.veui.data.templates.TemplateEffectParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionEffect
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface
import com.fenriro.sdk.veui.ext.toTextSegments
import com.fenriro.sdk.veui.ext.debugPretty

import java.util.UUID

import kotlin.LazyThreadSafetyMode
import kotlin.math.min

/**
 * Holds mutable selection state and LiveData. It is meant to be used from one thread: the lists
 * are written with setValue, and the padding is read through an unsynchronized lazy.
 */
class TextEffectRepository internal constructor(
    private val context: Context,
    private val textEffectParamsProvider: TextEffectParamsProvider,
    private val objectToFileManager: ObjectToFileManager
) {

    private companion object {
        const val FILL_TEXT_BACKGROUND = true
        const val TAG = "TextEffectRepository"
    }

    /**
     * Read from resources on first use and cached. LazyThreadSafetyMode.NONE does no locking, so
     * first access must not race across threads.
     */
    private val backgroundPadding by lazy(LazyThreadSafetyMode.NONE) {
        context.resources.getDimension(R.dimen.editor_text_background_padding)
    }

    /**
     * A resolved style snapshot. colorRes and backgroundColorRes are the pair returned by
     * getCurrentTextColorRes for the selected color and fill flag, not the raw selected color.
     */
    data class TextStyle(
        val alignment: TextOnVideoAlignment,
        val typeface: Typeface,
        val fillBackground: Boolean,
        @ColorRes val colorRes: Int,
        @ColorRes val backgroundColorRes: Int,
    ) {
        /**
         * Leaves typeface out of the string, so style logs show only alignment, fill and color
         * resources.
         */
        override fun toString(): String {
            return "TextStyle(fillBackground = $fillBackground, alignment = $alignment," +
                    "colorRes = $colorRes, backgroundColorRes = $backgroundColorRes)"
        }
    }

    /**
     * The two selected indices are positions in typefacesData and colorsData. They can be -1 when
     * prepareActionsViewStateByEffect finds no matching item.
     */
    data class ActionsState(
        val alignment: TextOnVideoAlignment,
        val fillBackground: Boolean,
        val selectedTypefaceIndex: Int,
        val selectedColorIndex: Int,
    )

    /**
     * Starting point for editing a brand-new text: empty text, default alignment, default fill,
     * the first typeface and color, and no existing effect.
     */
    val newEffect = TextToEdit(
        "",
        ActionsState(
            TextOnVideoAlignment.DEFAULT,
            FILL_TEXT_BACKGROUND,
            0,
            0
        ),
        null
    )
    /**
     * Current fill choice, combined with the checked color in prepareStyle. Changed by
     * setFillBackground and restored by resetStyles.
     */
    private var fillTextBackground = FILL_TEXT_BACKGROUND
    /**
     * Current alignment choice, copied into every TextStyle that prepareStyle builds.
     */
    private var textAlign = TextOnVideoAlignment.DEFAULT
    /**
     * Ratio of the requested text size to the size actually drawn, set on every createBitmap call.
     * For example, 512 requested and 256 drawn gives 2. createEffect reads it right after its
     * createBitmap call to derive the initial scale.
     */
    var textScale: Float = 1f

    /**
     * One checkable entry per color resource. The checked entry is the current text color choice.
     */
    private val _colorsData = MutableLiveData<List<CheckableData<Int>>>()
    val colorsData: LiveData<List<CheckableData<Int>>>
        get() = _colorsData

    /**
     * One checkable entry per typeface from the provider. The checked entry is the current
     * typeface choice.
     */
    private val _typefacesData = MutableLiveData<List<CheckableData<TextOnVideoTypeface>>>()
    val typefacesData: LiveData<List<CheckableData<TextOnVideoTypeface>>>
        get() = _typefacesData

    /**
     * Written only through notifyStyleChanges with postValue. A read of value right after a setter
     * may still return the earlier style.
     */
    private val _styleData = MutableLiveData<TextStyle>()
    val styleData: LiveData<TextStyle>
        get() = _styleData

    /**
     * Prepare text effect repository for use.
     * */
    fun prepare() {
        // Loads both lists unchecked, then checks the first entry of each and posts the resulting
        // style. Calling it again reloads the lists and drops any earlier selection.
        SdkLogger.debugInternal(TAG, "Prepare")
        // setValue is used here, so this must run on the main thread.
        _colorsData.value = textEffectParamsProvider.textOnVideoColorProvider.textColorResourcesList.map {
            CheckableData(it)
        }
        _typefacesData.value =
            textEffectParamsProvider.typefaceProvider.textOnVideoTypefaceResources.map {
                CheckableData(it)
            }
        resetColorsAndTypefaces()
    }

    /**
     * Marks the typeface and color of the effect as selected and returns the matching actions state.
     * */
    fun prepareActionsViewStateByEffect(effect: ObjectEffect.TextEffect): ActionsState {
        SdkLogger.debugInternal(TAG, "prepareActionsViewStateByEffect = ${effect.debugPretty()}")
        // Checks only the typeface whose name equals the effect's stored font name. If no name
        // matches, nothing stays checked.
        _typefacesData.value = _typefacesData.value?.map { item ->
            item.copy(checked = item.data.name == effect.appearanceParams.textFontName)
        }
        // The color palette entry that represents an effect is its background color when fill is
        // on, and its text color otherwise.
        val colorRes = if (effect.appearanceParams.isTextFillBackground) {
            effect.appearanceParams.backgroundColorRes
        } else {
            effect.appearanceParams.foregroundColorRes
        }
        _colorsData.value = _colorsData.value?.map { item ->
            item.copy(checked = item.data == colorRes)
        }

        // The ?: 0 fallback covers only lists that were never prepared. With a prepared list and
        // no checked item, indexOfFirst gives -1.
        val colorIndex = _colorsData.value?.indexOfFirst {
            it.checked
        } ?: 0
        val typefaceIndex = _typefacesData.value?.indexOfFirst {
            it.checked
        } ?: 0
        return ActionsState(
            TextOnVideoAlignment.findByIndex(effect.appearanceParams.alignmentType),
            effect.appearanceParams.isTextFillBackground,
            typefaceIndex,
            colorIndex
        )
    }

    /**
     * Creates a text effect from a template effect.
     *
     * Returns null if the effect cannot be created (no template params,
     * no start or end position, or no style).
     * */
    fun createByTemplate(effect: TemplateEffect, videoSize: Size): ObjectEffect.TextEffect? {
        // Builds the effect from template data alone. The current style supplies only alignment
        // and typeface for the appearance params.
        SdkLogger.debug(TAG, "createByTemplate = $effect")
        val templateParams = effect.params
        if (templateParams == null) {
            SdkLogger.warning(TAG, "Cannot create effect: no template params!")
            return null
        }
        // start and end become timeline milliseconds. For example, start 1000 and end 3500 give a
        // 2500 ms duration below.
        val effectStartMs = effect.start?.toLong()
        val effectEndMs = effect.end?.toLong()
        if (effectStartMs == null || effectEndMs == null) {
            SdkLogger.warning(TAG, "Cannot create effect: start or end position is null!")
            return null
        }
        // This is the last posted style, so the method returns null until prepare or a setter has
        // posted one.
        val style = _styleData.value
        if (style == null) {
            SdkLogger.warning(TAG, "Cannot create effect by template: no style!")
            return null
        }
        // Text is drawn at no more than 256 px. A template font size of 300 renders at 256, while
        // the appearance params keep the full 300.
        val fontSize = min(templateParams.fontSize.toFloat(), 256f)
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = fontSize
            // A missing or unparsable hex value falls back to black instead of failing the whole
            // template.
            color = try {
                Color.parseColor(templateParams.colorHex)
            } catch (e: Throwable) {
                Color.BLACK
            }
        }
        val paintBackground = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // A null or unparsable background hex gives a transparent paint.
            color = try {
                templateParams.backgroundColorHex?.let {
                    Color.parseColor(it)
                } ?: Color.TRANSPARENT
            } catch (e: Throwable) {
                Color.TRANSPARENT
            }
        }

        // Renders the template's name as one centered line. The background is drawn only when a
        // background hex is present, and the corner radius is a quarter of the font size (64 for a
        // 256 px font).
        val textBitmap = multipleTextAsBitmap(
            context,
            listOf(effect.name),
            null,
            textPaint,
            paintBackground,
            !templateParams.backgroundColorHex.isNullOrEmpty(),
            Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL,
            backgroundPadding,
            fontSize / 4
        )

        // Position comes from the template's relative x and y, and the size is the rendered
        // bitmap's size in pixels.
        val coordinates = buildObjectEffectCoordinatesParams(
            effectWidth = textBitmap.width,
            effectHeight = textBitmap.height,
            videoSize = videoSize,
            relativePositionX = templateParams.x,
            relativePositionY = templateParams.y
        )

        // Each call gets a fresh random uuid, so the same template yields distinct effects.
        val stableUuid = ParcelUuid(UUID.randomUUID())

        val rectParameters = RectParams().apply {
            setCoordinates(
                coordinates.x,
                coordinates.y,
                coordinates.width,
                coordinates.height,
                coordinates.scale,
                coordinates.rotation,
                Matrix()
            )
        }
        // Always placed on timeline index 0.
        return ObjectEffect.TextEffect(
            uuid = stableUuid,
            startOnTimelineMs = effectStartMs,
            effectDurationMs = effectEndMs - effectStartMs,
            timelineIndex = 0,
            coordinatesParams = coordinates,
            appearanceParams = createAppearanceParamsByTemplate(effect.name, style, templateParams),
            bitmap = textBitmap
        ).apply {
            // Writes the bitmap to a file named after the effect's uuid. On any path that returns
            // a non-null effect, this runs before the effect is returned.
            saveTextBitmap(uuid, bitmap, true)
        }
    }

    /**
     * Updates the text effect's style based on its appearance parameters.
     * Finds and applies the corresponding typeface, colors, alignment, and background fill settings.
     * */
    fun updateStyleByEffect(effect: ObjectEffect.TextEffect) {
        // Rebuilds and posts a style directly from the effect's stored params, without changing
        // which list items are checked or the fill and alignment fields.
        SdkLogger.debugInternal(TAG, "updateStyleByEffect = ${effect.debugPretty()}")
        val alignment = TextOnVideoAlignment.findByIndex(effect.appearanceParams.alignmentType)
        val backgroundColorRes = effect.appearanceParams.backgroundColorRes
        val foregroundColorRes = effect.appearanceParams.foregroundColorRes
        val fillBackground = effect.appearanceParams.isTextFillBackground
        // Typeface is matched by name. With no match or no prepared list, it uses the provider's
        // first typeface; first() throws if that list is empty.
        val typeface = _typefacesData.value?.find { item ->
            item.data.name == effect.appearanceParams.textFontName
        }?.data?.typeface ?: textEffectParamsProvider.typefaceProvider.textOnVideoTypefaceResources.first().typeface

        notifyStyleChanges(
            TextStyle(
                alignment,
                typeface,
                fillBackground,
                foregroundColorRes,
                backgroundColorRes
            )
        )
    }

    /**
     * Resets alignment, background fill, color and typeface to their defaults.
     * */
    fun resetStyles() {
        // Restores the fill and alignment fields, checks the first color and typeface, and posts
        // the rebuilt style.
        SdkLogger.debugInternal(TAG, "resetStyles")
        fillTextBackground = FILL_TEXT_BACKGROUND
        textAlign = TextOnVideoAlignment.DEFAULT
        resetColorsAndTypefaces()
    }

    /**
     * Each of these four setters changes one piece of selection state and then re-posts the full
     * style. A setter has no visible effect until prepare has filled the lists.
     */
    fun setTextColor(@ColorRes textColor: Int) {
        SdkLogger.debugInternal(TAG, "setTextColor")
        updateColor(textColor)
        invalidateStyles()
    }

    fun setTypeface(textOnVideoTypeface: TextOnVideoTypeface) {
        SdkLogger.debugInternal(TAG, "setTypeface")
        updateTypeface(textOnVideoTypeface)
        invalidateStyles()
    }

    fun setFillBackground(fillBackground: Boolean) {
        SdkLogger.debugInternal(TAG, "setFillBackground")
        fillTextBackground = fillBackground
        invalidateStyles()
    }

    fun setTextAlign(currentTextAlignment: TextOnVideoAlignment) {
        SdkLogger.debugInternal(TAG, "setTextAlign")
        textAlign = currentTextAlignment
        invalidateStyles()
    }

    /**
     * Create a new text effect to add to the video.
     * Returns null if text is empty or style is not set.
     * */
    fun createEffect(
        view: AutoSizeEditText,
        text: String,
        videoSize: Size,
        playbackParams: EffectPlaybackParams
    ): ObjectEffect.TextEffect? {

        // Text with a link uses the view's biggestTextSize. Otherwise the view's text size is
        // multiplied by 4, so 40 px gives 160, and that value is also the stored font size.
        val maxTextSizePx =
            if (view.text.toString().extractTextLink() != null) view.biggestTextSize else view.textSize * 4f

        val style = _styleData.value
        if (style == null) {
            SdkLogger.warning(TAG, "Cannot create effect: no style!")
            return null
        }

        // Appearance params are built first so that empty text is rejected before any bitmap is
        // rendered.
        val appearanceParams = createAppearanceParams(text, style, maxTextSizePx)
        if (appearanceParams.text.isEmpty()) {
            SdkLogger.warning(TAG, "Cannot create effect: no params!")
            return null
        }

        // The corner radius is a quarter of the target size (160 px gives 40). createBitmap also
        // sets textScale and fills the params' text segments.
        val textBitmap = createBitmap(
            view,
            style,
            maxTextSizePx,
            backgroundPadding,
            maxTextSizePx / 4f,
            appearanceParams
        )
        // Must come after createBitmap, because textScale is set there. With no clamping
        // (textScale 1) the initial scale is 0.25.
        return createEffect(playbackParams, textBitmap, appearanceParams, textScale * 0.25f, videoSize)
    }

    /**
     * Create an update for an existing text effect.
     * */
    fun updateEffect(
        effect: ObjectEffect.TextEffect, coordinatesParams: ObjectEffectCoordinatesParams,
    ): ObjectEffect.TextEffect {
        // Caption effects have their coordinates recalculated from the old and the new params.
        // Other effects take the new params unchanged.
        val coordinates = if (effect.isCaptionEffect()) {
            ObjectEffectCoordinatesParams.recalculateEffectCoordinates(
                effect, effect.coordinatesParams, coordinatesParams
            )
        } else {
            coordinatesParams
        }
        // Refreshes creationTimestampMs on every update. Text, bitmap and timing are kept.
        return effect.copy(
            coordinatesParams = coordinates,
            creationTimestampMs = System.currentTimeMillis()
        ).apply {
            RectParams().setCoordinates(
                coordinatesParams.x,
                coordinatesParams.y,
                coordinatesParams.width,
                coordinatesParams.height,
                coordinatesParams.scale,
                coordinatesParams.rotation,
                Matrix()
            )
        }
    }

    /**
     * Converts a stored text effect into a timeline effect. Start and duration are narrowed from
     * Long to Int milliseconds, and the effect's bitmap is written to file along the way.
     */
    fun createTextVisualEffect(
        effect: ObjectEffect.TextEffect, durationHelper: DurationHelper
    ): VisualTimedEffect {

        // Builds the render rectangle from the effect's stored position, size, scale and rotation.
        val rectParams = RectParams().apply {
            setCoordinates(
                effect.coordinatesParams.x,
                effect.coordinatesParams.y,
                effect.coordinatesParams.width,
                effect.coordinatesParams.height,
                effect.coordinatesParams.scale,
                effect.coordinatesParams.rotation,
                Matrix()
            )
        }
        return createVisualEffect(
            effect,
            durationHelper,
            effect.bitmap,
            effect.stableUuid,
            effect.startOnTimelineMs.toInt(),
            rectParams,
            effect.effectDurationMs.toInt()
        )
    }

    /**
     * Create an update for an existing text effect with text changes.
     * */
    fun updateEffect(
        view: AutoSizeEditText, text: String, previous: ObjectEffect.TextEffect, videoSize: Size
    ): ObjectEffect.TextEffect {
        // Rebuilds the effect for edited text while keeping its uuid, timing, scale and rotation.
        val previousEffectParams = previous.appearanceParams

        // With no posted style, the previous effect is returned untouched instead of null.
        val style = _styleData.value
        if (style == null) {
            SdkLogger.warning(TAG, "Cannot update effect: no style. Fallback to previous effect!")
            return previous
        }

        // Keeps the previous effect's stored font size, so editing text does not resize it.
        val appearanceParams = createAppearanceParams(text, style, previousEffectParams.textFontSize)
        val maxTextSizeBg = if (view.text.toString().extractTextLink() != null) {
            view.biggestTextSize
        } else {
            appearanceParams.textFontSize
        }
        val textBitmap = createBitmap(
            view,
            style,
            maxTextSizeBg,
            backgroundPadding,
            maxTextSizeBg / 4,
            appearanceParams
        )
        val previousCoordinatesParams = previous.coordinatesParams
        // Shifts the origin by half the size change so the center stays put. For example, width
        // 200 growing to 260 moves x left by 30.
        val bitmapHalfWidthDiff = (textBitmap.width.toFloat() - previousCoordinatesParams.width) / 2
        val bitmapHalfHeightDiff = (textBitmap.height.toFloat() - previousCoordinatesParams.height) / 2

        val coordinatesParams = ObjectEffectCoordinatesParams(
            x = previousCoordinatesParams.x - bitmapHalfWidthDiff,
            y = previousCoordinatesParams.y - bitmapHalfHeightDiff,
            width = textBitmap.width.toFloat(),
            height = textBitmap.height.toFloat(),
            scale = previousCoordinatesParams.scale,
            rotation = previousCoordinatesParams.rotation
        )
        // Unlike the template and visual-effect paths, this does not write the new bitmap to file.
        return previous.copy(
            bitmap = textBitmap,
            coordinatesParams = coordinatesParams,
            appearanceParams = appearanceParams
        ).apply {
            RectParams().setCoordinates(
                coordinatesParams.x,
                coordinatesParams.y,
                coordinatesParams.width,
                coordinatesParams.height,
                coordinatesParams.scale,
                coordinatesParams.rotation,
                Matrix()
            )
        }
    }

    /**
     * Maps the template's hex colors onto the palette's color resources. Colors missing from the
     * palette fall back to defaults, so the template's exact colors can be lost.
     */
    private fun createAppearanceParamsByTemplate(
        effectText: String, textStyle: TextStyle, templateEffectParams: TemplateEffectParams
    ): TextOnVideoAppearanceParams {
        val textColor = try {
            Color.parseColor(templateEffectParams.colorHex)
        } catch (e: Throwable) {
            Color.BLACK
        }
        // A null or unparsable background becomes null, which later means a transparent background
        // and fill turned off.
        val backgroundTextColor = try {
            templateEffectParams.backgroundColorHex?.let { Color.parseColor(it) }
        } catch (e: Throwable) {
            null
        }
        // A text color missing from the palette falls back to the white text resource.
        val textResource = textEffectParamsProvider.textOnVideoColorProvider.findColorResourceByColor(
            context, textColor
        ) ?: run {
            SdkLogger.warning(
                TAG, "Cannot find text color for template effect with text = $effectText. Fallback to default!"
            )
            R.color.text_on_video_white
        }
        val backgroundTextResource = if (backgroundTextColor == null) {
            R.color.text_on_video_transparent
        } else {
            textEffectParamsProvider.textOnVideoColorProvider.findColorResourceByColor(context, backgroundTextColor)
                ?: run {
                    SdkLogger.warning(
                        TAG,
                        "Cannot find background text color for template effect with text = $effectText. Fallback to default!"
                    )
                    // An unmatched background color is derived from the chosen text resource, with
                    // the false argument passed to findColorResource.
                    textEffectParamsProvider.textOnVideoColorProvider.findColorResource(textResource, false)
                }
        }
        return TextOnVideoAppearanceParams(
            text = effectText,
            link = null,
            alignmentType = textStyle.alignment.index,
            textFontSize = templateEffectParams.fontSize.toFloat(),
            textSegments = intArrayOf(),
            foregroundColorRes = textResource,
            backgroundColorRes = backgroundTextResource,
            typefaceIndex = findSelectedTypefaceIndex(textStyle.typeface),
            isTextFillBackground = backgroundTextColor != null,
            textFontName = getTypefaceNameByIndex(findSelectedTypefaceIndex(textStyle.typeface)),
            isCaptionEffect = false,
            textStyleId = TextStyleType.None.id
        )
    }

    /**
     * When the text contains a link, the extracted link text becomes the shown text and the full
     * input is stored as link. Otherwise link is null.
     */
    private fun createAppearanceParams(
        text: String, textStyle: TextStyle, textFontSize: Float
    ): TextOnVideoAppearanceParams {
        val linkText = text.extractTextLink()
        SdkLogger.debugInternal(TAG, "createAppearanceParams fontSize = $textFontSize, style = $textStyle")
        return TextOnVideoAppearanceParams(

            text = linkText ?: text,
            link = linkText?.let { text },
            alignmentType = textStyle.alignment.index,
            textFontSize = textFontSize,
            textSegments = intArrayOf(),
            foregroundColorRes = textStyle.colorRes,
            backgroundColorRes = textStyle.backgroundColorRes,
            typefaceIndex = findSelectedTypefaceIndex(textStyle.typeface),
            isTextFillBackground = textStyle.fillBackground,
            textFontName = getTypefaceNameByIndex(findSelectedTypefaceIndex(textStyle.typeface)),
            isCaptionEffect = false,
            textStyleId = TextStyleType.None.id
        )
    }

    /**
     * Places a new effect using the bitmap size and the given scale, with no relative position
     * given, and takes timing and timeline index from the playback params.
     */
    private fun createEffect(
        params: EffectPlaybackParams,
        textBitmap: Bitmap,
        textAppearanceParams: TextOnVideoAppearanceParams,
        scale: Float,
        videoSize: Size,
    ): ObjectEffect.TextEffect {
        SdkLogger.debugInternal(TAG, "createEffect = ${textAppearanceParams.text}, scale = $scale")
        val coordinates = buildObjectEffectCoordinatesParams(
            effectWidth = textBitmap.width,
            effectHeight = textBitmap.height,
            videoSize = videoSize,
            scale = scale
        )

        val stableUuid = ParcelUuid(UUID.randomUUID())

        val rectParameters = RectParams().apply {
            setCoordinates(
                coordinates.x,
                coordinates.y,
                coordinates.width,
                coordinates.height,
                coordinates.scale,
                coordinates.rotation,
                Matrix()
            )
        }

        // The duration is end minus start. For example, 5000 and 2000 give 3000 ms.
        val duration = params.endEffectPositionMs - params.startEffectPositionMs
        return ObjectEffect.TextEffect(
            uuid = stableUuid,
            startOnTimelineMs = params.startEffectPositionMs.toLong(),
            effectDurationMs = duration.toLong(),
            timelineIndex = params.timelineIndex,
            coordinatesParams = coordinates,
            appearanceParams = textAppearanceParams,
            bitmap = textBitmap
        )
    }

    /**
     * Wraps the bitmap in a drawable, gives it timeline bundles through the public
     * createTextVisualEffect, then writes the logical effect's bitmap under its uuid.
     */
    private fun createVisualEffect(
        logicalTextEffect: ObjectEffect.TextEffect,
        durationHelper: DurationHelper,
        bitmap: Bitmap,
        stableUuid: ParcelUuid,
        startOnTimelineMs: Int,
        rectParameters: RectParams,
        effectDuration: Int,
    ): VisualTimedEffect {
        val visualEffect =
            VideoEffectsHelper.createTextEffect(stableUuid.uuid, bitmap, rectParameters)
        val effect = createTextVisualEffect(
            visualEffect, durationHelper, startOnTimelineMs,
            effectDuration, stableUuid, logicalTextEffect.timelineIndex
        )
        saveTextBitmap(logicalTextEffect.uuid, logicalTextEffect.bitmap, true)
        return effect
    }

    /**
     * Combine EditText and style into Bitmap for further TextOnVideo effect input.
     * */
    private fun createBitmap(
        view: EditText,
        style: TextStyle,
        effectTextSize: Float,
        backgroundPadding: Float,
        backgroundRadius: Float,
        params: TextOnVideoAppearanceParams
    ): Bitmap =
        mutableListOf<String>().let { lines ->

            val layout = view.layout
            // Reads the link from the view's text, not from the params, and passes it to the
            // renderer beside the plain lines.
            val hyperlink = view.text.toString().extractTextLink()
            // Splits text at the view's own line breaks, so the view must already have a layout.
            // Newlines are stripped from each line.
            for (i in 0 until view.lineCount) {
                val start = layout.getLineStart(i)
                val end = layout.getLineEnd(i)
                view.text?.subSequence(start, end)?.toString()?.replace("\n", "")?.let { text ->
                    lines.add(text)
                }
            }

            // Draws at most 256 px and records the ratio in textScale. Padding and radius below
            // are divided by that ratio; for 512 requested, a padding of 16 becomes 8, so it
            // scales back correctly once the bitmap is enlarged.
            val max = min(effectTextSize, 256f)
            textScale = effectTextSize / max

            val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize = max
                color = ContextCompat.getColor(context, style.colorRes)
                typeface = style.typeface
            }

            // Side effect: the caller's params now carry segments derived from the rendered lines.
            params.textSegments = lines.toTextSegments()

            val paintBackground = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = ContextCompat.getColor(context, style.backgroundColorRes)
            }

            multipleTextAsBitmap(
                context,
                lines,
                hyperlink,
                textPaint,
                paintBackground,
                style.fillBackground,
                style.alignment.value,
                backgroundPadding / textScale,
                backgroundRadius / textScale
            )
        }

    /**
     * The file name is the uuid string, and the bitmap is stored as WEBP at quality 100. The last
     * argument is the inverse of overwrite, and every call here passes true for overwrite.
     */
    private fun saveTextBitmap(uuid: ParcelUuid, bitmap: Bitmap, overwrite: Boolean): Uri? {
        SdkLogger.debug(TAG, "Save text bitmap = $uuid, overwrite = $overwrite")

        return objectToFileManager.writeBitmapToFile(
            uuid.toString(),
            bitmap,
            Bitmap.CompressFormat.WEBP,
            100,
            !overwrite
        )
    }


    /**
     * Posts nothing when prepareStyle cannot resolve both a typeface and a color, such as before
     * prepare.
     */
    private fun invalidateStyles() {
        val style = prepareStyle()
        if (style != null) {
            notifyStyleChanges(style)
        }
    }

    private fun prepareStyle(): TextStyle? {
        val selectedTypefaceItem = _typefacesData.value?.find { item ->
            item.checked
        }
        val typeface = selectedTypefaceItem?.data?.typeface
        val selectedColorItem = _colorsData.value?.find { item ->
            item.checked
        }
        val color = selectedColorItem?.data
        if (typeface != null && color != null) {
            // Resolves the final text and background color resources from the fill flag and the
            // selected color.
            val (textColor, backgroundColor) = textEffectParamsProvider.getCurrentTextColorRes(
                fillTextBackground, color
            )
            return TextStyle(
                textAlign, typeface, fillTextBackground, textColor, backgroundColor
            )
        } else {
            SdkLogger.warning(TAG, "Cannot notify style changes: unknown typeface or text color!")
        }
        return null
    }

    private fun notifyStyleChanges(style: TextStyle) {
        SdkLogger.debugInternal(TAG, "notifyStyleChanges = $style")
        // postValue delivers asynchronously and may merge rapid updates, so observers can see only
        // the latest of several quick changes.
        _styleData.postValue(style)
    }

    private fun resetColorsAndTypefaces() {
        SdkLogger.debugInternal(TAG, "resetColorsAndTypefaces")
        // Checks the first entry of each list, leaving everything unchecked in any list that was
        // never prepared.
        _colorsData.value?.firstOrNull()?.data?.let { color ->
            updateColor(color)
        }
        _typefacesData.value?.firstOrNull()?.data?.let { typeface ->
            updateTypeface(typeface)
        }
        invalidateStyles()
    }

    /**
     * Builds a visual timed effect for the drawable on the timeline.
     * A new uuid is generated when [stableUuid] is null.
     */
    @Suppress("LongParameterList")
    fun createTextVisualEffect(
        drawable: VisualEffectDrawable,
        durationHelper: DurationHelper,
        startOnTimeline: Int,
        effectDuration: Int,
        stableUuid: ParcelUuid?,
        timelineIndex: Int,
    ): VisualTimedEffect {

        // Converts total timeline positions into time bundles at both ends. For example, start
        // 2000 with duration 1500 ends at 3500.
        val timeBundleStart: TimeBundle = durationHelper.getTimeBundleFromTotalPosition(
            startOnTimeline
        )
        val endOnTimeline = startOnTimeline + effectDuration
        val timeBundleEnd: TimeBundle = durationHelper.getTimeBundleFromTotalPosition(
            endOnTimeline
        )
        // Reusing the given uuid keeps the visual effect linked to its logical effect and its
        // saved bitmap file.
        val uuid = stableUuid ?: ParcelUuid(UUID.randomUUID())

        return VisualTimedEffect(
            effectDrawable = drawable,
            startTimeBundle = timeBundleStart,
            startTotal = startOnTimeline,
            endTimeBundle = timeBundleEnd,
            endTotal = endOnTimeline,
            tIndex = timelineIndex,
            v2Uuid = uuid
        )
    }

    /**
     * Matches by Typeface equality. It gives -1 when no entry matches and 0 only when the list was
     * never prepared.
     */
    private fun findSelectedTypefaceIndex(typeface: Typeface): Int =
        _typefacesData.value?.indexOfFirst { item ->
            item.data.typeface == typeface
        } ?: 0

    private fun getTypefaceNameByIndex(index: Int): String = _typefacesData.value?.get(index)?.data?.name ?: ""

    /**
     * Checks every entry equal to the color and unchecks the others. An unknown color leaves
     * nothing checked, so prepareStyle will then post nothing.
     */
    private fun updateColor(color: Int) {
        _colorsData.value = _colorsData.value?.map { item ->
            item.copy(checked = item.data == color)
        }
    }

    /**
     * Same rule as updateColor, applied to typeface entries by equality.
     */
    private fun updateTypeface(typeface: TextOnVideoTypeface) {
        _typefacesData.value = _typefacesData.value?.map { item ->
            item.copy(checked = item.data == typeface)
        }
    }

    /**
     * The text and toolbar state used to open the editor. effect is null for new text and holds
     * the edited effect otherwise.
     */
    data class TextToEdit(
        val text: String,
        val actionsState: ActionsState,
        val effect: ObjectEffect.TextEffect?
    )
}
