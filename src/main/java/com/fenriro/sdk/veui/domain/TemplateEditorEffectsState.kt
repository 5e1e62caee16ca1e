package com.fenriro.sdk.veui.domain

import com.fenriro.sdk.effects.ve.lut.LUTDrawable
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

/**
 * The effects of a template editing session: visual ones (the template's effects and transitions,
 * the user's effect per video window and one colour filter over the whole video), the template's
 * music and the texts. Every change returns a new state.
 */
internal data class TemplateEditorEffectsState(
    val visual: List<VisualTimedEffect> = emptyList(),
    val music: List<EditorMusicEffect> = emptyList(),
    val objects: List<ObjectEffect> = emptyList()
) {

    /** The colour filter is the one visual effect that draws a LUT. */
    private val VisualTimedEffect.isColorEffect: Boolean
        get() = drawable is LUTDrawable

    fun isEmpty() = visual.isEmpty() && music.isEmpty() && objects.isEmpty()

    /** The effect the user chose for [videoWindow]; the template's own effects are not counted. */
    fun findVisualEffectNotFromTemplate(videoWindow: Int): VisualTimedEffect? =
        visual.find { !it.fromTemplate && !it.isColorEffect && it.startWindow == videoWindow }

    fun findColorEffect(): VisualTimedEffect? = visual.find { it.isColorEffect }

    /** With no [current] effect the new one is added. */
    fun replaceVisualEffect(current: VisualTimedEffect?, newEffect: VisualTimedEffect) = copy(
        visual = if (current == null) visual + newEffect else visual.map { if (it === current) newEffect else it }
    )

    fun removeVisualEffect(effect: VisualTimedEffect) = copy(visual = visual.filterNot { it === effect })

    fun replaceColorEffect(newEffect: VisualTimedEffect) =
        copy(visual = visual.filterNot { it.isColorEffect } + newEffect)

    fun removeColorEffect() = copy(visual = visual.filterNot { it.isColorEffect })

    fun addTextEffect(effect: ObjectEffect.TextEffect) = copy(objects = objects + effect)

    fun updateTextEffect(effect: ObjectEffect.TextEffect, previous: ObjectEffect.TextEffect) =
        copy(objects = objects.map { if (it == previous) effect else it })

    fun removeTextEffect(effect: ObjectEffect.TextEffect) = deleteObjectEffect(effect)

    fun deleteObjectEffect(effect: ObjectEffect) = copy(objects = objects - effect)
}
