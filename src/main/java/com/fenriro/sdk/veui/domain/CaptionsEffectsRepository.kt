/*
 * Keeps the editor's caption text effects in step with caption data and the chosen caption style,
 * and records caption changes for undo and redo. The effects themselves live in
 * EditorV2EffectsManager: methods here read its captionEffects, build replacement effects, and
 * write them back through addCaptions, removeEffects, updateCaptions or updateEffect. Each caption
 * carries a bitmap drawn either with a plain TextPaint through multipleTextAsBitmap or, when a
 * text style other than None is chosen, through TextRenderManager. Undoable edits become
 * UndoRedoManager actions whose lambdas read the before and after effect lists from a Snapshot.
 * Two callback properties let the UI react when undo or redo empties or refills the captions.
 */
package com.fenriro.sdk.veui.domain

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.os.ParcelUuid
import android.text.TextPaint
import android.util.Size

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.render.TextRenderManager
import com.fenriro.sdk.core.ui.TextOnVideoAlignment
import com.fenriro.sdk.core.ui.TextStyleType
import com.fenriro.sdk.core.utils.multipleTextAsBitmap
import com.fenriro.sdk.veui.captions.CaptionsData
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.sameAs
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface
import com.fenriro.sdk.veui.ext.splitLongText
import com.fenriro.sdk.veui.ext.toTextSegments
import com.fenriro.sdk.veui.ui.captions.data.CaptionsStyle

/**
 * Font size for every bitmap built by createCaptionsBitmap here, both for new captions and for
 * restyles that use no text style.
 */
internal const val DEFAULT_IMAGE_TEXT_CAPTIONS_SIZE = 80f

