/*
 * Receives requests to show an object effect editor fragment under a tag, and to add an effect of
 * a given class with an optional instance.
 */
package com.fenriro.sdk.veui.ui

import androidx.fragment.app.Fragment

import com.fenriro.sdk.veui.domain.effects.ObjectEffect

import kotlin.reflect.KClass

interface OnObjectEffectEditorActionHandler {
    fun handleOpenObjectEffectEditor(fragment: Fragment, tag: String)
    fun handleAddObjectEffect(type: KClass<out ObjectEffect>, effect: ObjectEffect?)
}