internal class CaptionsEffectsRepository(
    private val undoRedoManager: UndoRedoManager,
    private val effectsManager: EditorV2EffectsManager,
    private val context: Context,
    private val textEffectParamsProvider: TextEffectParamsProvider,
    private val textRenderManager: TextRenderManager,
    private val editorConfig: EditorConfig,
) {

    /**
     * Run by the undo of applyChanges only when the captured earlier list is empty, after all
     * captions were cleared; does nothing by default.
     */
    var onCaptionsRemovedOnUndo: () -> Unit = {}
    /**
     * Run by the redo of applyChanges when the earlier list was null or empty and the new list has
     * at least one effect.
     */
    var onCaptionsRestoredOnRedo: () -> Unit = {}

    /**
     * Turns a full replacement of the captions into one undo entry. The method itself only pushes
     * the action; the effects manager is changed by the action's commands. If sameAs finds the
     * lists match, no entry is added.
     */
    fun applyChanges(captions: List<ObjectEffect.TextEffect>) {
        if (captions.sameAs(effectsManager.captionEffects)) {
            SdkLogger.debug(TAG, "No caption changes found")
            return
        }

        SdkLogger.debug(TAG, "Apply caption changes!")

        // Undo restores the list current at this moment; redo installs the given list.
        val snapshot = UndoRedoManager.Snapshot(
            undoCaptionEffects = effectsManager.captionEffects,
            redoCaptionEffects = captions
        )
        pushUndo(
            UndoRedoManager.Action(
                snapshot,
                undoCommand = { s ->
                    val effects = s.undoCaptionEffects
                    removeAll()
                    if (effects == null) {
                        // For a null list the captions stay cleared, since removeAll already ran
                        // above.
                        SdkLogger.warning(TAG, "Cannot undo apply changes: no effects")
                    } else if (effects.isEmpty()) {
                        // An empty earlier list means there were no captions before, so the UI is
                        // told they are gone.
                        onCaptionsRemovedOnUndo()
                    } else {
                        effectsManager.addCaptions(effects)
                    }
                },
                redoCommand = { s ->
                    val effects = s.redoCaptionEffects

                    if (effects == null) {
                        SdkLogger.warning(TAG, "Cannot redo apply changes: no effects")
                        false
                    } else {
                        // Clearing first keeps a repeated redo from adding the same effects twice.
                        removeAll()
                        effectsManager.addCaptions(effects)
                        val undoEffects = s.undoCaptionEffects
                        // For example, an empty earlier list and three new effects means captions
                        // reappear, so the callback fires.
                        if ((undoEffects.isNullOrEmpty()) && effects.isNotEmpty()) {
                            onCaptionsRestoredOnRedo()
                        }
                        true
                    }
                }
            )
        )
    }

    /**
     * Adds effects without recording an undo entry; discardChanges relies on this.
     */
    fun addAll(effects: List<ObjectEffect.TextEffect>) {
        SdkLogger.debugInternal(TAG, "addAll count = ${effects.size}")
        effectsManager.addCaptions(effects)
    }

    /**
     * Redo of an add: puts the snapshot's redo list back and returns false when that list is null
     * or empty, so nothing is added.
     */
    private fun addAllRedo(s: UndoRedoManager.Snapshot): Boolean {
        val effects = s.redoCaptionEffects
        return if (effects.isNullOrEmpty()) {
            SdkLogger.warning(TAG, "Cannot redo captions: null or empty!")
            false
        } else {
            effectsManager.addCaptions(effects)
            true
        }
    }

    /**
     * Undo of an add: removes the same effects the redo list added, leaving the other effects in
     * place.
     */
    private fun addAllUndo(s: UndoRedoManager.Snapshot) {
        val effects = s.redoCaptionEffects

        if (effects.isNullOrEmpty()) {
            SdkLogger.warning(TAG, "Cannot undo captions: null or empty!")
        } else {
            effectsManager.removeEffects(effects)
        }
    }

    /**
     * Without undoable, the current captions are removed and no history is kept. With undoable,
     * one list fills both snapshot slots: redo removes it and undo adds it back.
     */
    fun removeAll(undoable: Boolean = false) {
        SdkLogger.debugInternal(TAG, "removeAll")

        val effects = effectsManager.captionEffects
        if (undoable) {
            val redo: (UndoRedoManager.Snapshot) -> Boolean = { s ->
                val redoEffects = s.redoCaptionEffects
                if (redoEffects.isNullOrEmpty()) {
                    SdkLogger.warning(TAG, "Cannot redo captions: null or empty!")
                    false
                } else {
                    effectsManager.removeEffects(redoEffects)
                    true
                }
            }
            val snapshot = UndoRedoManager.Snapshot(undoCaptionEffects = effects, redoCaptionEffects = effects)
            val action = UndoRedoManager.Action(
                snapshot,
                undoCommand = { s ->
                    val redoEffects = s.redoCaptionEffects
                    if (redoEffects.isNullOrEmpty()) {
                        SdkLogger.warning(TAG, "Cannot undo captions: null or empty!")
                    } else {
                        effectsManager.addCaptions(redoEffects)
                    }
                },
                redoCommand = redo
            )
            // Apply the redo step right away, then record the action
            redo(snapshot)
            // When there were no captions, redo returns false and removes nothing, yet the action
            // is still pushed.
            pushUndo(action)
        } else {
            effectsManager.removeEffects(effects)
        }
    }

    /**
     * Puts back a saved caption list without history: everything is cleared and the originals
     * re-added.
     */
    fun discardChanges(originals: List<ObjectEffect.TextEffect>) {
        SdkLogger.debugInternal(TAG, "discardChanges")
        removeAll()
        addAll(originals)
    }

    /**
     * Restyles every caption now held by the effects manager.
     */
    fun updateAll(style: CaptionsStyle) {
        SdkLogger.debugInternal(TAG, "updateAll style = $style")
        update(effectsManager.captionEffects, style)
    }

    /**
     * Each effect is rebuilt with the new style, then the whole list goes to updateCaptions in one
     * call.
     */
    fun update(effects: List<ObjectEffect.TextEffect>, newStyle: CaptionsStyle) {
        val newEffects = mutableListOf<ObjectEffect.TextEffect>()

        effects.forEach { effectItem ->
            newEffects += createEffect(effectItem, newStyle)
        }

        effectsManager.updateCaptions(newEffects)
    }

    /**
     * Matches by the effect's stable UUID. If no caption has the data's UUID, nothing happens. The
     * new text is copied in before the rebuild, so the new bitmap shows it.
     */
    fun updateText(data: CaptionsData, newText: String, style: CaptionsStyle) {
        effectsManager.captionEffects.find { data.uuid == it.stableUuid.uuid }?.also {
            val updated = it.copy(
                appearanceParams = it.appearanceParams.copy(text = newText)
            )
            effectsManager.updateEffect(
                effect = createEffect(updated, style)
            )
        }
    }

    /**
     * Builds a new caption from caption data using defaults: the config's background setting, the
     * default foreground color, default alignment, the first font and no text style. Duration is
     * endTime minus startTime; for example 1000 to 3500 gives 2500 ms.
     */
    fun createEffect(data: CaptionsData, preferredVideoSize: Size, timelineIndex: Int): ObjectEffect.TextEffect {
        val isTextFillBackground = editorConfig.isTextBackgroundColorAppliedByDefault
        val (currentForegroundTextColorRes, currentBackgroundTextColorRes) = textEffectParamsProvider.getCurrentTextColorRes(
            isTextFillBackground = isTextFillBackground,
            selectedColor = textEffectParamsProvider.colorProvider.defaultForegroundColorResource
        )

        val alignment = TextOnVideoAlignment.DEFAULT
        // The same split lines feed both the stored text segments and the bitmap, so they stay
        // consistent.
        val textLines = splitLongText(data.text)
        // first() throws if the font list is empty; typefaceIndex 0 below refers to this font.
        val defaultTypeface = textEffectParamsProvider.fonts.first()

        val appearanceParams = TextOnVideoAppearanceParams(
            data.text,
            null,
            alignmentType = alignment.index,
            textFontSize = DEFAULT_IMAGE_TEXT_CAPTIONS_SIZE,
            textSegments = textLines.toTextSegments(),
            foregroundColorRes = currentForegroundTextColorRes,
            backgroundColorRes = currentBackgroundTextColorRes,
            typefaceIndex = 0,
            isTextFillBackground = isTextFillBackground,
            textFontName = defaultTypeface.name,
            isCaptionEffect = true,
            textStyleId = TextStyleType.None.id
        )

        val bitmap = createCaptionsBitmap(
            textLines = textLines,
            textSize = appearanceParams.textFontSize,
            alignment = alignment,
            typeFaceName = defaultTypeface.name,
            isTextFillBackground = appearanceParams.isTextFillBackground,
            currentForegroundTextColorRes = appearanceParams.foregroundColorRes,
            currentBackgroundTextColorRes = appearanceParams.backgroundColorRes
        )

        // The size of the effect on screen comes from the rendered bitmap, placed against the
        // preferred video size at scale 1.
        val locationParams = buildObjectEffectCoordinatesParams(
            effectWidth = bitmap.width,
            effectHeight = bitmap.height,
            videoSize = preferredVideoSize,
            scale = 1f
        )

        return ObjectEffect.TextEffect(
            uuid = ParcelUuid(data.uuid),
            startOnTimelineMs = data.startTime,
            effectDurationMs = data.endTime - data.startTime,
            timelineIndex = timelineIndex,
            coordinatesParams = locationParams,
            bitmap = bitmap,
            appearanceParams = appearanceParams,
            isCaption = true
        )
    }

    /**
     * Restyles an existing caption. UUID, timing and position are kept. The bitmap, its width and
     * height, and the appearance fields are replaced from the style.
     */
    private fun createEffect(effect: ObjectEffect.TextEffect, style: CaptionsStyle): ObjectEffect.TextEffect {
        val (currentForegroundTextColorRes, currentBackgroundTextColorRes) = textEffectParamsProvider.getCurrentTextColorRes(
            isTextFillBackground = style.isTextFillBackground,
            selectedColor = style.selectedColorRes
        )

        val params = effect.appearanceParams
        // The styled path renders inside the old bitmap's width and height. first throws
        // NoSuchElementException if no font has the style's typeface name.
        val newBitmap = if (style.textStyleId != TextStyleType.None.id) {
            val font = textEffectParamsProvider.fonts.first { it.name == style.typefaceName }
            createCaptionsBitmapWithTextStyle(
                text = effect.appearanceParams.text,
                textStyleId = style.textStyleId,
                alignment = style.alignment,
                font = font,
                textBackgroundHeight = effect.bitmap.height,
                maxTextBackgroundWidth = effect.bitmap.width
            )
        } else {
            // The unstyled path re-splits the stored text and draws it at the default caption size
            // with the style's colors.
            createCaptionsBitmap(
                textLines = splitLongText(effect.appearanceParams.text),
                textSize = DEFAULT_IMAGE_TEXT_CAPTIONS_SIZE,
                alignment = style.alignment,
                typeFaceName = style.typefaceName,
                isTextFillBackground = style.isTextFillBackground,
                currentForegroundTextColorRes = currentForegroundTextColorRes,
                currentBackgroundTextColorRes = currentBackgroundTextColorRes
            )
        }

        // Only width and height change, so the caption keeps its place after restyling.
        val coords = effect.coordinatesParams
        // The font lookups above already failed if the name was missing, so indexOfFirst here
        // finds a real index and not -1.
        return effect.copy(
            coordinatesParams = coords.copy(
                width = newBitmap.width.toFloat(),
                height = newBitmap.height.toFloat(),
            ),
            appearanceParams = params.copy(
                alignmentType = style.alignment.index,
                foregroundColorRes = currentForegroundTextColorRes,
                backgroundColorRes = currentBackgroundTextColorRes,
                typefaceIndex = textEffectParamsProvider.fonts.indexOfFirst { it.name == style.typefaceName },
                isTextFillBackground = style.isTextFillBackground,
                textFontName = style.typefaceName,
                textStyleId = style.textStyleId
            ),
            bitmap = newBitmap
        )
    }

    /**
     * The style id must be a key in mapOfStyles with render settings, because the settings are
     * forced non-null when passed on.
     */
    private fun createCaptionsBitmapWithTextStyle(
        text: String,
        textStyleId: Long,
        alignment: TextOnVideoAlignment,
        font: TextOnVideoTypeface,
        textBackgroundHeight: Int,
        maxTextBackgroundWidth: Int
    ): Bitmap {
        val textStyle = textEffectParamsProvider.textStyles.mapOfStyles[textStyleId]

        val editableObject = textStyle?.textRenderSettings
        return textRenderManager.renderBitmap(
            text = text,
            alignment = alignment,
            font = font.toFontBuffer(context),
            textRenderSettings = editableObject!!,
            height = textBackgroundHeight,
            width = maxTextBackgroundWidth
        )
    }

    /**
     * Color resources are resolved to color ints through ContextCompat. The foreground color goes
     * to the text paint and the background color to the fill paint. Both padding and corner radius
     * are 15.
     */
    private fun createCaptionsBitmap(
        textLines: List<String>,
        textSize: Float,
        alignment: TextOnVideoAlignment,
        typeFaceName: String,
        isTextFillBackground: Boolean,
        @ColorRes currentForegroundTextColorRes: Int,
        @ColorRes currentBackgroundTextColorRes: Int,
    ): Bitmap {
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            this.textSize = textSize
            color = ContextCompat.getColor(context, currentForegroundTextColorRes)
            this.typeface = textEffectParamsProvider.fonts.first { it.name == typeFaceName }.typeface
        }

        val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, currentBackgroundTextColorRes)
        }

        return multipleTextAsBitmap(
            context = context,
            text = textLines,
            link = null,
            textPaint = paint,
            backgroundPaint = backgroundPaint,
            fillBackground = isTextFillBackground,
            gravity = alignment.value,
            padding = 15f,
            radius = 15f
        )
    }

    /**
     * Logs the action and the history after it is added.
     */
    private fun pushUndo(action: UndoRedoManager.Action) {
        SdkLogger.debugInternal(TAG, "Push to undo: $action")
        undoRedoManager.add(action)
        SdkLogger.debugInternal(TAG, "Undo redo state = ${undoRedoManager.debugPretty()}")
    }

    companion object {
        private const val TAG = "CaptionsEffectsRepository"
    }
}
